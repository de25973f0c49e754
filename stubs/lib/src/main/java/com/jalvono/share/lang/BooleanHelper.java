/*
 * Stand-in for the maker's shared library (com.jalvono.share): lenient boolean parsing.
 */
package com.jalvono.share.lang;

public final class BooleanHelper
{
    private BooleanHelper()
    {
    }

    /** @return true for "true" in any case; false for anything else, null included */
    public static boolean primitiveFrom(String s)
    {
        return null != s && "true".equalsIgnoreCase(s.trim());
    }
}
