/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Map;

/** A row of a table. */
public interface IRow {

    /** The cell of that attribute, or null when the row has none. */
    ICell getCell(Object attrId) throws APIException;

    ICell[] getCells() throws APIException;

    /** The class id of the referent's class (its subclass's superclass). */
    Object getClassId() throws APIException;

    /** The row id; for attachment and file rows the file id. */
    Object getObjectId() throws APIException;

    /** The object the row refers to. */
    IDataObject getReferent() throws APIException;

    Object getValue(Object attrId) throws APIException;

    /** Attribute id to value. */
    Map getValues() throws APIException;

    void setValue(Object attrId, Object value) throws APIException;

    void setValues(Map values) throws APIException;
}