package com.jalvono.plmapi.api;

import com.jalvono.share.util.DateTime;

import java.util.Collection;
import java.util.List;

/**
 * The Status object contains a status type along an ordered collection of
 * events that provide the details of the status that pertain to the
 * operation.
 *
 */
public interface PlmStatus
{
    /**
     * The status type is a constant string describing the types of statuses
     * that are possible.
     * @return Returns a constant string describing the types of statuses that are possible. The values that are possible are:
     * <ul><li>SUCCESS</li> <li>INFO</li> <li>WARNING</li> <li>ERROR</li> <li>FATAL</li> </ul>
     */
    String getType();

    /**
     * The success flag can be used by the caller to determine whether or not
     * the call was successful.
     * 
     * @return Returns a boolean value that is false if the caller should not
     *        process the data section of the response and should instead
     *        process the status error details to assess and recover from the
     *        error condition. If the operation was not successful.
     */
    boolean isSuccess();

    /**
     * Determine whether or not the status has fatals.
     * 
     * @return true if fatals were returned in the status, false otherwise.
     */
    boolean hasFatals();

    /**
     * Determine whether or not the status has errors.
     * 
     * @return true if errors were returned in the status, false otherwise.
     */
    boolean isError();

    /**
     * Determine whether or not the status has errors.
     * 
     * @return true if errors were returned in the status, false otherwise.
     */
    boolean hasErrors();

    /**
     * Determine whether or not the status has warnings.
     * 
     * @return true if warnings were returned in the status, false otherwise.
     */
    boolean isWarning();

    /**
     * Determine whether or not the status has warnings.
     * 
     * @return true if warnings were returned in the status, false otherwise.
     */
    boolean hasWarnings();

    /**
     * Determine whether or not the status has info statuses.
     * 
     * @return true if info statuses were returned in the status, false
     *        otherwise.
     */
    boolean isInfo();

    /**
     * Determine whether or not the status has info statuses.
     * 
     * @return true if info statuses were returned in the status, false
     *        otherwise.
     */
    boolean hasNotes();

    /**
     * Returns a value representing the Agile-specific code for the overall
     * status of the message.
     * 
     * @return The agile-specific code associated with this operation.
     */
    String getCode();

    /**
     * Returns the message describing the Agile-defined status code.
     * 
     * @return The message associated with the operation.
     */
    String getMessage();

    /**
     * Returns the timestamp that represents the time that the operation
     * started execution. Note that care must be taken, when comparing this
     * value to other timestamps that may be present because of the potential
     * that the other timestamps were not set using the same clock.
     * 
     * @return Returns the timestamp of when the operation execution started.
     */
    DateTime getStartTimeStamp();

    /**
     * Returns the time representing the execute finish.
     * 
     * @return time object.     */
    DateTime getEndTimeStamp();

    /**
     * Stamps the time when the response is sent.
     * 
     * @param endTimestamp
     *            Date time to use for this message timestamp. This parameter
     *            must be a valid date.
     */
    void setEndTimeStamp(DateTime endTimestamp);

    /**
     * Gets the errors.
     * 
     * @return the errors.
     */
    List getErrors();

    /**
     * Gets the fatals.
     * 
     * @return the fatals.
     */
    List getFatals();

    /**
     * Gets the infos.
     * 
     * @return the infos.
     */
    List getNotes();

    /**
     * Gets the warnings.
     * 
     * @return the warnings.
     */
    List getWarnings();

    /**
     * Gets all the statuses.
     * @return collection.     */
    List getAllStatuses();

    /**
     * Adds a status event to this status.
     * 
     * @param event Status event
     */
    void add(PlmStatusEvent event);

    /**
     * Merge the multiple statuses into this status.
     * 
     * @param statusList
     *            The statuses to merge into this status.
     */
    void mergeStatus(Collection statusList);

    /**
     * Merges the status into this status.
     * 
     * @param status
     *            The status to merge into this status.
     */
    void mergeStatus(PlmStatus status);
}
