/*
 * Stand-in for the maker's shared library (com.jalvono.share): a function that a CallableResult
 * runs.
 */
package com.jalvono.share.callable;

public interface Callable<T>
{
    /** Runs method with arg in context. */
    T call(Object context, String method, Object arg) throws CallableException;
}
