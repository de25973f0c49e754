/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.util.Collection;

/** A change (e.g. an ECO). */
public interface IChange extends IRoutable {

    /** Moves the change to one of its next statuses, with that status's approvers and observers. */
    void changeStatus(IStatus status, boolean auditRelease, String comment, boolean notifyOriginator,
            boolean notifyCcb, Collection notifyList, IDataObject[] approvers, IDataObject[] observers,
            boolean urgent) throws APIException;

    /** The first of the next statuses, or null. */
    IStatus getDefaultNextStatus() throws APIException;

    IStatus[] getNextStatuses() throws APIException;

    IWorkflow getWorkflow() throws APIException;

    /** The workflows the change may use. */
    IWorkflow[] getWorkflows() throws APIException;

    void setWorkflow(IWorkflow workflow) throws APIException;

    /** ChangeConstants.FLAG_IS_RELEASED_CHANGE: whether the change has been released. */
    boolean isFlagSet(Object flag) throws APIException;
}