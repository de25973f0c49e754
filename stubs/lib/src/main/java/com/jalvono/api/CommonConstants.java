/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the attachments attributes, common to items and changes. */
public final class CommonConstants {

    public static final Integer ATT_ATTACHMENTS_FILE_NAME = 100601;
    public static final Integer ATT_ATTACHMENTS_FILE_SIZE = 100602;
    /** The file id on the file server. */
    public static final Integer ATT_ATTACHMENTS_CONTENT = 100603;
    /** The file folder subclass (id or name) of a new attachment. */
    public static final Integer ATT_ATTACHMENTS_FOLDERCLASS = 100604;
    public static final Integer ATT_ATTACHMENTS_FOLDER_VERSION = 100605;
}
