package es.bralera.bpm.beans.local;

import es.bralera.bpm.vo.ProcessInstance;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the BPM engine session bean.
 */
public interface BPMEngineLocal extends EJBLocalObject {

	/**
	 * Returns the process instance with that id, or null when there is none.
	 */
	ProcessInstance getProcess(long processInstanceId);

	/**
	 * Runs the timers that are due and returns how many ran.
	 */
	int executeTimers();
}
