/*
 * Declares the filefolder object's type key, the attribute keys for its version, check-in and
 * check-out data, dates, lifecycle and class, the command names it accepts and one getter; it
 * extends PlmBaseObject, not PlmObject as PlmFile does.
 */
package com.jalvono.plmapi.api.om;

/**
 * 
 * This is the interface contract for the <i>filefolder</i> Agile object. 
 * 
 */

public interface PlmFileFolder extends PlmBaseObject
{
	/**
	 * Object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "filefolder";
	
	/**
	 * The key "type" behind ATTRIB_TYPE is the same string that PlmPartRevision and
	 * PlmItemWhereusedRelation declare under that name.
	 */
	public static final String ATTRIB_VERSION 				= "version";
	public static final String ATTRIB_CHECK_IN_DATE 		= "check-in-date";
	public static final String ATTRIB_CHECK_OUT_DATE 		= "check-out-date";
	public static final String ATTRIB_CHECK_OUT_FOLDER		= "check-out-folder";
	public static final String ATTRIB_CHECK_OUT_STATUS 		= "check-out-status";
	public static final String ATTRIB_CHECK_OUT_USER 		= "check-out-user";
	public static final String ATTRIB_CREATE_DATE 			= "create-date";
	public static final String ATTRIB_LAST_MODIFIED_DATE 	= "last-modified-date";
	public static final String ATTRIB_LIFECYCLE_PHASE	 	= "lifecycle-phase";
	public static final String ATTRIB_TYPE 					= "type";
	public static final String ATTRIB_CLASS_NAME			= "class-name";
	
	//Commands
	public static final String ACTION_LOAD_METADATA			= PlmFactory.getActionName(OBJECT_TYPE, "loadmetadata");
	/**
	 * Like the line above, each action name is computed at run time by getActionName from
	 * OBJECT_TYPE and a command word when the interface is initialized, so these fields are not
	 * compile-time constants and cannot serve as switch case labels.
	 */
	public static final String ACTION_GET_COMPLETE_STRUCTURE= PlmFactory.getActionName(OBJECT_TYPE, "getcompletestructure");
	public static final String ACTION_GET_PROPERTIES		= PlmFactory.getActionName(OBJECT_TYPE, "getproperties");
	public static final String ACTION_QUICK_SEARCH			= PlmFactory.getActionName(OBJECT_TYPE, "quicksearch");
	public static final String ACTION_EXECUTE_QUERY 		= PlmFactory.getActionName(OBJECT_TYPE, "executequery");
	public static final String ACTION_UPDATE_CHECK_OUT_STATUS=PlmFactory.getActionName(OBJECT_TYPE, "updatecheckoutstatus");
	public static final String ACTION_GET_USERS_WITH_PRIVILEGE=PlmFactory.getActionName(OBJECT_TYPE, "getuserswithprivilege");
	public static final String ACTION_SEND_TO_USERS 		= PlmFactory.getActionName(OBJECT_TYPE, "sendtousers");
	public static final String ACTION_IS_USER_ASSIGNED 		= PlmFactory.getActionName(OBJECT_TYPE, "isuserassigned");
	public static final String ACTION_COMMENT 				= PlmFactory.getActionName(OBJECT_TYPE, "comment");
	public static final String ACTION_APPROVE 				= PlmFactory.getActionName(OBJECT_TYPE, "approve");
	public static final String ACTION_REJECT 				= PlmFactory.getActionName(OBJECT_TYPE, "reject");
	public static final String ACTION_ADD_TO_RECENTLY_VISITED=PlmFactory.getActionName(OBJECT_TYPE, "addtorecentlyvisited");
			
	/**
	 * Declares no PlmException, unlike the getters of PlmPartRevision.
	 */
	public String getType();
	
}
