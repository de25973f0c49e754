/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A search of a text in the attribute values of items, changes and file folders. */
public interface IQuickSearch extends IAgileObject {

    ITable execute() throws APIException;

    /** 2 items, 3 changes, 55 file folders. */
    void setQueryTypes(int[] types) throws APIException;
}