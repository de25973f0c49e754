/*
 * Stand-in for the maker's shared library (com.jalvono.share): told when a CallableResult is done.
 */
package com.jalvono.share.callable;

public interface CallableResultListener<T>
{
    void finished(CallableResult<T> result);
}
