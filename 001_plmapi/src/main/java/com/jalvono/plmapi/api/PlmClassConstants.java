/*
 * Shared string names for common attributes and entities, so code that reads or sets values by
 * name uses one spelling. The class is abstract and holds only static constants, so its values are
 * read through the class name without an instance.
 */
package com.jalvono.plmapi.api;

/**
 * This abstract class defines constants for the specific entity and attribute
 * common names.
 *
 */
public abstract class PlmClassConstants
{
	// --- Common attribute names.
	public static final String ATTRIB_NUMBER = "number";
	public static final String ATTRIB_VERSION = "version";
	public static final String ATTRIB_REVISION = "revision";
	
	public static final String ATTRIB_FILE_NAME = "file-name";
	public static final String ATTRIB_FILE_SIZE = "file-size";
	public static final String ATTRIB_FILE_ID = "file-id";
	
	public static final String ATTRIB_CAD_LAST_VIEW_DATE = "cad-last-view-date";
	public static final String ATTRIB_CAD_SUB_TYPE = "cad-sub-type";
	public static final String ATTRIB_CAD_IDENT = "cad-ident";
	public static final String ATTRIB_CLASS_ID = "class-id";
	public static final String ATTRIB_CLASS_NAME = "class-name";
	
	/**
	 * Unlike the file- attributes above, this value has no file- prefix, so lookups must use the
	 * plain name description.
	 */
	public static final String ATTRIB_FILE_DESCRIPTION = "description";
	
	// User Object
	public static final String ATTRIB_FIRST_NAME = "first-name";
	public static final String ATTRIB_LAST_NAME = "last-name";
		
	// --- Common entity names.
	public static final String ENTITY_CHANGE = "change";
	public static final String ENTITY_SAVEDQUERY = "savedquery";
	public static final String ENTITY_DOCUMENT = "document";
	public static final String ENTITY_CAD_MODEL = "cad-model";
	public static final String ENTITY_PART = "part";
	/**
	 * A different name from the folder constant below; the two are separate entity names and are
	 * not interchangeable.
	 */
	public static final String ENTITY_FILE_FOLDER = "filefolder";
	public static final String ENTITY_FILE = "file";
	public static final String ENTITY_ROW = "row";
	public static final String ENTITY_FOLDER = "folder";
	
	// --- Attachments
	public static final String ENTITY_USER_DATA = "userdata";
	public static final String ENTITY_SERVER_DATA = "serverdata";
	
	// --- User
	public static final String ENTITY_USER = "user";
}
