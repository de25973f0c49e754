/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of administration nodes. */
public final class NodeConstants {

    /** The file servers: one child node per server name. */
    public static final Integer NODE_SERVER_LOCATION = 7001;
}
