package com.jalvono.plmapi.connector;

/**
 * Failure of a PLM connector (creating, connecting or disconnecting it).
 */
public class PlmConnectorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PlmConnectorException(String message)
    {
        super(message);
    }

    public PlmConnectorException(Throwable cause)
    {
        super(cause);
    }

    /**
     * The transports report only the message, so it ends with the cause's message.
     */
    public PlmConnectorException(String message, Throwable cause)
    {
        super(null == cause ? message : message + " " + cause.getMessage(), cause);
    }
}
