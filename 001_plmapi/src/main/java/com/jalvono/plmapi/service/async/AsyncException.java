package com.jalvono.plmapi.service.async;

/**
 * Failure of the asynchronous request queue.
 */
public class AsyncException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AsyncException(Throwable cause)
    {
        super(cause);
    }
}
