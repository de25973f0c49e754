/*
 * Stand-in for the maker's shared library (com.jalvono.share): creates Java profilers.
 */
package com.jalvono.share.prof;

public final class JavaProfilerFactory
{
    private JavaProfilerFactory()
    {
    }

    /** @return a new profiler of that name */
    public static JavaProfiler getInstance(String name)
    {
        return new JavaProfiler(name);
    }
}
