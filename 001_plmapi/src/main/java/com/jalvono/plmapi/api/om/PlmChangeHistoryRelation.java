package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

/**
 * An entry of the lifecycle related audit trail of a change.
 * 
 */
public interface PlmChangeHistoryRelation extends PlmRelation {
	
	/**
	 * Identifies a changehistory relation object.
	 */
	public static final String OBJECT_TYPE = "change-history-relation";
	
	/**
	 * The status for this entry
	 */
	public static final String ATTRIB_STATUS = "status";
	/**
	 * The next status for this entry
	 */
	public static final String ATTRIB_NEXT_STATUS = "next-status";
	
	/**
	 * The Action
	 */
	public static final String ATTRIB_ACTION = "action";
	
	/**
	 * The local client time at the time this entry was made
	 */
	public static final String ATTRIB_LOCAL_CLIENT_TIME = "local-client-time";
	
	/**
	 * The user of this entry
	 */
	public static final String ATTRIB_USER = "user";	
	/**
	 * The user groups of this entry
	 */
	public static final String ATTRIB_GROUPS = "groups";
	
	/**
	 * The affected objects of this entry
	 */
	public static final String ATTRIB_AFFECTED_OBJECTS = "affected-objects";
	
	/**
	 * The details of this entry
	 */
	public static final String ATTRIB_DETAILS = "details";
	/**
	 * Key for the comments of this history entry. Like the keys above, it is a lower-case
	 * hyphenated string used as it stands.
	 */
	public static final String	ATTRIB_COMMENTS ="comments";
	/**
	 * Callers refer to this constant by its exact name, ATTIB_NOTIFIED_USERS. Renaming it breaks
	 * every caller at compile time.
	 */
	public static final String ATTIB_NOTIFIED_USERS = "notified-users";
	/**
	 * Key for the find number of this entry.
	 */
	public static final String ATTRIB_FIND_NUMBER = "find-number";
	
	/**
	 * Returns the status for this entry
	 * @return the status
	 */
	public String getStatus();
}
