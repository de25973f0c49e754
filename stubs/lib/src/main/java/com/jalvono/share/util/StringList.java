/*
 * Stand-in for the maker's shared library (com.jalvono.share): an ordered list of strings.
 */
package com.jalvono.share.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String>
{
    private static final long serialVersionUID = 1L;

    /** @return the first string, or null when the list is empty */
    public String getFirst()
    {
        return isEmpty() ? null : get(0);
    }
}
