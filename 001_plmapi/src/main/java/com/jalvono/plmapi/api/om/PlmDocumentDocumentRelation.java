/*
 * Defines a relation between a parent document and a child document. It declares the type key,
 * attribute keys for CAD placement and related data, a lock option key, and accessors for the
 * child's id, the child's revision and the quantity. Through PlmBaseRelation it joins the common
 * relation contract, and every method declared here may throw PlmException.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;

public interface PlmDocumentDocumentRelation extends PlmBaseRelation
{
	public static final String OBJECT_TYPE = "document-document-relation";

	// attributes
	public static final String ATTRIB_CAD_COMPONENT  = "cad-component";
	public static final String ATTRIB_CAD_REFERENCE = "cad-reference";
	public static final String ATTRIB_CAD_CONFIG = "cad-config";
	public static final String ATTRIB_QUANTITY = 	"quantity";
	public static final String ATTRIB_FIND_NUMBER = "find-number";
	public static final String ATTRIB_REFERENCE_DESIGNATOR = "reference-designator";
	public static final String ATTRIB_SITES = "sites";
	public static final String ATTRIB_NOTES = "notes";
	public static final String ATTRIB_CAD_FILE_NAME = "cad-file-name";
	public static final String ATTRIB_CAD_TRANSFORM = "cad-transform";
	public static final String ATTRIB_CAD_SUB_TYPE = "cad-sub-type";
	public static final String ATTRIB_RELATION_TYPE = "relation-type";
	public static final String ATTRIB_MANUFACTURER = "manufacturer";
	public static final String ATTRIB_PENDING_CHANGES = "pending-changes";
	/**
	 * The key text is "redlining" even though the constant is named ATTRIB_RELINING. Refer to it
	 * by the constant, not by a name inferred from the text.
	 */
	public static final String ATTRIB_RELINING = "redlining";
	public static final String ATTRIB_ATTACHMENTS = "attachments";
	public static final String ATTRIB_PSR = "psr";
	
	// options
	public static final String OPTION_LOCK = "lock";
	
	public String getChildId() throws PlmException;
	public void setChildId(String childId) throws PlmException;
	
	public String getChildRevision() throws PlmException;
	public void setChildRevision(String childRevision) throws PlmException;

	/**
	 * The quantity is carried as a String, not a number, so parsing and range checks are left to
	 * the caller.
	 */
	public String getQuantity() throws PlmException;
	public void setQuantity(String quantity) throws PlmException;
	
	/**
	 * These four CAD and relation-type fields can only be written through this interface; it
	 * declares no matching getters for them.
	 */
	public void setCadComponent(String cadComponent) throws PlmException;
	public void setCadConfig(String cadConfig) throws PlmException;
	public void setCadFileName(String cadFileName) throws PlmException;
	public void setRelationType(String relationType) throws PlmException;
}
