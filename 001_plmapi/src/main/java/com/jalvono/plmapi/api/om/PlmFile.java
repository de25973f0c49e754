/*
 * Declares the file object's type key "file", the attribute keys for its values, one command name
 * built by getActionName and typed getters and setters for file name and size.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmObject;

/**
 * 
 * This is the interface contract for the <i>file</i> Agile object. 
 * 
 */

public interface PlmFile extends PlmObject 
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  					= "file";

	
	public static final String ATTRIB_FILE_NAME 				= "file-name";
	public static final String ATTRIB_FILE_DESCRIPTION 			= "file-description";
	public static final String ATTRIB_FILE_PATH 				= "file-path";
	
	public static final String ATTRIB_FILE_TYPE		 			= "file-type";
	public static final String ATTRIB_FILE_SIZE 				= "file-size";
	public static final String ATTRIB_FOLDER_NUMBER				= "folder-number";
	public static final String ATTRIB_FOLDER_DESCRIPTION 		= "folder-description";
	public static final String ATTRIB_FOLDER_VERSION 			= "folder-version";
	public static final String ATTRIB_TIMESTAMP 				= "timestamp";
	public static final String ATTRIB_FILE_ID 					= "file-id"; 
	
	//Commands
	public static final String ACTION_GET_COMPLETE_STRUCTURE			= PlmFactory.getActionName(OBJECT_TYPE, "getcompletestructure");

	public String getFileName();
	
	/**
	 * Size is a String in both directions, so any numeric parsing or formatting is up to the
	 * caller.
	 */
	public String getFileSize();
	public void setFileName(String value);
	public void setFileSize(String value);
	
}
