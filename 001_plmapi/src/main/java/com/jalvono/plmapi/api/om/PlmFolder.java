package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmObject;

/**
 * 
 * This is the interface contract for the <i>folder</i> Agile object. 
 * 
 */

public interface PlmFolder extends PlmObject 
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "folder";

	
	/**
	 * Attribute keys for folders. ATTRIB_HAS_PARENT holds the key "has-parent".
	 */
	public static final String ATTRIB_NAME 					= "name";
	public static final String ATTRIB_ID 					= "id";
	public static final String ATTRIB_TYPE 					= "type";
	public static final String ATTRIB_HAS_PARENT 			= "has-parent";
	
	/**
	 * Returns the folder id, which is stored under the "id" key.
	 */
	public String getID();

	
}
