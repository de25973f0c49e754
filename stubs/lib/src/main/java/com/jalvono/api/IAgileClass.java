/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A class: a base class, a class or a subclass. */
public interface IAgileClass {

    /** The attribute of the class's objects with that id, or null. */
    IAttribute getAttribute(Object attrId) throws APIException;

    IAutoNumber[] getAutoNumberSources() throws APIException;

    /** The id (an Integer). */
    Object getId() throws APIException;

    String getName() throws APIException;

    IAgileClass[] getSubclasses() throws APIException;

    /** The superclass, or null for a base class. */
    IAgileClass getSuperClass() throws APIException;
}