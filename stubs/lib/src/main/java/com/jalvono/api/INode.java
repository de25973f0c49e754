/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** An administration node. */
public interface INode extends IAgileObject {

    /** The child node of that name, or null. */
    Object getChildNode(Object name) throws APIException;

    /** The property with that id, or null. */
    IProperty getProperty(Object propertyId) throws APIException;
}