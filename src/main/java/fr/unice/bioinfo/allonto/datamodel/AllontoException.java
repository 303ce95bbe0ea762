package fr.unice.bioinfo.allonto.datamodel;

/**
 * Raised by the store when an entity cannot be found, created or queried.
 */
public class AllontoException extends Exception {

	/**
	 * Carries only a message. Callers that wrap a Hibernate exception pass on its message, so the
	 * cause is not kept.
	 */
	public AllontoException( String message ) {
		super( message );
	}
}
