/*
 * Stand-in for the maker's shared library (com.jalvono.share): stream copying.
 */
package com.jalvono.share.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamHelper
{
    private StreamHelper()
    {
    }

    /**
     * Copies in to out until the end of in; closes neither.
     * @throws IllegalArgumentException for a null stream
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        if (null == in || null == out)
        {
            throw new IllegalArgumentException("Stream is null");
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
    }
}
