/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the builder of ECI parameters.
 */
package com.jalvono.eci;

import com.jalvono.share.util.StringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Builds the parameters of an ECI call or result: an ordered list of parameters, each a list of
 * strings. Values are added to the open parameter; addNew opens the next one, end closes it.
 */
public class EciParBuffer
{
    private final List<StringArray> mPars = new ArrayList<StringArray>();

    /** The open parameter, null when none is open */
    private StringArray mOpen;

    /** Adds a value to the open parameter, opening a new one if none is open. */
    public void add(String value)
    {
        if (mOpen == null)
        {
            open();
        }
        mOpen.add(value);
    }

    public void add(int value)
    {
        add(String.valueOf(value));
    }

    /** Opens a new parameter whose first value is the given one. */
    public void addNew(String value)
    {
        open();
        mOpen.add(value);
    }

    /**
     * Adds each element as a parameter of its own: an array or a collection gives its values, any
     * other element one value.
     */
    public void addNew(Vector values)
    {
        for (Object element : values)
        {
            open();
            Collection<?> items = element instanceof Object[] ? Arrays.asList((Object[]) element)
                : element instanceof Collection ? (Collection<?>) element : Collections.singletonList(element);
            for (Object value : items)
            {
                mOpen.add(value == null ? null : value.toString());
            }
        }
    }

    /** Closes the open parameter. */
    public void end()
    {
        mOpen = null;
    }

    private void open()
    {
        mOpen = new StringArray();
        mPars.add(mOpen);
    }

    /** @return the parameters built so far, the open one included */
    List<StringArray> getPars()
    {
        return mPars;
    }
}
