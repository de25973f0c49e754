/*
 * Stand-in for the maker's shared library (com.jalvono.share): a character encoding by its Java
 * charset name.
 */
package com.jalvono.share.lang;

import java.nio.charset.Charset;

public final class Encoding
{
    private final String mEncoding;

    private Encoding(String encoding)
    {
        mEncoding = encoding;
    }

    /** @return the platform's default encoding */
    public static Encoding getInstance()
    {
        return new Encoding(Charset.defaultCharset().name());
    }

    /**
     * @return the encoding of that name, by its canonical Java name (e.g. "utf8" gives "UTF-8");
     *         the default encoding when the name is unknown
     */
    public static Encoding getInstance(String name)
    {
        try
        {
            return new Encoding(Charset.forName(name).name());
        }
        catch (IllegalArgumentException e)
        {
            return getInstance();
        }
    }

    public String getEncoding()
    {
        return mEncoding;
    }
}
