/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the user group tables. */
public final class UserGroupConstants {

    /** The members; referents are the users. */
    public static final Integer TABLE_USERS = 5001;
}
