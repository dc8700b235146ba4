package es.bralera.ibkey.ejb.ejb;

import es.bralera.bpm.identity.seycon.IdentityManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean of RevisorsUsuariAdminServiceLocal, on the tables usuaris and revisors.
 */
public class RevisorsUsuariAdminServiceBean implements SessionBean {

	private static final long	serialVersionUID	= 1L;

	public Object[] findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(List codisUsuari) {
		return findUsuaris("revisor", "usuari", codisUsuari);
	}

	public Object[] findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(List codisUsuari) {
		return findUsuaris("usuari", "revisor", codisUsuari);
	}

	/**
	 * The users in the column "found" of the pairs whose column "given" holds one of the codes.
	 */
	private Object[] findUsuaris(String found, String given, List codisUsuari) {
		StringBuffer in = new StringBuffer();
		for (int i = 0; i < codisUsuari.size(); i++)
			in.append(i == 0 ? "?" : ", ?");
		try {
			return IdentityManager.findUsers("SELECT DISTINCT u.codi, u.nom, u.llinatges, u.nif, u.dg"
					+ " FROM usuaris u JOIN revisors r ON u.codi = r." + found + " WHERE r." + given
					+ " IN (" + in + ") ORDER BY u.llinatges, u.nom", codisUsuari.toArray());
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void afegirRevisorUsuari(String revisor, String usuari) {
		update("INSERT INTO revisors (revisor, usuari) VALUES (?, ?)", revisor, usuari);
	}

	public void eliminarRevisorUsuari(String revisor, String usuari) {
		update("DELETE FROM revisors WHERE revisor = ? AND usuari = ?", revisor, usuari);
	}

	private void update(String sql, String revisor, String usuari) {
		try {
			Connection con = IdentityManager.getDataSource().getConnection();
			try {
				PreparedStatement st = con.prepareStatement(sql);
				st.setString(1, revisor);
				st.setString(2, usuari);
				st.executeUpdate();
			} finally {
				con.close();
			}
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void setSessionContext(SessionContext context) {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}
}
