/*
 * Stand-in for the maker's shared library (com.jalvono.share): XML name helpers.
 */
package com.jalvono.share.xml;

public final class XmlHelper
{
    private XmlHelper()
    {
    }

    /** @return "prefix:localName", or localName when the namespace has no prefix */
    public static String getQualifiedName(String localName, XmlNamespace ns)
    {
        return null == ns || ns.getPrefix().length() == 0 ? localName
            : ns.getPrefix() + ":" + localName;
    }
}
