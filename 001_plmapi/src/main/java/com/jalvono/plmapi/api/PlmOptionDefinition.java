package com.jalvono.plmapi.api;

/** option definition
 *
 */
public interface PlmOptionDefinition
{
    /**
     * Returns the name of this option
     * 
     * @return String containing option name
     */
    String getName();

    /** get the type
     * 
     * @return 
     */
    String getType();

    /**
     * Returns the value for this option
     * 
     * @return String containing option value
     */
    String getValue();
}
