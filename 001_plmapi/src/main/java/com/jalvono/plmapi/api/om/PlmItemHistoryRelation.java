/*
 * Declares the item-history-relation type key, the keys of its attributes and a getUser method
 * that declares PlmException, so reading the user can fail and callers must handle it.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRelation;

/**
 * 
 * This is the interface contract for the <i>item-history-relation</i> Agile object. 
 * 
 */

public interface PlmItemHistoryRelation extends PlmRelation
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "item-history-relation";

	
	public static final String ATTRIB_ACTION 				= "action";
	public static final String ATTRIB_USER 					= "user";
	public static final String ATTRIB_LOCAL_TIME 			= "local-time";
	public static final String ATTRIB_USER_ACTION_TIME 		= "user-action-time";
	public static final String ATTRIB_DETAILS 				= "details";
	public static final String ATTRIB_COMMENTS 				= "comments";
	/**
	 * The revision key is "rev", not "revision" as in PlmItemWhereusedRelation.
	 */
	public static final String ATTRIB_REVISION 				= "rev";
	public static final String ATTRIB_SITE 					= "site";
	
	public String getUser()	throws PlmException;

	
}
