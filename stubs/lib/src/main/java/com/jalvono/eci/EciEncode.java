/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): encoding of ECI values.
 */
package com.jalvono.eci;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/** Encodes values for the ECI daemon. */
public final class EciEncode
{
    private EciEncode()
    {
    }

    /**
     * Encodes the value's bytes in the given encoding as base64 in a uuencode-like frame: the
     * header line, the base64 lines (76 characters at most) and the closing line "====".
     */
    public static String eci_uuencode(String value, String encoding, String header)
        throws UnsupportedEncodingException
    {
        byte[] bytes = value.getBytes(encoding);
        return header + "\n" + Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(bytes) + "\n====";
    }
}
