/*
 * Stand-in for the maker's shared library (com.jalvono.share): a dotted version number such as
 * "9.2.2.1" (major, minor, release, patch).
 */
package com.jalvono.share.util;

public class VersionNumber
{
    private static final int COMPONENTS = 4;

    private final int[] mParts = new int[COMPONENTS];

    /**
     * Takes the leading digits of each of the first 4 dot-separated parts; a missing or
     * non-numeric part (or a null text) counts as 0.
     */
    public VersionNumber(String version)
    {
        String[] parts = null == version ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < COMPONENTS && i < parts.length; i++)
        {
            int end = 0;
            while (end < parts[i].length() && end < 9 && Character.isDigit(parts[i].charAt(end)))
            {
                end++;
            }
            mParts[i] = end == 0 ? 0 : Integer.parseInt(parts[i].substring(0, end));
        }
    }

    /** @return true when this version is the same as or later than other, up to the patch part */
    public boolean isGreaterEqualPatch(VersionNumber other)
    {
        for (int i = 0; i < COMPONENTS; i++)
        {
            if (mParts[i] != other.mParts[i])
            {
                return mParts[i] > other.mParts[i];
            }
        }
        return true;
    }
}
