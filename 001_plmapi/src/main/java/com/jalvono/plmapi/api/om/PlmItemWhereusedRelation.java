/*
 * Declares the item-where-used-relation type key, the keys of its attributes and a getType method,
 * which declares no checked exception.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

/**
 * 
 * This is the interface contract for the <i>item-where-used-relation</i> Agile object. 
 * 
 */

public interface PlmItemWhereusedRelation extends PlmRelation
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "item-where-used-relation";

	
	public static final String ATTRIB_PARENT_NUMBER			= "parent-number";
	public static final String ATTRIB_REVISION				= "revision";
	public static final String ATTRIB_TYPE					= "type";
	public static final String ATTRIB_DESCRIPTION			= "description";
	public static final String ATTRIB_SITES					= "sites";
	/**
	 * quantity, find-number, notes, sites and the cad- keys other than cad-ident use the same
	 * strings as the constants of the same name in PlmPartPartRelation, so either constant works
	 * as the key for that value.
	 */
	public static final String ATTRIB_QUANTITY				= "quantity";
	public static final String ATTRIB_FIND_NUMBER				= "find-number";
	public static final String ATTRIB_NOTES					= "notes";
	public static final String ATTRIB_CAD_FILE_NAME				= "cad-file-name";
	public static final String ATTRIB_CAD_TRANSFORM				= "cad-transform";
	public static final String ATTRIB_CAD_IDENT					= "cad-ident";
	public static final String ATTRIB_CAD_COMPONENT				= "cad-component";
	public static final String ATTRIB_CAD_REFERENCE				= "cad-reference";
	public static final String ATTRIB_CAD_CONFIG				= "cad-config";

	public String getType();

	
}
