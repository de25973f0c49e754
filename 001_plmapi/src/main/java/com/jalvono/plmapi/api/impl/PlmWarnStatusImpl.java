package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmWarnStatus;

/**
 * Represents a local event warning condition
 *
 */
public class PlmWarnStatusImpl extends PlmStatusEventImpl implements PlmWarnStatus {
	/*
	 *  Used to identify this type of event.
	 */
	private static final String KIND = "WARN"; //$NON-NLS-1$
	/**
	 * Construct the warning
	 * @param message Warning Message
	 * @param type Warning Type
	 * @param context Calling context that caused the warning
	 * @param lineNumber Caller's line number that caused the warning
	 */
	public PlmWarnStatusImpl(String message,String type, String context, String lineNumber) {
		// Every instance gets the fixed kind "WARN". Callers cannot choose another kind through
		// this constructor.
		super(KIND,message,type,context,lineNumber);
	}
}
