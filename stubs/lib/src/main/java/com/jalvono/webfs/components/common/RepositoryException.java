/*
 * Stand-in for the maker's file-server client library (com.jalvono.webfs): a failure of the file
 * server or of the way to it.
 */
package com.jalvono.webfs.components.common;

public class RepositoryException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message)
    {
        super(message);
    }

    public RepositoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
