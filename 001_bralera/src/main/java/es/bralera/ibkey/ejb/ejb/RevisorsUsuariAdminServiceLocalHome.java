package es.bralera.ibkey.ejb.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the session bean that keeps who revises whose documents.
 */
public interface RevisorsUsuariAdminServiceLocalHome extends EJBLocalHome {

	String	JNDI_NAME	= "java:comp/env/ejb/RevisorsUsuariAdminService";

	RevisorsUsuariAdminServiceLocal create() throws CreateException;
}
