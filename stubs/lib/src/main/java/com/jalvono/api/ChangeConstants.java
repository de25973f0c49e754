/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the change classes, tables, attributes and flags. */
public final class ChangeConstants {

    public static final Integer CLASS_CHANGE_BASE_CLASS = 20000;
    public static final Integer CLASS_CHANGE_ORDERS_CLASS = 20100;
    public static final Integer CLASS_ECO = 20101;

    public static final Integer TABLE_COVERPAGE = 2001;
    public static final Integer TABLE_PAGETWO = 2002;
    public static final Integer TABLE_PAGETHREE = 2003;
    public static final Integer TABLE_AFFECTEDITEMS = 2004;
    public static final Integer TABLE_HISTORY = 2005;
    public static final Integer TABLE_WORKFLOW = 2006;
    public static final Integer TABLE_REFERENCES = 2007;

    public static final Integer ATT_COVER_PAGE_NUMBER = 200101;
    public static final Integer ATT_COVER_PAGE_CHANGE_TYPE = 200102;
    public static final Integer ATT_AFFECTED_ITEMS_ITEM_NUMBER = 200401;
    public static final Integer ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE = 200402;

    public static final Integer FLAG_IS_RELEASED_CHANGE = 1;
}
