/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the failure to open, use or close
 * an ECI connection.
 */
package com.jalvono.eci;

/** The connection could not be opened, or it is lost. */
public class ConnectionException extends CallException
{
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message)
    {
        super(message);
    }

    public ConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * @param reason short reason (may be empty)
     * @param details details of the failure
     * @param irc return code of the server, Integer.MIN_VALUE if none
     */
    public ConnectionException(String reason, String details, int irc)
    {
        super(reason, details, irc);
    }
}
