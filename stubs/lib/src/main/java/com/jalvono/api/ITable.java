/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Iterator;

/** The rows of one table of an object, or the result of a query. */
public interface ITable {

    /** Adds a row from a Map (attribute id to value) or an IDataObject to refer to. */
    IRow createRow(Object rowData) throws APIException;

    /** The objects the rows refer to. */
    ITwoWayIterator getReferentIterator() throws APIException;

    ITwoWayIterator getTableIterator() throws APIException;

    boolean isEmpty();

    boolean isReadOnly() throws APIException;

    /** The rows (IRow). */
    Iterator iterator();

    boolean remove(Object row);

    boolean removeRow(IRow row) throws APIException;

    int size();

    void setPageSize(int size) throws APIException;
}