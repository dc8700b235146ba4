/*
 * Makes a tree cell act as a menu entry that opens an application page on click. The label comes
 * from a localized key; a click hides the menu window, then either replaces the current page or,
 * with Ctrl held and multiple tabs allowed, passes the page to a new browser window through the
 * session.
 */
package es.bralera.bpm.ui.tree;

import es.bralera.zkib.zkiblaf.Application;
import es.bralera.zkib.zkiblaf.ApplicationComponent;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Treecell;
import org.zkoss.zul.Window;

public class ApplicationTreecell extends Treecell {

	private static final long	serialVersionUID	= 1L;
	String	langlabel	= null;
	String	pagina		= null;

	public String getLanglabel() {
		return langlabel;
	}

	public String getPagina() {
		return pagina;
	}

	public void setLanglabel(String langlabel) {
		this.langlabel = langlabel;
		// Stores the key and shows its localized text, as resolved by Labels.getLabel, as the cell
		// label.
		super.setLabel(Labels.getLabel(langlabel));
	}

	public void setPagina(String pagina) {
		this.pagina = pagina;
	}

	public void onClick(Event evento) throws Exception {
		ApplicationComponent app = Application.getApplication();
		Window menu = (Window) Path.getComponent(app.getSpaceOwner(), app.getMenu());
		if (menu != null)
			menu.setVisible(false);
		// The menu is already hidden at this point, so a click that is not a mouse event closes
		// the menu but opens nothing.
		if (!(evento instanceof MouseEvent))
			return;
		MouseEvent event = (MouseEvent) evento;
		// Ctrl key flag
		int ctrlPulsada = event.getKeys() & MouseEvent.CTRL_KEY;
		if (getPagina() != null) {
			if (app.isAllowOpenMultipleTabs() && (ctrlPulsada != 0)) {
				Desktop desk = app.getDesktop();
				if (desk != null && desk.getSession() != null) {
					// The redirect goes to "/" and carries no page, so the new window can only
					// learn which page to show from this session attribute.
					desk.getSession().setAttribute("paginaActual", pagina);
					Executions.getCurrent().sendRedirect("/", "_blank");
				}
			} else {
				Application.setPage(pagina);
			}
		}
	}
}
