package es.bralera.bpm.toolkit.exception;

/**
 * A workflow failure caused by the system (naming, container, database), not by the user.
 */
public class SystemWorkflowException extends WorkflowException {

	private static final long	serialVersionUID	= 1L;

	public SystemWorkflowException(Throwable cause) {
		super(cause);
	}
}
