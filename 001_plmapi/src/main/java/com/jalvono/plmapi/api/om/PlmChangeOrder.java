/*
 * Defines the contract for a change order object: its object type key, the attribute keys used to
 * read and write its fields, and the action names that identify operations on it. Each action name
 * is built when the interface initializes, by passing OBJECT_TYPE and a verb to
 * PlmFactory.getActionName, so every one of them depends on that single key. Callers use the typed
 * getters and setters for change type and lifecycle phase, and attach affected items with
 * addAffectedItem; all of these may throw PlmException.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;

public interface PlmChangeOrder extends PlmBaseObject
{
    /**
     * Every ACTION_ constant below is derived from this key, so changing it changes all of their
     * values at once.
     */
    public static final String OBJECT_TYPE = "change";

    public static final String ATTRIB_CHANGE_TYPE = "type";
    public static final String ATTRIB_STATUS = "status";
    public static final String ATTRIB_WORKFLOW = "workflow";
    /**
     * Same key text as PlmExtendedObject.ATTRIB_LIFECYCLE_PHASE. It has to be declared again here
     * because this interface extends PlmBaseObject rather than PlmExtendedObject. The same applies
     * to ATTRIB_PRODUCT_LINES.
     */
    public static final String ATTRIB_LIFECYCLE_PHASE = "lifecycle-phase";
    public static final String ATTRIB_CHANGE_CATEGORY = "change-category";
    public static final String ATTRIB_CHANGE_REASON = "change-reason";
    public static final String ATTRIB_REASON_CODE = "reason-code";
    public static final String ATTRIB_CHANGE_ANALYST = "change-analyst";
    public static final String ATTRIB_ORIGINATOR = "originator";
    public static final String ATTRIB_ORIGINATED_DATE = "originated-date";
    public static final String ATTRIB_RELEASED_DATE = "released-date";
    public static final String ATTRIB_FINAL_COMPLETE_DATE = "final-complete-date";
    public static final String ATTRIB_PRODUCT_LINES = "product-lines";

    /**
     * These initializers call a method, so unlike the ATTRIB_ keys they are not compile-time
     * constants. They are not inlined into callers, cannot be used as switch case labels, and are
     * computed when this interface is first initialized.
     */
    public static final String ACTION_LOAD_METADATA = PlmFactory.getActionName(OBJECT_TYPE, "loadmetadata");
    public static final String ACTION_CREATE = PlmFactory.getActionName(OBJECT_TYPE, "create");
    public static final String ACTION_UPDATE = PlmFactory.getActionName(OBJECT_TYPE, "update");
    public static final String ACTION_DELETE_FROM_CHANGE = PlmFactory.getActionName(OBJECT_TYPE, "deletefromchange");
    public static final String ACTION_AFFECTED_ITEMS = PlmFactory.getActionName(OBJECT_TYPE, "affecteditems");
    public static final String ACTION_UPDATE_ITEMS = PlmFactory.getActionName(OBJECT_TYPE, "updateitems");
    public static final String ACTION_GET_COMPLETE_STRUCTURE = PlmFactory.getActionName(OBJECT_TYPE, "getcompletestructure");
    public static final String ACTION_IS_USER_ASSIGNED = PlmFactory.getActionName(OBJECT_TYPE, "isuserassigned");
    public static final String ACTION_CHANGE_STATUS = PlmFactory.getActionName(OBJECT_TYPE, "changestatus");
    public static final String ACTION_SEND_TO_USERS = PlmFactory.getActionName(OBJECT_TYPE, "sendtousers");
    public static final String ACTION_COMMENT = PlmFactory.getActionName(OBJECT_TYPE,"comment");
    public static final String ACTION_APPROVE = PlmFactory.getActionName(OBJECT_TYPE,"approve");
    public static final String ACTION_REJECT = PlmFactory.getActionName(OBJECT_TYPE,"reject");

    public static final String ACTION_GET_USERS_WITH_PRIVILEGE = PlmFactory.getActionName(OBJECT_TYPE, "getuserswithprivilege");
    public static final String ACTION_QUICK_SEARCH = PlmFactory.getActionName(OBJECT_TYPE, "quicksearch");
    public static final String ACTION_EXECUTE_QUERY = PlmFactory.getActionName(OBJECT_TYPE, "executequery");
    public static final String ACTION_ADD_TO_RECENTLY_VISITED = PlmFactory.getActionName(OBJECT_TYPE, "addtorecentlyvisited");
    
	public String getChangeType() throws PlmException;
	public String getLifecyclePhase() throws PlmException;
	
	public void setChangeType(String changeType) throws PlmException;
	public void setLifecyclePhase(String lifecyclePhase) throws PlmException;
	
	/**
	 * Takes an already built PlmChangeItemRelation rather than a raw item, and may throw
	 * PlmException.
	 */
	public void addAffectedItem(PlmChangeItemRelation relation) throws PlmException;
	
	
}
