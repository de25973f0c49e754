/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** The site selections besides the named sites. */
public final class ManufacturingSiteConstants {

    /** The values common to all sites. */
    public static final IManufacturingSite COMMON_SITE = new Named(-1, "COMMON", null);
    /** The values of all sites. */
    public static final IManufacturingSite ALL_SITES = new Named(-2, "ALL", null);
}
