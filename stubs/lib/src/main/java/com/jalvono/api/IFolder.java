/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Iterator;

/** A user's folder of objects, saved queries and sub-folders. */
public interface IFolder extends IAgileObject {

    boolean add(Object child) throws APIException;

    IFolderType getFolderType() throws APIException;

    /** The parent folder, or null. */
    Object getParentNode() throws APIException;

    Iterator iterator() throws APIException;

    boolean remove(Object child) throws APIException;

    void setName(String name) throws APIException;
}