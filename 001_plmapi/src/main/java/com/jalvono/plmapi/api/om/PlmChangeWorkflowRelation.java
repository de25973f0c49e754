/*
 * Names the type key of a change workflow relation and the attribute keys it carries, such as
 * status code, reviewer, sign-off user and sign-off comments.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

public interface PlmChangeWorkflowRelation extends PlmRelation
{
	public static final String OBJECT_TYPE = "change-workflow-relation";

	// attributes
	public static final String ATTRIB_STATUS_CODE = "status-code";
	public static final String ATTRIB_ACTION_IMAGE = "action-img";
	public static final String ATTRIB_WORKFLOW = "workflow";
	public static final String ATTRIB_WORKFLOW_STATUS = "workflow-status";
	public static final String ATTRIB_REQUIRED = "required";
	public static final String ATTRIB_REVIEWER = "reviewer";
	public static final String ATTRIB_SIGNOFF_USER = "signoff-user";
	public static final String ATTRIB_STATUS_CHANGED_BY = "status-changed-by";
	public static final String ATTRIB_LOCAL_CLIENT_TIME = "local-client-time";
	public static final String ATTRIB_SIGNOFF_COMMENTS = "signoff-comments";
	
	/**
	 * Declares no checked exception, so an implementation cannot throw PlmException from it unless
	 * it wraps it in an unchecked one.
	 */
	public String getStatusCode();

}
