package es.bralera.signatura.services.ConsultaAnonimaDocumentos;

import java.rmi.RemoteException;

/**
 * The anonymous custody web service.
 */
public interface ConsultaAnonima {

	/**
	 * The document kept under that hash; a fault of the service is thrown.
	 */
	byte[] consultarDocumentoPorHash(String hash) throws RemoteException;
}
