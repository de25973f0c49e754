/*
 * Stand-in for the maker's shared library (com.jalvono.share): an XML attribute. A null value means
 * the attribute is absent.
 */
package com.jalvono.share.xml;

import java.io.Serializable;

public class XmlAttribute implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final String mValue;

    public XmlAttribute(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }
}
