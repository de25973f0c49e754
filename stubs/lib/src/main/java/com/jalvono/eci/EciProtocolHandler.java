/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the transport of an ECI
 * connection type.
 */
package com.jalvono.eci;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Carries ECI calls for one connection type. An implementation has a public constructor
 * <code>(EciConParams params, int timeout)</code> that opens the connection.
 */
public interface EciProtocolHandler
{
    EciPacket call(String function, EciPar par) throws IOException, IllegalStateException;

    void close() throws IOException, IllegalStateException;

    void setEncoding(String encoding) throws UnsupportedEncodingException;

    /** @param timeout the call timeout in milliseconds, 0 for none */
    void setTimeout(int timeout);
}
