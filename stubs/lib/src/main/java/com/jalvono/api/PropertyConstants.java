/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of administration node properties. */
public final class PropertyConstants {

    /** The internal URL of a file server. */
    public static final Integer PROP_FILE_SERVER_INTERNAL_LOCATOR = 7101;
}
