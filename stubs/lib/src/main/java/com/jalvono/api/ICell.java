/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** One attribute value of an object or a row. */
public interface ICell {

    IAttribute getAttribute() throws APIException;

    IAgileList getAvailableValues() throws APIException;

    /** 1 text, 3 date, 4 list, 5 multi-list. */
    int getDataType() throws APIException;

    /** The attribute id. */
    Object getId() throws APIException;

    String getName() throws APIException;

    Object getValue() throws APIException;

    boolean hasDiscoveryPrivilege() throws APIException;

    boolean isReadOnly() throws APIException;
}