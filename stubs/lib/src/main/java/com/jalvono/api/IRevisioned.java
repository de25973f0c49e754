/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Map;

/** An object with revisions. */
public interface IRevisioned extends IDataObject {

    /** Change (null for the introductory revision) to revision label, newest first; pending labels in "( )". */
    Map getRevisions() throws APIException;
}