package es.bralera.zkib.zkiblaf;

import org.zkoss.zul.Window;

/**
 * The root window of a page that the shell shows in its content area.
 */
public class Frame extends Window {

	private static final long	serialVersionUID	= 1L;
}
