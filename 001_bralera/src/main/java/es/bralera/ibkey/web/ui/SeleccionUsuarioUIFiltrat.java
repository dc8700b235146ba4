/*
 * Filtered user-selection window: each row's select button records that row's column 0 user code
 * as the delegate and detaches the window, and cancelling sets the delegate to null.
 */
package es.bralera.ibkey.web.ui;

import es.bralera.bpm.ui.task.SeleccionUsuarioUITemplate;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class SeleccionUsuarioUIFiltrat extends SeleccionUsuarioUITemplate {

    
	public String getSelectButtonLabel(Object[] cols){ 

		// A caller-supplied getSelectButtonLabel parameter overrides the default localized label.
		if (params.get("getSelectButtonLabel") == null)  return Labels.getLabel("seleccionUsuario.btnAfegir");
		else return (String) params.get("getSelectButtonLabel");

	}

	public EventListener setSelectButtonEventListener(Object[] cols){
		return new SeleccionUsuarioUIDelegarBtnEventListener((String) cols[0]);
	}


	public class SeleccionUsuarioUIDelegarBtnEventListener implements EventListener {

		private String codiUsuari;

		public SeleccionUsuarioUIDelegarBtnEventListener(String codiUsuari) {
			this.codiUsuari = codiUsuari;
		}

		public void onEvent(Event ev){
			setDelegat(codiUsuari);
			// Detaching closes the modal window, which lets a waiting doModal call return.
			detach();
		}
	}
	
	public void cancelSearch(){
		setDelegat(null);
	}
    
}
