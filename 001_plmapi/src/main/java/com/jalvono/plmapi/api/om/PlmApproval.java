package com.jalvono.plmapi.api.om;

import java.util.Date;

/**
 * An Interface to the Approver Object.<br> This object has all the attributes of an approver.
 */
public interface PlmApproval {
	
	/**
	 * The name attribute  
	 */
	public static final String ATTRIB_NAME = "name";  
	
	/**
	 * The status attribute
	 */
	public static final String ATTRIB_STATUS = "status";
	
	/**
	 * The valid from date attribute.
	 */
	public static final String ATTRIB_VALIDFROMDATE = "valid-from-date";
	
	/**
	 * The valid until date attribute.
	 */	
	public static final String ATTRIB_VALIDUNTILDATE = "valid-until-date";	
	/**
	 * Use this method to get the status of the approval.
	 * @return String with the status value of the approval.
	 */
	public String getStatus();
	
	/**
	 * Use this method to get the name.
	 * @return String with the name of the approval
	 */
	public String getName();
	
	/**
	 * Use this method to get the valid from date
	 * @return Date that represents the valid from date. 
	 */
	public Date getValidFromDate();
	
	/**
	 * Use this method to get the valid until date.
	 * @return Date object the describes when the approval is valid. (if there is one)
	 */
	public Date getValidUntilDate();
	
	/**
	 * Use this method to set the approval status.
	 * @param status String indicating the approval status.
	 */
	public void setStatus(String status); 
	
	/**
	 * Use this method to set the approval name.
	 * @param name String indicating the approval name.
	 */
	public void setName(String name);
	
	/**
	 * Use this method to set the valid from date of the approval.
	 * @param validFromDate Date object to be set. 
	 */
	public void setValidFromDate(Date validFromDate);
	
	/**
	 * Use this method to set the approval until date.
	 * @param validUntilDate Date object to be set.
	 */
	public void setValidUntilDate(Date validUntilDate);
}
