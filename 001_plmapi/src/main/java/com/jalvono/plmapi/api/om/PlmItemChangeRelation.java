package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

/**
 * 
 * This is the interface contract for the <i>item-change-relation</i> Agile object. 
 * 
 */
public interface PlmItemChangeRelation extends PlmRelation
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "item-change-relation";
	
	/**
	 * This interface declares only attribute keys and no accessors. Values are read by these key
	 * strings.
	 */
	public static final String ATTRIB_CHANGE_NUMBER			= "change-number";	
	public static final String ATTRIB_CHANGE_TYPE			= "change-type";	
	public static final String ATTRIB_SITES					= "sites";	
	public static final String ATTRIB_NEW_REV				= "new-rev";	
	public static final String ATTRIB_CHANGE_STATUS			= "change-status";	
	public static final String ATTRIB_CHANGE_DESCRIPTION	= "change-description";	
	
}
