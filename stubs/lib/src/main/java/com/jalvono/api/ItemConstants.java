/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Ids of the item classes, tables and attributes. */
public final class ItemConstants {

    public static final Integer CLASS_ITEM_BASE_CLASS = 10000;
    public static final Integer CLASS_PARTS_CLASS = 10100;
    public static final Integer CLASS_PART = 10101;
    public static final Integer CLASS_DOCUMENTS_CLASS = 10200;
    public static final Integer CLASS_DOCUMENT = 10201;

    public static final Integer TABLE_TITLEBLOCK = 1001;
    public static final Integer TABLE_PAGETWO = 1002;
    public static final Integer TABLE_PAGETHREE = 1003;
    public static final Integer TABLE_BOM = 1004;
    /** The BOM as a pending change shows it; the same rows as TABLE_BOM. */
    public static final Integer TABLE_REDLINEBOM = 1005;
    /** Attachments of items and changes. */
    public static final Integer TABLE_ATTACHMENTS = 1006;
    public static final Integer TABLE_WHEREUSED = 1007;
    public static final Integer TABLE_PENDINGCHANGES = 1008;

    public static final Integer ATT_TITLE_BLOCK_NUMBER = 100101;
    public static final Integer ATT_TITLE_BLOCK_REV = 100102;
    public static final Integer ATT_TITLE_BLOCK_DESCRIPTION = 100103;
    public static final Integer ATT_BOM_ITEM_NUMBER = 100401;
    public static final Integer ATT_BOM_ITEM_REV = 100402;
    /** The same attribute as CommonConstants.ATT_ATTACHMENTS_FILE_NAME. */
    public static final Integer ATT_ATTACHMENTS_FILE_NAME = 100601;
    /** The same attribute as ATT_ATTACHMENTS_FILE_NAME. */
    public static final Integer ATT_ATTACHMENTS_FILENAME = 100601;
    public static final Integer ATT_ATTACHMENTS_FOLDER_NUMBER = 100606;
    public static final Integer ATT_ATTACHMENTS_CHECKOUT_USER = 100607;
    public static final Integer ATT_ATTACHMENTS_CHECKOUT_DATE = 100608;
    public static final Integer ATT_ATTACHMENTS_ATTACHMENT_TYPE = 100609;
    public static final Integer ATT_PENDING_CHANGES_NUMBER = 100801;
}
