package com.jalvono.plmapi.api;

/**
 * An item that represents an event type in the status. Each event has a type
 * which instructs the caller whether this event is an informational note,
 * warning, or error.
 *
 */
public interface PlmStatusEvent
{
    /**
     * Returns type of possible status event types.
     * 
     * @return type of possible status event types.
     */
    String getType();

    /**
     * Returns the line number contained within the original header. For
     * error events that occur internal to the API, the
     * <code>getContext()</code> method will return a standard error
     * string.
     * 
     * @return The line number associated of the value closest to the error
     *        event.
     */
    Integer getLineNumber();

    /**
     * Returns the message context. This context will contain a portion of the
     * original input message that has some relevance to the error message
     * returned. The amount of information will depend upon the information
     * available at the time of the error and the type of error.
     * 
     * @return the underlying xml node value that is closest to the error
     *        event.
     */
    String getContext();

    /**
     * Returns the event message.
     * 
     * @return The human readable message contained within this event for an
     *        UI.
     */
    String getMessage();

    /**
     * Returns the message code. This value represents the internal message
     * code of this event.
     * 
     * @return The message code for this event.
     */
    String getCode();

    /** set the code
     * 
     * @param code 
     */
    void setCode(String code);
}
