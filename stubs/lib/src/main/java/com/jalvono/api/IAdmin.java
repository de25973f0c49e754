/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** The administration side of a session. */
public interface IAdmin {

    /** The class with that id or name, or null. */
    IAgileClass getAgileClass(Object classIdOrName) throws APIException;

    /** The node with that id, or null. */
    INode getNode(Object nodeId) throws APIException;
}