/*
 * Stand-in for the maker's shared library (com.jalvono.share): settings of XML parsing.
 */
package com.jalvono.share.xml;

public final class XmlTransformer
{
    private static volatile boolean sRemoveIllegalBytes;

    private XmlTransformer()
    {
    }

    /**
     * When on (JVM-wide), characters that XML 1.0 does not allow are dropped from XML text (String
     * or Reader) before it is parsed.
     */
    public static void setRemoveIllegalBytes(boolean remove)
    {
        sRemoveIllegalBytes = remove;
    }

    /** @return xml without the characters illegal in XML 1.0 when the flag is on, else xml */
    static String clean(String xml)
    {
        if (!sRemoveIllegalBytes)
        {
            return xml;
        }
        StringBuilder result = new StringBuilder(xml.length());
        for (int i = 0; i < xml.length();)
        {
            int c = xml.codePointAt(i);
            i += Character.charCount(c);
            if (c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF
                || c >= 0xE000 && c <= 0xFFFD || c >= 0x10000 && c <= 0x10FFFF)
            {
                result.appendCodePoint(c);
            }
        }
        return result.toString();
    }
}
