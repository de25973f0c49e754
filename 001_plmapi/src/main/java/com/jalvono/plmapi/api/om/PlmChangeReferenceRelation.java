/*
 * Names the type key and three attribute keys of a change reference relation, and exposes
 * getNumber, which declares no checked PlmException.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

public interface PlmChangeReferenceRelation extends PlmRelation
{
	public static final String OBJECT_TYPE = "change-reference-relation";

	public static final String ATTRIB_TYPE_IMAGE = "type-image";
	public static final String ATTRIB_NUMBER = "number";
	public static final String  ATTRIB_DESCRIPTION = "description";

	public String getNumber();
}
