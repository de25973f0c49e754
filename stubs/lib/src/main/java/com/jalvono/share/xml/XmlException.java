/*
 * Stand-in for the maker's shared library (com.jalvono.share): XML that cannot be read, written or
 * validated.
 */
package com.jalvono.share.xml;

public class XmlException extends Exception
{
    private static final long serialVersionUID = 1L;

    public XmlException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
