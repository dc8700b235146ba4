package es.bralera.ibkey.ejb;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.local.BPMEngineLocalHome;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceLocal;
import es.bralera.ibkey.ejb.ejb.RevisorsUsuariAdminServiceLocalHome;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks up the local homes of the beans and creates a bean; the caller removes it when done.
 */
public class EJBContainer {

	public static BPMEngineLocal getBPMEngine() throws NamingException, CreateException {
		return ((BPMEngineLocalHome) lookup(BPMEngineLocalHome.JNDI_NAME)).create();
	}

	public static RevisorsUsuariAdminServiceLocal getRevisorsAdminService()
			throws NamingException, CreateException {
		return ((RevisorsUsuariAdminServiceLocalHome) lookup(RevisorsUsuariAdminServiceLocalHome.JNDI_NAME))
				.create();
	}

	private static Object lookup(String name) throws NamingException {
		return new InitialContext().lookup(name);
	}
}
