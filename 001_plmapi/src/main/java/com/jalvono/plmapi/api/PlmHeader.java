package com.jalvono.plmapi.api;

import java.util.Map;

/**
 * The header section of request and response messages will contain
 * key-value pairs that have been formatted following the request header
 * pattern.
 *
 */
public interface PlmHeader
{
    /**
     * Returns the session that was returned from the server.
     * 
     * @return
     *        Returns session id string
     */
    String getSessionId();

    /**
     * Gets the message type
     * 
     * @return the type
     */
    String getType();

    /**
     * Returns the operation name
     * 
     * @return String containing operation name
     */
    String getOperationName();

    /**
     * Returns the value of the requested parameter.
     * 
     * @param name
     *            The name of the header parameter to return
     * @return Returns the value of the requested parameter. Null if the
     *        requested parameter is not found in the header.
     */

    String getParameterValue(String name);

    /**
     * Returns the value(s) for a multi-valued parameter.
     * 
     * @param name
     *            The name of the header parameter (a multi-valued parameter) to
     *            return. For get method should return null if the name-value
     *            pair TYPEs in the request/response header are not equal.
     * @return Returns the values of the requested parameter. Null if the
     *        requested parameter is not found in the header.
     */
    String[] getParameterValues(String name);

    /**
     * Set a name-value pair in the header section of the message
     * 
     * @param name
     *            The name of the header parameter to add.
     * @param value
     *            The value of the header parameter to add.
     */
    void setParameter(String name, String value);

    /**
     * Set a name-value pair in the header section of the message
     * 
     * @param name
     *            The name of the header parameter (multi-valued param) to add.
     * @param values
     *            The values of the header parameter (multi-valued param) to
     *            add. The type of all name-value pairs in the parameters map
     *            should be the same.
     */
    void setParameter(String name, String[] values);

    /**
     * This method should return a map that contains key-value pairs of all of
     * header parameters set in the header
     * 
     * @return Returns a map of all of the key-value pairs in the header. The
     *        key should be a String object and the value should be a String
     *        array object.
     */
    Map getParameters();

    /**
     * Sets the operation name
     * 
     * @param operationName
     */
    void setOperationName(String operationName);

    /**
     * Copies the parameters from the specified header into this header
     * overwriting the parameters where the overlap occurs.
     * 
     * @param header
     *            Header to copy into this header.
     */
    void copyParameters(PlmHeader header);
}
