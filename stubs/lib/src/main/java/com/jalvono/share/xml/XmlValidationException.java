/*
 * Stand-in for the maker's shared library (com.jalvono.share): a document that does not meet its
 * schema.
 */
package com.jalvono.share.xml;

public class XmlValidationException extends XmlException
{
    private static final long serialVersionUID = 1L;

    public XmlValidationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
