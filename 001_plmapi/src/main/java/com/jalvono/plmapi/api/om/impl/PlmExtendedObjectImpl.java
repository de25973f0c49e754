package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.om.PlmExtendedObject;

/**
 * A base class for extended object classes.
 */
public abstract class PlmExtendedObjectImpl extends PlmBaseObjectImpl implements PlmExtendedObject {
	
	/**
     * Creates an ExtendedObject
     * 
     * @param	entityPar	The Entity of this ExtendedObject.
     */
	public PlmExtendedObjectImpl(PlmEntity entityPar) {
		// Only forwards the entity. Subclasses add their own attributes and fields.
		super(entityPar);
	}
}
