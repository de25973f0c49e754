/*
 * Stand-in for the maker's shared library (com.jalvono.share): the list of strings that ECI parameters
 * and the connector's configuration lists are made of.
 */
package com.jalvono.share.util;

public class StringArray extends StringList
{
    private static final long serialVersionUID = 1L;
}
