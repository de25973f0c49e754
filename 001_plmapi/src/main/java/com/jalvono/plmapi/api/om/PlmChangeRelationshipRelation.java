/*
 * Declares only the type key and the same three attribute keys, with identical values, as
 * PlmChangeReferenceRelation, and no accessor methods.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmRelation;

public interface PlmChangeRelationshipRelation extends PlmRelation
{
	public static final String OBJECT_TYPE = "change-relationships-relation";

	public static final String ATTRIB_TYPE_IMAGE = "type-image";
	public static final String ATTRIB_NUMBER = "number";
	public static final String  ATTRIB_DESCRIPTION = "description";
}
