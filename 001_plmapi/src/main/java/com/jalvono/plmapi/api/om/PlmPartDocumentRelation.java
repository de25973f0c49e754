/*
 * Declares the part-document-relation type key, its attribute keys, a lock option name and typed
 * accessors for the child's id and revision and for quantity;
 * PlmFactory.createPartDocumentRelation and PlmPartRevision.createDocumentRelation both return
 * this type.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;

/**
 * 
 * This is the interface contract for the <i>part-document-relation</i> Agile object. 
 * 
 */

public interface PlmPartDocumentRelation extends PlmBaseRelation
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "part-document-relation";
	/**
	 * These seventeen attribute keys match those of PlmPartPartRelation string for string, so code
	 * can handle both relation kinds with one set of keys.
	 */
	public static final String ATTRIB_CAD_COMPONENT     = "cad-component";
	public static final String ATTRIB_CAD_REFERENCE      = "cad-reference";
	public static final String ATTRIB_CAD_CONFIG         = "cad-config";
	public static final String ATTRIB_QUANTITY           = "quantity";
	public static final String ATTRIB_FIND_NUMBER        = "find-number";
	public static final String ATTRIB_REFERENCE_DESIGNATOR = "reference-designator";
	public static final String ATTRIB_SITES                  = "sites";
	public static final String ATTRIB_NOTES                  = "notes";
	public static final String ATTRIB_CAD_FILE_NAME          = "cad-file-name";
	public static final String ATTRIB_CAD_TRANSFORM          = "cad-transform";
	public static final String ATTRIB_CAD_SUB_TYPE            = "cad-sub-type";
	public static final String ATTRIB_RELATION_TYPE           = "relation-type";
	public static final String ATTRIB_MANUFACTURER            = "manufacturer";
	public static final String ATTRIB_PENDING_CHANGES         = "pending-changes";
	public static final String ATTRIB_RELINING                = "redlining";
	public static final String ATTRIB_ATTACHMENTS             = "attachments";
	public static final String ATTRIB_PSR                     = "psr";
	public static final String OPTION_LOCK                       = "lock";
	
	/**
	 * Every accessor declares PlmException, so both reads and writes can fail.
	 */
	public String getChildId() throws PlmException;
	public void setChildId(String value) throws PlmException;
	
	public String getChildRevision() throws PlmException;
	public void setChildRevision(String value) throws PlmException;
	
	/**
	 * Quantity is a String, not a number; any conversion is left to the caller.
	 */
	public String getQuantity() throws PlmException;
	public void setQuantity(String value) throws PlmException;
}
