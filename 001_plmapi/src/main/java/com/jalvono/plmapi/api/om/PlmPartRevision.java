/*
 * Declares the part object's contract: the type key "part", attribute keys, the names of the
 * commands a part accepts, getters and setters for its common attributes, and two methods that
 * link it to a document or to another part. Every accessor and link method declares PlmException,
 * and every typed attribute value is a String. The link methods return PlmPartDocumentRelation and
 * PlmPartPartRelation, the types PlmFactory builds from the part-document-relation and
 * part-part-relation entities, and PlmFactory.createPartRevision returns a PlmPartRevisionImpl for
 * this interface.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;

/**
 * 
 * This is the interface contract for the PartRevision object. 
 * The Agile Object for this interface is part.
 * 
 */

public interface PlmPartRevision extends PlmExtendedObject 
{
	/**
	 * PartRevision object type.
	 */
	public static final String OBJECT_TYPE  				 =  "part";
	
	/**
	 * Only some keys have typed accessors in this interface: category, type, the two revision
	 * dates and size do, while is-pending, class-id, class-name, effectivity-date, shippable-item
	 * and the two compliance keys have none here.
	 */
	public static final String ATTRIB_CATEGORY 					= "category";	
	public static final String ATTRIB_TYPE 						= "type";	
	/**
	 * The revision dates are read and written as Strings by getRevisionIncorporateDate,
	 * getRevisionReleaseDate and their setters, so no date type or format is enforced by this
	 * contract.
	 */
	public static final String ATTRIB_REVISION_INCORPORATE_DATE = "rev-incorporate-date";
	public static final String ATTRIB_REVISION_RELEASE_DATE 	= "rev-release-date";
	public static final String ATTRIB_SIZE 						= "size";
	public static final String ATTRIB_IS_PENDING 				= "is-pending";
	public static final String ATTRIB_CLASS_ID 					= "class-id";
	public static final String ATTRIB_CLASS_NAME 				= "class-name";
	public static final String ATTRIB_EFFECTIVITY_DATE 			= "effectivity-date"; 
	public static final String ATTRIB_SHIPPABLE_ITEM 			= "shippable-item"; 
	public static final String ATTRIB_COMPLIANCE_CALCULATED_DATE 			= "compliance-calculated-date"; 
	public static final String ATTRIB_OVERALL_COMPLIANCE 			= "overall-compliance";
	
	//Commands
	public static final String ACTION_ADD_TO_RECENTLY_VISITED 	= PlmFactory.getActionName(OBJECT_TYPE, "addtorecentlyvisited");
	/**
	 * Each action name comes from getActionName with OBJECT_TYPE "part" and a lower-case command
	 * word, so changing OBJECT_TYPE changes every action name in this list.
	 */
	public static final String ACTION_CREATE 					= PlmFactory.getActionName(OBJECT_TYPE, "create");
	public static final String ACTION_CREATE_STRUCTURE 			= PlmFactory.getActionName(OBJECT_TYPE, "createstructure");
	public static final String ACTION_CREATE_RELATIONS 			= PlmFactory.getActionName(OBJECT_TYPE, "createrelations");
	public static final String ACTION_DELETE 					= PlmFactory.getActionName(OBJECT_TYPE, "delete");
	public static final String ACTION_EXECUTE_QUERY 			= PlmFactory.getActionName(OBJECT_TYPE, "executequery");
	public static final String ACTION_FIND_OBJECT 				= PlmFactory.getActionName(OBJECT_TYPE, "findobject");	
	public static final String ACTION_GET_ASSIGNED_ITEM 		= PlmFactory.getActionName(OBJECT_TYPE, "getassigneditem");
	public static final String ACTION_GET_CAD_ASSOCIATION 		= PlmFactory.getActionName(OBJECT_TYPE, "getcadassociation");
	public static final String ACTION_GET_COMPLETE_STRUCTURE 	= PlmFactory.getActionName(OBJECT_TYPE, "getcompletestructure");
	public static final String ACTION_GET_NEXT_AUTONUMBER 		= PlmFactory.getActionName(OBJECT_TYPE, "getnextautonumber");
	public static final String ACTION_GET_OPTIONS 				= PlmFactory.getActionName(OBJECT_TYPE, "getoptions");
	public static final String ACTION_GET_PROPERTIES 			= PlmFactory.getActionName(OBJECT_TYPE, "getproperties");
	public static final String ACTION_GET_REVISION_TO_CAD 		= PlmFactory.getActionName(OBJECT_TYPE, "getrevisiontocad");
	public static final String ACTION_GET_STRUCTURE 			= PlmFactory.getActionName(OBJECT_TYPE, "getstructure");
	public static final String ACTION_GET_USERS_WITH_PRIVILEGE 	= PlmFactory.getActionName(OBJECT_TYPE, "getuserswithprivilege");
	public static final String ACTION_GET_WHEREUSED 			= PlmFactory.getActionName(OBJECT_TYPE, "getwhereused");
	public static final String ACTION_LOAD 						= PlmFactory.getActionName(OBJECT_TYPE, "load");
	public static final String ACTION_LOAD_METADATA 			= PlmFactory.getActionName(OBJECT_TYPE, "loadmetadata");
	public static final String ACTION_QUICK_SEARCH 				= PlmFactory.getActionName(OBJECT_TYPE, "quicksearch");
	public static final String ACTION_SEND_TO_USERS 			= PlmFactory.getActionName(OBJECT_TYPE, "sendtousers");
	public static final String ACTION_UPDATE 					= PlmFactory.getActionName(OBJECT_TYPE, "update");
	
	// Readable Attibutes
	public String getCategory() throws PlmException;
	/**
	 * Description, lifecycle state, product lines and revision have accessors but no matching
	 * ATTRIB_ constant declared in this interface.
	 */
	public String getDescription() throws PlmException;
	public String getLifecycleState() throws PlmException;
	public String getProductLines() throws PlmException;
	public String getRevision() throws PlmException;
	public String getType() throws PlmException;
	public String getRevisionIncorporateDate()throws PlmException; 
	public String getRevisionReleaseDate()throws PlmException;
	public String getSize()throws PlmException;

	// Writable attributes
	public void setCategory(String value) throws PlmException;
	/**
	 * Setters take Strings for every attribute, including dates and size, and each declares
	 * PlmException.
	 */
	public void setDescription(String value) throws PlmException;
	public void setLifecycleState(String value) throws PlmException;
	public void setProductLines(String value) throws PlmException;
	public void setRevision(String value) throws PlmException;
	public void setType(String value) throws PlmException;
	public void setRevisionIncorporateDate(String value) throws PlmException;
	public void setRevisionReleaseDate(String value) throws PlmException;
	public void setSize(String value)throws PlmException;;
	
	// Relationships
	public PlmPartDocumentRelation createDocumentRelation(PlmDocumentType documentType) throws PlmException;
	/**
	 * Both link methods are called on one part with the other end as argument: another
	 * PlmPartRevision here, a PlmDocumentType for createDocumentRelation.
	 */
	public PlmPartPartRelation createPartRelation(PlmPartRevision partRevision)  throws PlmException;
	
}
