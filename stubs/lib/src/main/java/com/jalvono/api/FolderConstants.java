/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Folder types and the keys of a new folder. */
public final class FolderConstants {

    public static final Integer TYPE_HOME = 1;
    public static final Integer TYPE_RECENT_VISIT = 2;

    public static final Integer ATT_FOLDER_NAME = 6001;
    public static final Integer ATT_PARENT_FOLDER = 6002;
}
