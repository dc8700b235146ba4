/*
 * Builds one list row for a signature, with cells for the certificate authority name, the subject
 * common name and the date, or the text "No Posee" when the signature has no date.
 */
package es.bralera.bpm.ui.tree;

import es.bralera.signatura.api.Signature;
import es.bralera.signatura.api.SignatureTimestampException;

import java.io.IOException;

import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;

public class FirmaListitem extends Listitem {

	private static final long	serialVersionUID	= 1L;

	public FirmaListitem(Signature firma) throws IOException,
			ClassNotFoundException, SignatureTimestampException {
		this.firma = firma;
		this.appendChild(new Listcell(firma.getCertCaName()));
		this.appendChild(new Listcell(firma.getCertSubjectCommonName()));
		if (firma.getDate() != null)
			this.appendChild(new Listcell(firma.getDate().toString()));
		else
			this.appendChild(new Listcell("No Posee"));
	}

	/**
	 * Returns the signature passed to the constructor.
	 */
	public Signature getSign() {
		return firma;
	}

	private Signature	firma	= null;

}
