package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

/**
 * 
 * This is the interface contract for the <i>file-container-relation</i> Agile object. 
 * 
 */

public interface PlmFileContainerRelation extends PlmRelation
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "file-container-relation";

	
	/**
	 * Same key string as PlmFile.ATTRIB_FOLDER_NUMBER.
	 */
	public static final String ATTRIB_FOLDER_NUMBER			= "folder-number";

	
	/**
	 * The folder number is returned as a String.
	 */
	public String getFolderNumber();

	
}
