/*
 * Lets the logged-in user see, add and remove the reviewers configured for them. The list model is
 * reloaded from the reviewers service each time getModel is called, and rows are drawn by an inner
 * renderer that adds a delete button to each row. The button's listener removes the reviewer
 * through the service and then drops the row from the shared model. Adding a reviewer opens a
 * modal user-selection window, stores the chosen user and reloads the list. onCreate must run
 * before afegeixRevisors, because that method redraws the list box found there.
 */
package es.bralera.ibkey.web.ui;

import es.bralera.bpm.toolkit.exception.SystemWorkflowException;
import es.bralera.bpm.toolkit.exception.WorkflowException;
import es.bralera.bpm.ui.task.SeleccionUsuarioUITemplate;
import es.bralera.ibkey.ejb.EJBContainer;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceLocal;
import es.bralera.zkib.zkiblaf.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.SuspendNotAllowedException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;

public class AdministraElsMeusRevisorsTask extends Frame {

	private static final long						serialVersionUID	= 1L;

	private RevisorsUsuariAdminServiceLocal	revisorsService;

	/**
	 * Read when the object is constructed, so the object must be created inside a ZK execution
	 * that has an authenticated principal.
	 */
	private String								loggedUsuCodi		= Executions
																			.getCurrent()
																			.getUserPrincipal()
																			.getName();

	private ListModelList						model				= new ListModelList();

	private RevisorsUsuariUIItemRenderer	renderer			= new RevisorsUsuariUIItemRenderer();

	Listbox									revisorsList		= null;

	/**
	 * Holds one comparator per column for indexes 0 to 3, with cmpAsc sorting ascending and cmpDsc
	 * the reverse, for use from the page.
	 */
	public Comparator[]								cmpAsc				= new StringArrayComparator[4];
	public Comparator[]								cmpDsc				= new StringArrayComparator[4];

	public AdministraElsMeusRevisorsTask() {
		// Creo els objectes comparadors
		{
			cmpAsc[3] = new StringArrayComparator(true, 3);
			cmpAsc[2] = new StringArrayComparator(true, 2);
			cmpAsc[1] = new StringArrayComparator(true, 1);
			cmpAsc[0] = new StringArrayComparator(true, 0);
			cmpDsc[3] = new StringArrayComparator(false, 3);
			cmpDsc[2] = new StringArrayComparator(false, 2);
			cmpDsc[1] = new StringArrayComparator(false, 1);
			cmpDsc[0] = new StringArrayComparator(false, 0);
		}
	}

	/**
	 * Obtiene la lista de revisores de la página.
	 */
	public void onCreate() throws WorkflowException {
		revisorsList = (Listbox) getFellow("revisorsUsuariList");
	}

	/**
	 * The service takes a list of reviewed users; here that list holds only the logged-in user.
	 * The model is cleared before the returned rows are added, so the list is replaced rather than
	 * extended.
	 */
	protected void iniciaModelLlistatRevisors() throws WorkflowException {
		List revisats = new ArrayList();
		try {
			revisats.add(loggedUsuCodi);
			Object[] revisors = getRevisorsUsuariAdminService()
					.findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(
							revisats);
			model.clear();
			model.addAll(Arrays.asList(revisors));
		} catch (NamingException e) {
			throw new SystemWorkflowException(e);
		} catch (CreateException e) {
			throw new SystemWorkflowException(e);
		}
	}

	public void afegeixRevisors() throws SuspendNotAllowedException,
			InterruptedException, WorkflowException {
		Map params = new Hashtable();
		params.put("controladorDelegat",
				SeleccionUsuarioUIFiltrat.class.getName());
		// The window is built from the template page with SeleccionUsuarioUIFiltrat passed in as
		// its delegate controller, then cast to that class.
		SeleccionUsuarioUITemplate window = (SeleccionUsuarioUIFiltrat) Executions
				.createComponents("/wf/task/seleccionUsuarioTemplate.zul",
						this, params);
		window.doModal();
		// Read after doModal returns; null means no user was chosen, and the list is left as it
		// was.
		String usuarioSeleccionado = window.getUsuarioSeleccionado();
		if (usuarioSeleccionado != null) {
			try {
				getRevisorsUsuariAdminService().afegirRevisorUsuari(
						usuarioSeleccionado, loggedUsuCodi);
				// recarregar el model
				iniciaModelLlistatRevisors();
				// Uses the list box stored by onCreate.
				revisorsList.invalidate();
				revisorsList.renderAll();
			} catch (NamingException e) {
				throw new SystemWorkflowException(e);
			} catch (CreateException e) {
				throw new SystemWorkflowException(e);
			}
		}
	}

	/**
	 * Renderer personalizado para mostrar la lista de revisores.
	 */
	public class RevisorsUsuariUIItemRenderer implements ListitemRenderer {

		Button	esborrar	= null;

		/**
		 * Each row is an array of strings, and each becomes one cell. An extra cell holds a delete
		 * button whose listener is bound to the value in column 0, the user code.
		 */
		public void render(Listitem item, Object data) {

			int i = 0;
			Object[] cols = (Object[]) data;
			for (i = 0; i < cols.length; i++) {
				Label lb = new Label((String) cols[i]);
				Listcell cell = new Listcell();
				cell.appendChild(lb);
				item.appendChild(cell);
			}
			Listcell cell2 = new Listcell();
			// The field is overwritten on every row, so it only ever refers to the last button
			// rendered.
			esborrar = new Button("Eliminar");
			esborrar.setAttribute("usucodi", (String) cols[0]);
			esborrar.addEventListener("onClick",
					new RevisorsUsuariUIEliminarBtnEventListener(
							(String) cols[0]));
			cell2.appendChild(esborrar);
			item.appendChild(cell2);

		}

		public class RevisorsUsuariUIEliminarBtnEventListener implements
				EventListener {

			// Tenim el codi del Usuari que representa aquest listem del model:
			private String	codiUsuari;

			public RevisorsUsuariUIEliminarBtnEventListener(String codiUsuari) {
				super();
				this.codiUsuari = codiUsuari;
			}

			public void onEvent(Event ev) throws SystemWorkflowException {
				try {

					// Called only to make sure the cached service field is set before it is used
					// directly below.
					getRevisorsUsuariAdminService();
				} catch (NamingException e) {
					throw new SystemWorkflowException(e);
				} catch (CreateException e) {
					throw new SystemWorkflowException(e);
				}
				revisorsService.eliminarRevisorUsuari(this.codiUsuari,
						loggedUsuCodi);

				// The button sits inside a list cell inside the list item, so two getParent calls
				// reach the row, and its index is the model position to remove.
				model.remove(((Listitem) ev.getTarget().getParent().getParent()).getIndex());
			}

		}

	}

	/**
	 * Looks up the service on first use and caches it; a lookup failure is logged and rethrown,
	 * leaving the field null so the next call tries again.
	 */
	protected RevisorsUsuariAdminServiceLocal getRevisorsUsuariAdminService()
			throws NamingException, CreateException {
		if (revisorsService == null) {
			try{
			revisorsService = EJBContainer.getRevisorsAdminService();
			} catch (NamingException e) {
				Logger.getLogger(this.getClass()).error(e);
				throw e;
			} catch (CreateException e) {
				Logger.getLogger(this.getClass()).error(e);
				throw e;
			}

		}
		return revisorsService;
	}

	/**
	 * Every call reloads the data from the service before returning the same model object.
	 */
	public ListModelList getModel() throws WorkflowException {
		iniciaModelLlistatRevisors();
		return model;
	}

	public void setModel(ListModelList model) {
		this.model = model;
	}

	public RevisorsUsuariUIItemRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(RevisorsUsuariUIItemRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Aquest objecte compara dos arrays (files) d'strings
	 * 
	 */
	public class StringArrayComparator implements Comparator {
		boolean	asc	= true;
		int		col	= 0;

		public StringArrayComparator(boolean ascending, int column) {
			asc = ascending;
			col = column;
		}

		/**
		 * Compares the strings in column col ignoring case, so "ana" sorts before "Bob";
		 * descending order negates the result.
		 */
		public int compare(Object arg0, Object arg1) {

			int cmp = ((String) ( (Object[]) arg0)[col]).toLowerCase()
					.compareTo(((String) ( (Object[]) arg1)[col]).toLowerCase());

			return asc ? cmp : -cmp;
		}
	}

	public Comparator[] getCmpAsc() {
		return cmpAsc;
	}

	public void setCmpAsc(Comparator[] cmpAsc) {
		this.cmpAsc = cmpAsc;
	}

	public Comparator[] getCmpDsc() {
		return cmpDsc;
	}

	public void setCmpDsc(Comparator[] cmpDsc) {
		this.cmpDsc = cmpDsc;
	}

}
