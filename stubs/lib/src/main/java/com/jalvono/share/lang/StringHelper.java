/*
 * Stand-in for the maker's shared library (com.jalvono.share): null-safe string tests.
 */
package com.jalvono.share.lang;

public final class StringHelper
{
    private StringHelper()
    {
    }

    /** @return true for null or "" */
    public static boolean isEmpty(String s)
    {
        return null == s || s.length() == 0;
    }

    /** @return true when both are null or both are equal */
    public static boolean equals(String s1, String s2)
    {
        return null == s1 ? null == s2 : s1.equals(s2);
    }

    /** @return true when neither is null and s contains part */
    public static boolean contains(String s, String part)
    {
        return null != s && null != part && s.indexOf(part) >= 0;
    }
}
