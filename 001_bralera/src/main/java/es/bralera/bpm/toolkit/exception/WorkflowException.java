package es.bralera.bpm.toolkit.exception;

public class WorkflowException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public WorkflowException(Throwable cause) {
		super(cause);
	}
}
