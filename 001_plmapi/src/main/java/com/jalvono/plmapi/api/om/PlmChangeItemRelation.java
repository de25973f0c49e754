package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRelation;

/**
 * A relationship between an ECO and its Affected Items.
 * The relationship has information regarding specific affected item references. 
 *  
 */
public interface PlmChangeItemRelation extends PlmRelation{

	
	/**
	 * Identifies a changeitem relation object.
	 */
	public static final String OBJECT_TYPE = "change-item-relation";
	
	/**
	 * An affected item number.
	 */
	public static final String ATTRIB_ITEM_NUMBER = "item-number";

	/**
	 * The affected item's function.
	 */
	
    public static final String ATTRIB_FUNCTION = "function";

	/**
	 * The lifecycle phase of the affected item.
	 */
	public static final String ATTRIB_LIFECYCLE_PHASE = "lifecycle-phase";

    /**
     * The redline status.
     */
    public static final String ATTRIB_RELINING = "redlining";

    /**
     * The attachments.
     */
    public static final String ATTRIB_ATTACHMENTS = "attachments";

    /**
     * The affected item's manufacturer.
     */
    public static final String ATTRIB_MANUFACTURER = "manufacturer";

    /**
     * The pending changes for the Affected Item. 
     */
    public static final String ATTRIB_PENDING_CHANGES = "pending-changes";

    /**
     * The psr attribute of the affected item.
     */
    public static final String ATTRIB_PSR = "psr";

    /**
     * This is the affected item's description property.
     */
    public static final String ATTRIB_ITEM_DESCRIPTION = "item-description";
   
    /**
     * The sites of the affected item.
     */
    public static final String ATTRIB_SITES = "sites";

    /**
     * The affected item's original revision
     * Previous Revision.
     */
    public static final String ATTRIB_OLD_REV = "old-rev";
   
    /**
     * The affected item's new revision.
     */
    public static final String ATTRIB_NEW_REV = "new-rev";
   
    /**
     * Existing Lifecycle Phase. 
     */
    public static final String ATTRIB_OLD_LIFECYCLE_PHASE = "old-lifecycle-phase";

    /**
     * The date that the part becomes effective.
     */
    public static final String ATTRIB_EFFECTIVE_DATE = "effective-date";

    /**
     * Indicates if the item has been ordered but not received yet.
     */
    public static final String ATTRIB_ON_ORDER = "on-order";
   
    /**
     * The date when the part will become obsolete.
     */
    public static final String ATTRIB_OBSOLETE_DATE = "obsolete-date";
    
    /**
     * How many units of this item are currently being
     *  worked on (i.e. on the shop floor).
     */
    public static final String ATTRIB_WORK_IN_PROGRESS = "work-in-progress";

    /**
     * The amount of finished goods that are in stock that use
     *  this item.
     */
    public static final String ATTRIB_FINISHED_GOODS = "finished-goods";

    /**
     * How many units of this item are currently in parts stock inventory.
     */
    public static final String ATTRIB_STOCK = "stock";
    
    /**
     * How many units of this item are currently being installed
     *   or used in the field.
     */
    public static final String ATTRIB_FIELD = "field";
   
    /**
     * The weight of this part.
     */
    public static final String ATTRIB_MASS = "mass";

    
	/**
	 * Use this method to get the Affected Item's number.
	 * @return String representing the Affected Item's number.
	 * @throws PlmException is there is an error accessing the attribute.
	 */
	public String getAffectedItemNumber() throws PlmException;
	/**
	 * Use this method to get the function.
	 * @return String representing the function
	 * @throws PlmException An exception is thrown if there is an error accessing the attribute
	 */
	public String getFunction() throws PlmException;
	/**
	 * @return String representing the old rev 
	 * @throws PlmException  An exception is thrown if there is an error accessing the attribute
	 */
	public String getOldRev() throws PlmException;
	/**
	 * @return String representing the rev value.
	 * @throws PlmException An exception is thrown if there is an error accessing the attribute
	 */
	public String getRev() throws PlmException;
	/**
	 * @return String representing the lifecycle phase.
	 * @throws PlmException An exception is thrown if there is an error accessing the attribute
	 */
	public String getLifeCyclePhase() throws PlmException;
	/**
	 * Use this method to set the affected item's number
	 * @param affectedItemNumber String representing the Affected item's number
	 * @throws PlmException
	 */
	public void setAffectedItemNumber(String affectedItemNumber) throws PlmException;
	/**
	 * Use this method to set the function
	 * @param function String representing the function
	 * @throws PlmException An Exception is thrown if there is an error accessing the attribute.
	 */
    public void setFunction(String function) throws PlmException;
	/**
	 * Use this method to set the old rev
	 * @param oldRev String representing the old revision
	 * @throws PlmException  An Exception is thrown if there is an error accessing the attribute.
	 */
	public void setOldRev(String oldRev) throws PlmException;
	/**
	 * Use this method to set the rev
	 * @param rev String representing the rev of the object.
	 * @throws PlmException  An Exception is thrown if there is an error accessing the attribute.
	 */
	public void setRev(String rev) throws PlmException;
	/**
	 * Use this method to set the lifecycle phase.
	 * @param lifeCyclePhase String representing the lifecycle phase that the object would be in.
	 * @throws PlmException  An Exception is thrown if there is an error accessing the attribute.
	 */
	public void setLifeCyclePhase(String lifeCyclePhase) throws PlmException;
}
