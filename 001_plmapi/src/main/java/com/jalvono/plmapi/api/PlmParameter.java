package com.jalvono.plmapi.api;

/**
 * PlmParameter describe simple key-value pairs that are used for the
 * configuration of the PLM-API server.
 *
 */
public interface PlmParameter
{
    /** Returns the key value for this attribute
     * 
     * @return string containing the key.
     */
    String getName();

    /** get the value for this attribute
     * 
     * @return string containing the value.
     */
    String getValue();
}
