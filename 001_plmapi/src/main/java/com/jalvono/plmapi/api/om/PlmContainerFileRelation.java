/*
 * Holds only constants: the type key and the attribute keys of a container file relation, with no
 * accessor methods.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

public interface PlmContainerFileRelation extends PlmRelation
{
	public static final String OBJECT_TYPE = "container-file-relation";

	public static final String ATTRIB_FILE_NAME = "file-name";
	public static final String ATTRIB_FILE_DESCRIPTION = "file-description";
	public static final String ATTRIB_FILE_PATH =  "file-path";
	public static final String ATTRIB_FILE_TYPE = "file-type";
	public static final String ATTRIB_FILE_SIZE  = "file-size";
	public static final String ATTRIB_LAST_VIEW_DATE  = "last-view-date";
	/**
	 * Same key text as PlmDocumentFileRelation.ATTRIB_CHECK_OUT_LOCATION, even though the constant
	 * name differs. The other file keys here also repeat that interface's values.
	 */
	public static final String ATTRIB_CHECKOUT_LOCATION  = "checkout-location";
	public static final String ATTRIB_FILE_DOCUMENT_TEXT   = "file-document-text";
	public static final String ATTRIB_CAD_LAST_VIEW_DATE    = "cad-last-view-date";



}
