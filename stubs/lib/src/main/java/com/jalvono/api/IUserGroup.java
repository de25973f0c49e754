/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A user group; its UserGroupConstants.TABLE_USERS rows refer to the members. */
public interface IUserGroup extends IDataObject {
}