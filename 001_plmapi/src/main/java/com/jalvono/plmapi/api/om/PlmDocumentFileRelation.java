/*
 * Defines the relation from a document to a stored file. It declares the type key, keys for file,
 * folder, check-out and viewing data, and String accessors for the file id, name, path, size and
 * type. None of these accessors declares a checked exception, unlike the PlmException-throwing
 * accessors of PlmDocumentDocumentRelation.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

public interface PlmDocumentFileRelation extends PlmRelation
{
	public static final String OBJECT_TYPE = "document-file-relation";
	
	public static final String ATTRIB_FILE_SIZE = "file-size";
	public static final String ATTRIB_FILE_NAME = "file-name";
	public static final String ATTRIB_FILE_PATH = "file-path";
	public static final String ATTRIB_FILE_TYPE = "file-type";
	public static final String ATTRIB_FILE_ID  = "file-id";
	public static final String ATTRIB_FILE_DESCRIPTION  = "file-description"; 
	public static final String ATTRIB_FOLDER_NUMBER = "folder-number"; 
	public static final String ATTRIB_FOLDER_DESCRIPTION  = "folder-description";
	public static final String ATTRIB_FOLDER_VERSION   = "folder-version";
	public static final String ATTRIB_CHECK_OUT_USER  = "check-out-user";
	public static final String ATTRIB_CHECK_OUT_DATE      = "check-out-date";
	public static final String ATTRIB_MODIFIED_DATE = "modified-date";
	public static final String ATTRIB_LAST_VIEW_DATE  = "last-view-date";
	/**
	 * The constant name differs from PlmContainerFileRelation.ATTRIB_CHECKOUT_LOCATION, but the
	 * key text is the same.
	 */
	public static final String ATTRIB_CHECK_OUT_LOCATION     = "checkout-location";
	public static final String ATTRIB_ATTACHMENT_TYPE     = "attachment-type";
	public static final String ATTRIB_FILE_DOCUMENT_TEXT    = "file-document-text";
	public static final String ATTRIB_CAD_LAST_VIEW_DATE     = "cad-last-view-date";
	
	public String getFileId();
	public void setFileId(String fileId);
	
	public void setFileName(String fileName);
	public void setFilePath(String filePath);
	
	public String getFileName();
	public String getFilePath();
	
	/**
	 * The file size is a String here, so this interface implies no numeric range or overflow
	 * handling.
	 */
	public String getFileSize();
	public void setFileSize(String fileSize);
	
	public String getFileType();
	public void setFileType(String fileType);
}
