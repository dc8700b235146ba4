package es.bralera.ibkey.ejb.ejb;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * Who revises whose documents: pairs (revisor, usuari). Rows are {codi, nom, llinatges, nif, dg}.
 */
public interface RevisorsUsuariAdminServiceLocal extends EJBLocalObject {

	/** The revisors of any of the given users. */
	Object[] findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(List codisUsuari);

	/** The users that any of the given users revises. */
	Object[] findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(List codisUsuari);

	void afegirRevisorUsuari(String revisor, String usuari);

	void eliminarRevisorUsuari(String revisor, String usuari);
}
