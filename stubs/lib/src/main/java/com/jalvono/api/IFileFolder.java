/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A file folder: versions of a files table, checked out and in. */
public interface IFileFolder extends IRoutable {

    void cancelCheckout() throws APIException;

    void checkIn() throws APIException;

    /** Checks out: a new working version becomes the newest and current version. */
    void checkOutEx() throws APIException;

    Object getCurrentVersion() throws APIException;

    /** Version numbers (Integer), newest first. */
    Object[] getVersions() throws APIException;

    boolean isCheckedOut() throws APIException;

    void setCurrentVersion(Object version) throws APIException;
}