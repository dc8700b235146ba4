/*
 * Screen for managing who reviews whom for one user. A name and surname search fills searchModel.
 * The Selecciona button on a result row stores that row's user code in selectedUserCode, loads
 * from the reviewer service both the user's reviewers and the users it reviews, and shows their
 * two panels. Adding a reviewer opens a modal user picker and then reloads both lists. Each
 * Elimina button deletes one pair on the server and drops its row from the matching model.
 * onCreate must run before any load, because the loader calls setVisible on the panels it looks
 * up, and the service is fetched once and cached.
 */
package es.bralera.ibkey.web.ui;

import es.bralera.bpm.identity.seycon.IdentityManager;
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
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;

public class AdministraRevisorsTask extends Frame {

	private static final long serialVersionUID = 1L;

	/**
	 * Cached by getRevisorsUsuariAdminService. The delete listeners call that getter first and
	 * then use this field directly, so it is set by the time they reach it.
	 */
	private RevisorsUsuariAdminServiceLocal revisorsService;
	
	/**
	 * The user whose lists are shown. Only the search row's Selecciona button sets it, and it is
	 * one side of every pair added or removed.
	 */
	private String selectedUserCode = null;
	
	/* Search user model and renderers */
	private ListModelList searchModel = new ListModelList();
	/**
	 * Rows in each model are Object[] of String columns with the user code in column 0. Each
	 * renderer adds one label cell per column plus a final button cell.
	 */
	private SeleccionUsuarioUIItemRenderer searchRenderer = new SeleccionUsuarioUIItemRenderer();

	/* Revisors model and renderer */
	private ListModelList revisorsModel = new ListModelList();
	private RevisorsUsuariUIItemRenderer revisorsRenderer = new RevisorsUsuariUIItemRenderer();
	
	/* Usuaris associats als quals puc revisar */
	private ListModelList revisatsModel = new ListModelList();
	private RevisatsUsuariUIItemRenderer revisatsRenderer = new RevisatsUsuariUIItemRenderer();
	
	/* Contenidores panells Añadir y Esborrar Revisors */
	Vbox revisorsUsuariPannel = null;
	Vbox revisatsUsuariPannel = null;
	
	
	/* CMP comparators */
	public Comparator[] cmpAsc = new StringArrayComparator[12];
	public Comparator[] cmpDsc = new StringArrayComparator[12];
	
	
	
	
	public AdministraRevisorsTask() {
		super();
		initializeComparators();
	}

	public void onCreate() throws WorkflowException {

		revisorsUsuariPannel = (Vbox) this.getFellow("revisorsUsuariPannel");
		revisatsUsuariPannel = (Vbox) this.getFellow("revisatsUsuariPannel");
		
	}

	protected void carregaModelLlistatRevisors(String usuari) throws WorkflowException {
		try {
			
			// The service finders take a list of codes; here the list holds just the one selected
			// user.
			List<String> usuarisSeleccionats = new ArrayList<String>();
			usuarisSeleccionats.add(usuari);
			
			Object[] revisors = getRevisorsUsuariAdminService().findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(usuarisSeleccionats);
			// Clearing before addAll replaces the rows instead of appending them to those of a
			// previously selected user.
			revisorsModel.clear();
			revisorsModel.addAll(Arrays.asList(revisors));
			revisorsUsuariPannel.setVisible(true);
			
			Object[] revisats = getRevisorsUsuariAdminService().findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(usuarisSeleccionats);
			revisatsModel.clear();
			revisatsModel.addAll(Arrays.asList(revisats));
			revisatsUsuariPannel.setVisible(true);
			
			// Marks the frame for redraw so both panels appear with their new rows.
			invalidate();
		} catch(NamingException e) {
			throw new SystemWorkflowException(e);
		} catch(CreateException e) {
			throw new SystemWorkflowException(e);
		}
	}

	public void searchDelegateUsers() throws WrongValueException, Exception {

		Textbox nom_t = (Textbox) this.getFellow("rev_usu_nom");
		Textbox lli_t = (Textbox) this.getFellow("rev_usu_lli");
		String nom = nom_t.getValue();
		String lli = lli_t.getValue();

		// Null or blank in both fields shows a message and changes nothing. For example, nom " "
		// and lli "" count as empty, while nom "abc" alone is enough to search.
		if ((nom == null || "".equals(nom.trim())) && (lli == null || "".equals(lli.trim()))) {
			Messagebox.show("Ha d'introduir almenys un camp de cerca");
		} else {
			// NIF is not a search field on this screen, so an empty string is passed for it.
			findUsers(nom, lli, "");
			// The reviewer panels belong to whichever user was selected before, so they are
			// cleared and hidden until a result row is selected.
			revisorsModel.clear(); // De moment net el model per la selecció de revisors...
			revisorsUsuariPannel.setVisible(false);
			revisatsModel.clear(); // De moment net el model per la selecció de revisors...
			revisatsUsuariPannel.setVisible(false);
		}
	}

	public void findUsers(String nom, String llinatges, String nif) throws Exception {
		// A new IdentityManager is made for each search. Its rows replace the previous results, so
		// a search with no matches leaves the list empty.
		IdentityManager identity = new IdentityManager();
		Object[] l = identity.findUsersIdNomLlinatgesNifDgFromNomLlinatgesNif(nom, llinatges, nif);
		searchModel.clear();
		for (int i = 0; i < l.length; i++) {
			searchModel.add(l[i]);
		}
	}
	
	public void afegeixRevisors() throws SuspendNotAllowedException,InterruptedException, WorkflowException {
		
		// Obrim la finestra de selecció de revisors.		
		Map params = new Hashtable();
		params.put("controladorDelegat", SeleccionUsuarioUIFiltrat.class.getName());
		// createComponents returns the page's root component, and the cast requires it to be a
		// SeleccionUsuarioUIFiltrat, otherwise a ClassCastException is thrown.
		final SeleccionUsuarioUITemplate window = (SeleccionUsuarioUIFiltrat) Executions.createComponents("/wf/task/seleccionUsuarioTemplate.zul", this, params);
		// doModal blocks this event until the window closes, so the next line reads the choice
		// made in it.
		window.doModal();
		String revisorSeleccionado = window.getUsuarioSeleccionado();
		
		// A null result means no user was chosen, and nothing is written or reloaded.
		if(revisorSeleccionado != null) {
			
			// Afegim el nostre codi d'usuari, al codi revisor seleccionat...
			try {
				// The picked user becomes the reviser and selectedUserCode the one revised, which
				// is the same order the revisors list's delete uses.
				getRevisorsUsuariAdminService().afegirRevisorUsuari(revisorSeleccionado, selectedUserCode);

				// Refrescar la llista amb els resultats
				carregaModelLlistatRevisors(selectedUserCode);
				
				
			} catch(NamingException e) {
				throw new SystemWorkflowException(e);
			} catch(CreateException e) {
				throw new SystemWorkflowException(e);
			}
			return;
		}
	}

	
	protected RevisorsUsuariAdminServiceLocal getRevisorsUsuariAdminService() throws NamingException, CreateException {
		// Lazy and cached: the first successful lookup is kept for the frame's life. A failed
		// lookup is logged and rethrown, and because the field stays null it is tried again on the
		// next call.
		if (revisorsService == null) {
			try {
				revisorsService = EJBContainer.getRevisorsAdminService();
			} catch (NamingException e) {
				Logger.getLogger(getClass()).error(e);
				throw e;
			} catch (CreateException e) {
				Logger.getLogger(getClass()).error(e);
				throw e;
			}
		}
		return revisorsService;
	}
	

	
	
	
	
	
	
	/**
	 * Slot i of each array gets a comparator on column i, so the order of these assignments does
	 * not matter.
	 */
	public void initializeComparators() {
		cmpAsc[3] = new StringArrayComparator(true, 3);
		cmpAsc[2] = new StringArrayComparator(true, 2);
		cmpAsc[1] = new StringArrayComparator(true, 1);
		cmpAsc[0] = new StringArrayComparator(true, 0);
		cmpDsc[3] = new StringArrayComparator(false, 3);
		cmpDsc[2] = new StringArrayComparator(false, 2);
		cmpDsc[1] = new StringArrayComparator(false, 1);
		cmpDsc[0] = new StringArrayComparator(false, 0);

		cmpAsc[7] = new StringArrayComparator(true, 7);
		cmpAsc[6] = new StringArrayComparator(true, 6);
		cmpAsc[5] = new StringArrayComparator(true, 5);
		cmpAsc[4] = new StringArrayComparator(true, 4);
		cmpDsc[7] = new StringArrayComparator(false, 7);
		cmpDsc[6] = new StringArrayComparator(false, 6);
		cmpDsc[5] = new StringArrayComparator(false, 5);
		cmpDsc[4] = new StringArrayComparator(false, 4);

		cmpAsc[8] = new StringArrayComparator(true, 8);
		cmpAsc[9] = new StringArrayComparator(true, 9);
		cmpAsc[10] = new StringArrayComparator(true, 10);
		cmpAsc[11] = new StringArrayComparator(true, 11);
		cmpDsc[8] = new StringArrayComparator(false, 8);
		cmpDsc[9] = new StringArrayComparator(false, 9);
		cmpDsc[10] = new StringArrayComparator(false, 10);
		cmpDsc[11] = new StringArrayComparator(false, 11);
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Compares two Object[] rows by one column, ignoring case, and descending simply negates the
	 * result. Both rows must hold a non-null String at that column, or the cast or toLowerCase
	 * throws. For example, ascending on col 1 with "b" against "A" gives "b".compareTo("a") > 0,
	 * so "A" sorts first, and descending returns the negated value.
	 */
	public class StringArrayComparator implements Comparator {
		boolean asc = true;
		int col = 0;

		public StringArrayComparator(boolean ascending, int column) {
			asc = ascending;
			col = column;
		}

		public int compare(Object first, Object second) {
			int cmp = ((String) ((Object[]) first)[col]).toLowerCase().compareTo(((String) ((Object[]) second)[col]).toLowerCase());
			return asc ? cmp : -cmp;
		}
	}

	public class RevisatsUsuariUIItemRenderer implements ListitemRenderer {

		Button esborrar = null;

		/**
		 * Column 0 is taken as the user code and captured by the delete listener, so the server
		 * delete uses the code the row was rendered with, not its position.
		 */
		public void render(Listitem item, Object data) {
			Object[] cols = (Object[]) data;
			int i = 0;
			for (i = 0; i < cols.length; i++) {
				Label lb = new Label((String) cols[i]);
				Listcell cell = new Listcell();
				cell.appendChild(lb);
				item.appendChild(cell);
			}
			Listcell cell2 = new Listcell();
			esborrar = new Button("Elimina");
			esborrar.setAttribute("usucodi", (String) cols[0]);
			esborrar.addEventListener("onClick", new RevisatsUsuariUIEliminarBtnEventListener((String) cols[0]));
			cell2.appendChild(esborrar);
			item.appendChild(cell2);
		}
		
		
		public class RevisatsUsuariUIEliminarBtnEventListener implements EventListener {

			private String codiUsuari;

			public RevisatsUsuariUIEliminarBtnEventListener(String codiUsuari) {
				this.codiUsuari = codiUsuari;
			}

			/**
			 * The getter is called here only to make sure revisorsService is set; the delete below
			 * then uses the field.
			 */
			public void onEvent(Event ev) throws SystemWorkflowException {
				try {
					getRevisorsUsuariAdminService();
				} catch (NamingException e) {
					throw new SystemWorkflowException(e);
				} catch (CreateException e) {
					throw new SystemWorkflowException(e);
				}

				// Removes the pair with the selected user as the reviser and this row's user as
				// the one revised, the reverse of the order used for the revisors list. The server
				// call comes before the row is removed, so if it throws, the row stays on screen.
				revisorsService.eliminarRevisorUsuari(selectedUserCode, codiUsuari);
				
				// The button sits in a Listcell inside a Listitem, so two getParent() calls reach
				// the row. Removing its entry from the model removes the row from the view without
				// reloading from the server, and keeps the model in step with the list. Any change
				// to the cell nesting in render must be matched here.
				revisatsModel.remove(((Listitem) ev.getTarget().getParent().getParent()).getIndex());
			}
		}		
	}
	

	public class RevisorsUsuariUIItemRenderer implements ListitemRenderer {

		Button esborrar = null;

		public void render(Listitem item, Object data) {
			Object[] cols = (Object[]) data;
			int i = 0;
			for (i = 0; i < cols.length; i++) {
				Label lb = new Label((String) cols[i]);
				Listcell cell = new Listcell();
				cell.appendChild(lb);
				item.appendChild(cell);
			}
			Listcell cell2 = new Listcell();
			esborrar = new Button("Elimina");
			esborrar.setAttribute("usucodi", (String) cols[0]);
			esborrar.addEventListener("onClick", new RevisorsUsuariUIEliminarBtnEventListener((String) cols[0]));
			cell2.appendChild(esborrar);
			item.appendChild(cell2);
		}
		
		
		public class RevisorsUsuariUIEliminarBtnEventListener implements EventListener {

			private String codiUsuari;

			public RevisorsUsuariUIEliminarBtnEventListener(String codiUsuari) {
				this.codiUsuari = codiUsuari;
			}

			public void onEvent(Event ev) throws SystemWorkflowException {
				try {
					getRevisorsUsuariAdminService();
				} catch (NamingException e) {
					throw new SystemWorkflowException(e);
				} catch (CreateException e) {
					throw new SystemWorkflowException(e);
				}

				// Removes the pair with this row's user as the reviser and the selected user as
				// the one revised, matching how afegeixRevisors adds it.
				revisorsService.eliminarRevisorUsuari(codiUsuari, selectedUserCode);
				
				// Uses the same button, cell, row walk as the revisats listener. The row index
				// removes the entry from revisorsModel without a reload.
				revisorsModel.remove(((Listitem) ev.getTarget().getParent().getParent()).getIndex());
			}
		}
	}
	
	
	public class SeleccionUsuarioUIItemRenderer implements ListitemRenderer {

		Button seleccionar = null;

		public void render(Listitem item, Object data) {
			Object[] cols = (Object[]) data;
			int i = 0;
			for (i = 0; i < cols.length; i++) {
				Label lb = new Label((String) cols[i]);
				Listcell cell = new Listcell();
				cell.appendChild(lb);
				item.appendChild(cell);
			}
			Listcell cell2 = new Listcell();
			seleccionar = new Button("Selecciona");
			seleccionar.setAttribute("usucodi", (String) cols[0]);
			seleccionar.addEventListener("onClick", new SeleccionUsuarioUIDelegarBtnEventListener((String) cols[0]));
			cell2.appendChild(seleccionar);
			item.appendChild(cell2);
		}
				
		public class SeleccionUsuarioUIDelegarBtnEventListener implements EventListener {

			private String codiUsuari;

			public SeleccionUsuarioUIDelegarBtnEventListener(String codiUsuari) {
				this.codiUsuari = codiUsuari;
			}

			public void onEvent(Event ev) throws WorkflowException {
				// Storing the code before loading makes this user the target of later add and
				// delete actions.
				setSelectedUserCode(codiUsuari);
				carregaModelLlistatRevisors(codiUsuari);
			}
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

	/**
	 * Synchronized accessors guard only calls through them; the listeners and loaders read and
	 * write the fields directly.
	 */
	public synchronized String getSelectedUserCode() {
		return selectedUserCode;
	}

	public synchronized void setSelectedUserCode(String selectedUserCode) {
		this.selectedUserCode = selectedUserCode;
	}

	public synchronized ListModelList getSearchModel() {
		return searchModel;
	}

	public synchronized void setSearchModel(ListModelList searchModel) {
		this.searchModel = searchModel;
	}

	public synchronized SeleccionUsuarioUIItemRenderer getSearchRenderer() {
		return searchRenderer;
	}

	public synchronized void setSearchRenderer(SeleccionUsuarioUIItemRenderer searchRenderer) {
		this.searchRenderer = searchRenderer;
	}

	public synchronized ListModelList getRevisorsModel() {
		return revisorsModel;
	}

	public synchronized void setRevisorsModel(ListModelList revisorsModel) {
		this.revisorsModel = revisorsModel;
	}

	public synchronized RevisorsUsuariUIItemRenderer getRevisorsRenderer() {
		return revisorsRenderer;
	}

	public synchronized void setRevisorsRenderer(RevisorsUsuariUIItemRenderer revisorsRenderer) {
		this.revisorsRenderer = revisorsRenderer;
	}

	public synchronized ListModelList getRevisatsModel() {
		return revisatsModel;
	}

	public synchronized void setRevisatsModel(ListModelList revisatsModel) {
		this.revisatsModel = revisatsModel;
	}

	public synchronized RevisatsUsuariUIItemRenderer getRevisatsRenderer() {
		return revisatsRenderer;
	}

	public synchronized void setRevisatsRenderer(RevisatsUsuariUIItemRenderer revisatsRenderer) {
		this.revisatsRenderer = revisatsRenderer;
	}
	

}
