/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the file folder classes, tables and attributes. */
public final class FileFolderConstants {

    public static final Integer CLASS_FILE_FOLDER_BASE_CLASS = 30000;
    public static final Integer CLASS_FILE_FOLDERS_CLASS = 30100;

    public static final Integer TABLE_TITLEBLOCK = 3001;
    public static final Integer TABLE_PAGETWO = 3002;
    public static final Integer TABLE_PAGETHREE = 3003;
    public static final Integer TABLE_FILES = 3004;
    public static final Integer TABLE_WHEREUSED = 3005;
    public static final Integer TABLE_REFERENCES = 3006;

    public static final Integer ATT_TITLE_BLOCK_NUMBER = 300101;
    public static final Integer ATT_TITLE_BLOCK_DESCRIPTION = 300102;
    /** The current version, a Double. */
    public static final Integer ATT_TITLE_BLOCK_VERSION = 300103;
    public static final Integer ATT_TITLE_BLOCK_CHECKOUT_USER = 300104;
    public static final Integer ATT_TITLE_BLOCK_CHECKOUT_DATE = 300105;
    public static final Integer ATT_FILES_FILE_NAME = 300401;
    public static final Integer ATT_FILES_FILE_SIZE = 300402;
    /** The file id on the file server. */
    public static final Integer ATT_FILES_CONTENT = 300403;
    /** The same attribute as ATT_FILES_CONTENT. */
    public static final Integer ATT_ATTACHMENTS_CONTENT = 300403;
    public static final Integer ATT_FILES_FILE_DESCRIPTION = 300404;
    public static final Integer ATT_FILES_LAST_VIEW_DATE = 300405;
    public static final Integer ATT_REFERENCES_NUMBER = 300601;
}
