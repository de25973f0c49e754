/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Collection;

/** An object that moves through a workflow (changes; file folders when the data routes them). */
public interface IRoutable extends IDataObject {

    /** The current status, or null when the object is not in a workflow. */
    IStatus getStatus() throws APIException;

    /** Approvers (IUser or IUserGroup) of a status. */
    IDataObject[] getApproversEx(IStatus status) throws APIException;

    /** Observers (IUser or IUserGroup) of a status. */
    IDataObject[] getObserversEx(IStatus status) throws APIException;

    /** Approves at the current status; the password must be the current user's. */
    void approve(String password, String comment, Collection notifyList) throws APIException;

    /** Rejects at the current status; the password must be the current user's. */
    void reject(String password, String comment, Collection notifyList) throws APIException;

    void comment(boolean notifyOriginator, boolean notifyChangeCoordinator, boolean notifyCcb, String comment,
            Collection notifyList) throws APIException;
}