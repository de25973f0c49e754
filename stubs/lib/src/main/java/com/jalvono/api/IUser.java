/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A user. */
public interface IUser extends IDataObject {

    boolean hasPrivilege(int privilege, IAgileObject object) throws APIException;

    /** FolderConstants.TYPE_HOME or TYPE_RECENT_VISIT. */
    IFolder getFolder(Object folderType) throws APIException;
}