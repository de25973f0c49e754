/*
 * Stand-in for the maker's shared library (com.jalvono.share): unique ids as text.
 */
package com.jalvono.share.util;

public final class UUID
{
    private UUID()
    {
    }

    /** @return a new random UUID, e.g. "3f2504e0-4f89-41d3-9a0c-0305e82c3301" */
    public static String getString()
    {
        return java.util.UUID.randomUUID().toString();
    }
}
