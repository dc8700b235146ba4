package es.bralera.bpm.beans.local;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the BPM engine session bean.
 */
public interface BPMEngineLocalHome extends EJBLocalHome {

	String	JNDI_NAME	= "java:comp/env/ejb/BPMEngine";

	BPMEngineLocal create() throws CreateException;
}
