package com.jalvono.plmapi.api;

/** an option passed via the request.
 * 
 *
 */
public interface PlmOption extends PlmParameter
{
    /** set the value
     * 
     * @param value 
     */
    void setValue(String value);
}
