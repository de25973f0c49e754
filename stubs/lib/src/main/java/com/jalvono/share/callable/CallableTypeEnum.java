/*
 * Stand-in for the maker's shared library (com.jalvono.share): the kind of a Callable, a typesafe
 * enumeration open to subclasses.
 */
package com.jalvono.share.callable;

public class CallableTypeEnum
{
    protected CallableTypeEnum(int value, String name)
    {
    }
}
