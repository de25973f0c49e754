/*
 * Package-private, so only code in this package can name this type.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmObject;

interface PlmChangeRequest extends PlmObject
{
	public static final String OBJECT_TYPE = "change-request";
}
