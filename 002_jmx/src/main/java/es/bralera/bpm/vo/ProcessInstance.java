package es.bralera.bpm.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A process instance as the BPM engine hands it out: its variables by name.
 */
public class ProcessInstance implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to this class.
	 */
	private static final long	serialVersionUID	= 1L;

	private Map					variables			= new HashMap();

	public Map getVariables() {
		return variables;
	}
}
