/*
 * Stand-in for the maker's shared library (com.jalvono.share): a profiler whose capture() logs the
 * time since start() at debug level.
 */
package com.jalvono.share.prof;

public class JavaProfiler extends Profiler
{
    JavaProfiler(String name)
    {
        super(name);
    }

    /** Logs the time since start(). */
    public void capture()
    {
        stop();
    }
}
