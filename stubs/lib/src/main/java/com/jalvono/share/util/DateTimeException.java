/*
 * Stand-in for the maker's shared library (com.jalvono.share): a date/time text that cannot be
 * parsed.
 */
package com.jalvono.share.util;

public class DateTimeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DateTimeException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
