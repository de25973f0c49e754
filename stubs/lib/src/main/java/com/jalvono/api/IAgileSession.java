/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A user's session with the server. */
public interface IAgileSession {

    void close();

    /**
     * Creates: (subclass id, Map attribute to value) a data object; (IAgileClass, IAutoNumber) a change numbered by
     * the source; (-4, Map) a folder; (-5, class id or "Select [a], .. from [class] where criteria") a query;
     * (-6, text) a quick search.
     */
    IAgileObject createObject(Object objectType, Object params) throws APIException;

    void disableWarning(Integer code) throws APIException;

    void enableWarning(Integer code) throws APIException;

    IAdmin getAdminInstance() throws APIException;

    IUser getCurrentUser() throws APIException;

    /** (class id, number) the object of that class family, or null; (55, Map attribute to value) a file folder. */
    IAgileObject getObject(Object objectType, Object params) throws APIException;

    boolean isOpen() throws APIException;
}