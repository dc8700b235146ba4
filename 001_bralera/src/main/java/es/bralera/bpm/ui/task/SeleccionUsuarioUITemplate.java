package es.bralera.bpm.ui.task;

import es.bralera.bpm.identity.seycon.IdentityManager;

import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * User selection dialog of /wf/task/seleccionUsuarioTemplate.zul. It searches the users by name
 * and surnames and lists them, one button each; the subclass named by the argument
 * "controladorDelegat" gives the button's label and listener, and sets the chosen user.
 */
public abstract class SeleccionUsuarioUITemplate extends Window {

	private static final long	serialVersionUID	= 1L;

	/** The arguments the dialog was created with. */
	protected Map				params				= Executions.getCurrent().getArg();

	private String				delegat				= null;

	public abstract String getSelectButtonLabel(Object[] cols);

	public abstract EventListener setSelectButtonEventListener(Object[] cols);

	public abstract void cancelSearch();

	public void onSearch() throws Exception {
		Object[] usuaris = new IdentityManager().findUsersIdNomLlinatgesNifDgFromNomLlinatgesNif(
				((Textbox) getFellow("nom")).getValue(),
				((Textbox) getFellow("llinatges")).getValue(), "");
		Listbox list = (Listbox) getFellow("usuaris");
		list.getItems().clear();
		for (int i = 0; i < usuaris.length; i++) {
			Object[] cols = (Object[]) usuaris[i];
			Listitem item = new Listitem();
			for (int j = 0; j < cols.length; j++)
				item.appendChild(new Listcell((String) cols[j]));
			Button select = new Button(getSelectButtonLabel(cols));
			select.addEventListener("onClick", setSelectButtonEventListener(cols));
			Listcell cell = new Listcell();
			cell.appendChild(select);
			item.appendChild(cell);
			list.appendChild(item);
		}
	}

	/**
	 * Cancel: the search is cancelled and the dialog closes.
	 */
	public void onClose() {
		cancelSearch();
		super.onClose();
	}

	public String getUsuarioSeleccionado() {
		return delegat;
	}

	public void setDelegat(String delegat) {
		this.delegat = delegat;
	}
}
