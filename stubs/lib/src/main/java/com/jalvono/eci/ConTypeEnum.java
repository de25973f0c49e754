/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the kinds of ECI connection.
 */
package com.jalvono.eci;

/** The connection types; each is served by the protocol handler registered for it. */
public enum ConTypeEnum
{
    /** ECI socket daemon */
    TCPIP,
    /** web service */
    WEBSVC,
    /** PLM API connector in the same JVM */
    PAC
}
