package es.bralera.zkib.zkiblaf;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;

/**
 * The application shell: its menu window (found by the path in the "menu" attribute), a button
 * that shows the menu again, and the content area where Application.setPage shows the pages.
 */
public class ApplicationComponent extends Div {

	private static final long	serialVersionUID		= 1L;

	private String				menu;
	private boolean				allowOpenMultipleTabs	= false;
	private final Div			content					= new Div();

	public void onCreate() {
		getDesktop().setAttribute(Application.ATTRIBUTE, this);
		Button showMenu = new Button(Labels.getLabel("application.menu"));
		showMenu.addEventListener("onClick", new EventListener() {
			public void onEvent(Event event) {
				Path.getComponent(getSpaceOwner(), menu).setVisible(true);
			}
		});
		appendChild(showMenu);
		appendChild(content);
	}

	/**
	 * Shows the page the shell starts with; null or empty leaves the content area empty.
	 */
	public void setInitialPage(String pagina) {
		if (pagina != null && pagina.length() > 0)
			Application.setPage(pagina);
	}

	public Component getContent() {
		return content;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public boolean isAllowOpenMultipleTabs() {
		return allowOpenMultipleTabs;
	}

	public void setAllowOpenMultipleTabs(boolean allowOpenMultipleTabs) {
		this.allowOpenMultipleTabs = allowOpenMultipleTabs;
	}
}
