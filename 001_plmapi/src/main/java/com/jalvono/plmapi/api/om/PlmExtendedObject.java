/*
 * Adds four attribute keys, on top of PlmBaseObject, that are shared by the object types extending
 * it, such as PlmDocumentType.
 */
package com.jalvono.plmapi.api.om;

public interface PlmExtendedObject extends PlmBaseObject
{
	public static final String ATTRIB_LIFECYCLE_PHASE = "lifecycle-phase";
	public static final String ATTRIB_PRODUCT_LINES = "product-lines";
	public static final String ATTRIB_SEEDPART = "seedpart";
	public static final String ATTRIB_UNITS = "units";
}
