/*
 * Stand-in for the maker's shared library (com.jalvono.share): a named stop watch that logs the
 * elapsed time at debug level.
 */
package com.jalvono.share.prof;

import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

public class Profiler
{
    private static final Logger LOGGER = Trace.getLogger(Profiler.class);

    private final String mName;
    private long mStart = System.nanoTime();

    Profiler(String name)
    {
        mName = name;
    }

    public void start()
    {
        mStart = System.nanoTime();
    }

    /** Logs the time since start(). */
    public void stop()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(mName + ": " + (System.nanoTime() - mStart) / 1000000L + " ms");
        }
    }
}
