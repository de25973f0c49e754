/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** An auto-number source. */
public interface IAutoNumber {

    Object getId() throws APIException;

    String getName() throws APIException;

    /** The next number; each call counts on. */
    String getNextNumber() throws APIException;

    /** The id (an Integer). */
    Object getObjectId() throws APIException;
}