package es.bralera.zkib.zkiblaf;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

/**
 * Entry point to the shell of the current desktop; each browser tab has its own.
 */
public class Application {

	static final String	ATTRIBUTE	= Application.class.getName();

	public static ApplicationComponent getApplication() {
		return (ApplicationComponent) Executions.getCurrent().getDesktop().getAttribute(ATTRIBUTE);
	}

	/**
	 * Shows the page in the shell's content area, in place of the one shown before.
	 */
	public static void setPage(String pagina) {
		Component content = getApplication().getContent();
		content.getChildren().clear();
		Executions.createComponents(pagina, content, null);
	}
}
