/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A list of values, or one entry of it. */
public interface IAgileList {

    /** The entries (IAgileList). */
    Object[] getChildren() throws APIException;

    /** The selected entries. */
    IAgileList[] getSelection() throws APIException;

    /** An entry's value; for a list its selection joined with ";". */
    Object getValue() throws APIException;

    /** Selects entries by value; an unknown value is an APIException. */
    void setSelection(Object[] selection) throws APIException;
}