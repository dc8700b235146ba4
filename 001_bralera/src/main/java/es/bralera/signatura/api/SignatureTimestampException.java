package es.bralera.signatura.api;

/**
 * The signing time of a signature could not be read.
 */
public class SignatureTimestampException extends Exception {

	private static final long	serialVersionUID	= 1L;
}
