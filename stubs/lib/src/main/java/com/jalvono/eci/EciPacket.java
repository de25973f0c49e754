/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the answer of a protocol handler
 * to an ECI call.
 */
package com.jalvono.eci;

/** The result of an ECI function call. */
public class EciPacket
{
    private final EciPar mResult;

    public EciPacket(String function, EciPar result)
    {
        mResult = result;
    }

    /** @return the result parameters */
    public EciPar getResult()
    {
        return mResult;
    }
}
