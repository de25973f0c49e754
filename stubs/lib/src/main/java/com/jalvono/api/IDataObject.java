/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Map;

/** An object of a class (item, change, file folder, user, user group) with attribute values and tables. */
public interface IDataObject extends IAgileObject {

    IAgileClass getAgileClass() throws APIException;

    /** The cell of a page attribute, or null. */
    ICell getCell(Object attrId) throws APIException;

    /** The cells of all page attributes. */
    ICell[] getCells() throws APIException;

    /** The table with this id, or null when the object has no such table. */
    ITable getTable(Object tableId) throws APIException;

    Object getValue(Object attrId) throws APIException;

    void setValue(Object attrId, Object value) throws APIException;

    /** Sets page attributes: attribute id (or name) to value. */
    void setValues(Map values) throws APIException;

    void delete() throws APIException;

    /** Sends the object to users; the server records it in the object history. */
    void send(IUser[] users, String comment) throws APIException;

    /** The session that last handed the object out. */
    IAgileSession getSession() throws APIException;
}