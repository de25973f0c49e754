/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** The type of a folder. */
public interface IFolderType {

    /** FolderConstants.TYPE_HOME or TYPE_RECENT_VISIT. */
    Object getTypeId() throws APIException;
}