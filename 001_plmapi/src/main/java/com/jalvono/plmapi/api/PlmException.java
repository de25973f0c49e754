package com.jalvono.plmapi.api;

/**
 * The <code>PlmException</code> indicates an error condition occurred
 * to the caller of the application.The value of using exceptions is to notify 
 * the calling code of the error without having to access or check the customer
 * state of the object/process. Despite the incorrect use of the term <i>error</i>, 
 * this is an <i>exception</i>.
 * 
 *
 */
public class PlmException extends Exception
{
	/** The serial version UID. **/
	private static final long serialVersionUID = -303881619607885640L;

	/** 
	 * Constructs a <code>PlmException</code> object, that 
	 * can be detected by the caller of the API to indicate
	 * an external error.
	 * @param message The message text.
	 */
	public PlmException(String message)
	{
		// No cause is recorded here, so getCause() returns null.
		super(message);
	}

	/** 
	 * Constructs a <code>PlmException</code> object, that 
	 * can be detected by the caller of the API to indicate
	 * an external error. The throw will allow the original
	 * cause of the error to persist.
	 * @param message The message text.
	 * @param cause The <code>Throwable</code> of the exception.
	 */
	public PlmException(String message, Throwable cause)
	{
		// The cause is kept so the underlying failure and its stack trace stay reachable through
		// getCause().
		super(message, cause);
	}
}
