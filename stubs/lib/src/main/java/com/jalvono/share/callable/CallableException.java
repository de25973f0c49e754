/*
 * Stand-in for the maker's shared library (com.jalvono.share): the failure of a Callable.
 */
package com.jalvono.share.callable;

public class CallableException extends Exception
{
    private static final long serialVersionUID = 1L;
}
