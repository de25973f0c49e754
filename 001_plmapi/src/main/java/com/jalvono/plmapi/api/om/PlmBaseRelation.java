package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRelation;

/**
 *	The superclass for Agile Relationship objects.
 *
 */
public interface PlmBaseRelation extends PlmRelation {

    /**
     * Identifies the Base Relationship's child number attribute.
     */
    public static final String ATTRIB_NUMBER = "child-number";
    /**
     * Identifies the Base Relationship's child description attribute.
     */
    public static final String ATTRIB_DESCRIPTION = "child-description";
    /**
     * Identifies the Base Relationship's child revision attribute.
     */
    public static final String ATTRIB_REVISION = "child-revision";

    /**
     * Represents the cad-ident attribute.
     */
    public static final String ATTRIB_CAD_IDENT = "cad-ident";

	/**
	 * Use this method to get the Plm Object Child's id of this Relation.
	 * @return String with the Plm Object child id.
	 * 
	 * @throws PlmException
	 */
	public String getChildId() throws PlmException;
	/**
	 * Use this method to set the child id associated with this relation. 
	 * @param childId String with the Plm Object child id.
	 * 
	 * @throws PlmException
	 */
	public void setChildId(String childId) throws PlmException;
	/**
	 * Returns the description attribute of the Agile child object.
	 * @return The child object description attribute value as a string
	 * or null if not set.
	 * @throws PlmException
	 */
	public String getChildDescription() throws PlmException;

	/**
	 * Set the description attribute value on the Agile child object.
	 * @param childDescription The value to set to the attribute.
	 * @throws PlmException
	 */
	public void setChildDescription(String childDescription) throws PlmException;

	/**
	 * Returns the revision attribute value of the Agile child object.
	 * @return the revision attribute value as a string. Returns null if not set.
	 * @throws PlmException
	 */
	public String getChildRevision() throws PlmException;

	/**
	 * Sets the revision attribute value of the Agile child object.
	 * @param childRevision The value to set to the attribute.
	 * @throws PlmException
	 */
	public void setChildRevision(String childRevision) throws PlmException;
	
    /**
     * Sets the cad-ident attribute value for this relation.
     * @throws PlmException
     */
	public void setCadIdent(String cadIdent)
		throws PlmException;
}
