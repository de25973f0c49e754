/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A status of a workflow. */
public interface IStatus {

    String getName() throws APIException;

    Object getObjectId() throws APIException;

    /** The status type (pending, submit, review, released, complete). */
    Object getStatusType() throws APIException;
}