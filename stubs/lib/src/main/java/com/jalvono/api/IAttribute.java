/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** An attribute of a class. */
public interface IAttribute {

    /** A new list of the values, none selected; null unless the attribute is a list. */
    IAgileList getAvailableValues() throws APIException;

    IAgileList getSearchableValues() throws APIException;
}