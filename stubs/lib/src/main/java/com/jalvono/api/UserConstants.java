/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the user tables and attributes. */
public final class UserConstants {

    public static final Integer TABLE_PREFERENCES = 4002;

    public static final Integer ATT_GENERAL_INFO_FIRST_NAME = 400101;
    public static final Integer ATT_GENERAL_INFO_LAST_NAME = 400102;
    /** The name of a file server (a child node of NodeConstants.NODE_SERVER_LOCATION). */
    public static final Integer ATT_PREFERENCES_PREFERRED_FILE_SERVER = 400201;
    public static final Integer ATT_PREFERENCES_LANGUAGE = 400202;
    public static final Integer ATT_PREFERENCES_TIME_ZONE = 400203;
}
