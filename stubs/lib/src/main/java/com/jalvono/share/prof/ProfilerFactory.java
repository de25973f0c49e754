/*
 * Stand-in for the maker's shared library (com.jalvono.share): creates profilers.
 */
package com.jalvono.share.prof;

public final class ProfilerFactory
{
    private ProfilerFactory()
    {
    }

    /** @return a new stop watch of that name */
    public static Profiler getSimple(String name)
    {
        return new Profiler(name);
    }
}
