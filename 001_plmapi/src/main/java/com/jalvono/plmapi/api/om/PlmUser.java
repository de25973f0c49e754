/*
 * Declares the user object type string, the attribute keys for id, first name and last name, and
 * an ID getter.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmObject;

public interface PlmUser extends PlmObject {
    public static final String  OBJECT_TYPE     = "user";

    public static final String  ATTRIB_ID = "id";    
    public static final String  ATTRIB_FIRST_NAME = "first-name";    
    public static final String  ATTRIB_LAST_NAME = "last-name";
    
    String getID();
}
