package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmErrorStatus;

/**
 * An Error Status contains information about an error 
 * that occured while processing a web service request.
 * This information may include a message and a line number
 *
 */
public class PlmErrorStatusImpl extends PlmStatusEventImpl implements PlmErrorStatus
{
	/**
	 * Fixed kind handed to the superclass for every error status.
	 */
	private static final String KIND = "ERROR";
	/**
	 * To create an error status object into more specific level
	 * @param message - Message
	 * @param type - Type
	 * @param context - Error type like cmdName,routine
	 * @param lineNumber
	 */
	public PlmErrorStatusImpl(String message, String type, String context, String lineNumber)
	{
	    super(KIND, message, type, context, lineNumber);
	}
}
