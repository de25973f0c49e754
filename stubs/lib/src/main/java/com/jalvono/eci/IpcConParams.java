/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the protocol parameters of an
 * inter-process connection. No handler here has any.
 */
package com.jalvono.eci;

/** Protocol parameters of a handler; the handlers in use have none. */
public class IpcConParams
{
}
