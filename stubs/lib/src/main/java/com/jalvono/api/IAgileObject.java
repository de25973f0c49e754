/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** Any object of the server. */
public interface IAgileObject {

    /** The name; for data objects their number. */
    String getName() throws APIException;

    /** The server-wide id (an Integer). */
    Object getObjectId() throws APIException;
}