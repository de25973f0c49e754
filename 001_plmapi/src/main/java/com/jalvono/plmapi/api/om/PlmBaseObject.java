package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;

/**
 * The superclass for PLM Objects.
 *
 */
public interface PlmBaseObject extends PlmObject 
{
    /**
     *  Identifies a Base object's number attribute.
     */
    public static final String ATTRIB_NUMBER = "number";
    /**
     *  Identifies a Base object's description attribute
     */
    public static final String ATTRIB_DESCRIPTION = "description";
    /**
     *  Identifies a Base object's revision attribute
     */
    public static final String ATTRIB_REVISION = "revision";
    /**
     *  Identifies a Base object's class id attribute
     */
    public static final String ATTRIB_CLASS_ID = "class-id";
    /**
     *  Identifies a Base object's class name attribute
     */
    public static final String ATTRIB_CLASS_NAME = "class-name";
 
	/**
	 * Identifies the action to load the base object with attributes from the server
	 */
	public static final String ACTION_LOAD = "load";
	
	/**
	 * Identifies the action to perform the Quick Search Operation
	 */
	public static final String ACTION_QUICKSEARCH = "quick-search";

	/**
	 * Provides the plm base object number.
	 * @return String containing the plm base object number.
	 * 
	 * @throws PlmException if there is a problem retrieving the value from the server.
	 */
	public String getNumber() throws PlmException;

	/**
	 * Set the plm base object's number.
	 * @param number The number to which the plm base object must be set to.
	 * 
	 * @throws PlmException If there is a problem setting the number.
	 */
	public void setNumber(String number) throws PlmException;

	/**
	 * Provides the plm base object description. 
	 * @return String containing the plm base object description.
	 * @exception PlmException If there is a problem retrieving the description.
	 */
	public String getDescription ( )throws PlmException;

	/**
	 * Set the plm base object description.
	 * @param description String containing the description.
	 * @exception PlmException
	 */
	public void setDescription (String description) throws PlmException;

}
