/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the failure of an ECI call.
 */
package com.jalvono.eci;

import java.io.IOException;

/** An ECI call failed. The details are the server's or handler's text about it. */
public class CallException extends IOException
{
    private static final long serialVersionUID = 1L;

    private final String mDetails;

    public CallException(String message)
    {
        this(message, (Throwable) null);
    }

    public CallException(String message, Throwable cause)
    {
        super(message, cause);
        mDetails = message;
    }

    /**
     * @param reason short reason (may be empty)
     * @param details details of the failure
     * @param irc return code of the server, Integer.MIN_VALUE if none
     */
    protected CallException(String reason, String details, int irc)
    {
        super((reason == null || reason.length() == 0 ? details
            : details == null || details.length() == 0 ? reason : reason + ": " + details)
            + (irc == Integer.MIN_VALUE ? "" : " (rc=" + irc + ")"));
        mDetails = details;
    }

    /** @return the details of the failure */
    public String getDetails()
    {
        return mDetails;
    }
}
