/*
 * Stand-in for the maker's shared library (com.jalvono.share): an XML namespace, a prefix bound to a
 * URI ("" is the default namespace).
 */
package com.jalvono.share.xml;

import java.io.Serializable;

public class XmlNamespace implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String mPrefix;
    private final String mURI;

    public XmlNamespace(String prefix, String uri)
    {
        mPrefix = null == prefix ? "" : prefix;
        mURI = uri;
    }

    String getPrefix()
    {
        return mPrefix;
    }

    String getURI()
    {
        return mURI;
    }
}
