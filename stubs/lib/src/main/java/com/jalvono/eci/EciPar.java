/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the parameters of an ECI call or
 * result.
 */
package com.jalvono.eci;

import com.jalvono.share.util.StringArray;
import com.jalvono.share.util.StringList;

import java.util.ArrayList;
import java.util.List;

/** The parameters of an ECI call or result, numbered from 1, each a list of strings. */
public class EciPar
{
    private final List<StringArray> mPars = new ArrayList<StringArray>();

    /** Takes a copy of the parameters of the buffer, including a still open one. */
    public EciPar(EciParBuffer buffer)
    {
        for (StringArray par : buffer.getPars())
        {
            StringArray copy = new StringArray();
            copy.addAll(par);
            mPars.add(copy);
        }
    }

    /** @return the number of parameters */
    public int getParNum()
    {
        return mPars.size();
    }

    /** @return parameter <code>index</code> (1-based), a StringArray */
    public StringList getList(int index)
    {
        return mPars.get(index - 1);
    }

    /** @return the first value of parameter 1 */
    public String get()
    {
        return get(0);
    }

    /** @return the first value of the parameter at the 0-based <code>index</code> */
    public String get(int index)
    {
        return mPars.get(index).getFirst();
    }
}
