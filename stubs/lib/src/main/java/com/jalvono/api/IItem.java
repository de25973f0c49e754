/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** An item (part, document). */
public interface IItem extends IRevisioned, IManufacturingSiteSelectable {

    /** The change of the current revision, or null for the introductory revision. */
    IChange getChange() throws APIException;

    /** The current revision label ("" for the introductory revision). */
    String getRevision() throws APIException;

    /** Selects a revision by label, pending label or change number; null selects the latest released one. */
    void setRevision(Object revision) throws APIException;
}