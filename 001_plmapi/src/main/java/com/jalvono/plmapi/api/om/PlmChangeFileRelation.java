package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

/**
 * A relationship between an ECO and its file attachments.
 * The relationship has information about the file associated with this relation. 
 *
 */
public interface PlmChangeFileRelation extends PlmRelation {
	
	/**
	 * Identifies a change file relation object.
	 */
	public static final String OBJECT_TYPE = "change-file-relation";
	
	/**
	 * The name of the file associated with this Relationship.  
	 */
	public static final String ATTRIB_FILE_NAME = "file-name";

	/**
	 * A description for the file associated with this Relationship.
	 */
	public static final String ATTRIB_FILE_DESCRIPTION = "file-description";
	
    /**
     * The file size.
     */
    public static final String ATTRIB_FILE_SIZE = "file-size";
	
    /**
     * The file type.
     */
    public static final String ATTRIB_FILE_TYPE = "file-type";
    
    /**
     * The number of the folder containing this file, if it is part of a folder 
     */
    public static final String ATTRIB_FOLDER_NUMBER = "folder-number";
    
    /**
     * The version of the folder containing this file, if it is part of a folder 
     */
    public static final String ATTRIB_FOLDER_VERSION = "folder-version";
    
    /**
     * The user who has currently checked out this file, if the file is checked out 
     */
    public static final String ATTRIB_CHECK_OUT_USER = "check-out-user";
    
    /**
     * The date that this file was checked out, if the file is checked out 
     */
    public static final String ATTRIB_CHECK_OUT_DATE = "check-out-date";
    
    /**
     * The date that the file was last modified 
     */
    public static final String ATTRIB_MODIFIED_DATE = "modified-date";
    
    /**
     * The date that the property information for the file was last modified 
     */
    public static final String ATTRIB_LAST_MODIFIED_DATE = "last-modified-date";
    
    /**
     * The date that the file was last viewed 
     */
    public static final String ATTRIB_LAST_VIEW_DATE = "last-view-date";

    /**
     * The full path of the folder to which this file is checked out
     */
    public static final String ATTRIB_CHECK_OUT_FOLDER = "check-out-folder";

    /**
     * The type attribute.
     */
    public static final String ATTRIB_TYPE = "type";
    
    /**
     * The document text of the file.
     */
    public static final String ATTRIB_FILE_DOCUMENT_TEXT = "file-document-text";

	/**
	 * Returns the type of this relation.
	 */
	public String getType();
}
