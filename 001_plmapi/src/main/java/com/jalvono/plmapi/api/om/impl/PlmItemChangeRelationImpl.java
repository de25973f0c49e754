/*
 * Relation of the item-change kind built on PlmRelationImpl, with no fields or accessors of its
 * own.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmRelationImpl;
import com.jalvono.plmapi.api.om.PlmItemChangeRelation;

public class PlmItemChangeRelationImpl extends PlmRelationImpl implements PlmItemChangeRelation {

	private static final long serialVersionUID = 3431306504606732846L;

	public PlmItemChangeRelationImpl(PlmEntity relationEntityPar,
			PlmObject parentPar, PlmObject childPar) {
		super(relationEntityPar, parentPar, childPar);
	}

	/**
	 * Takes only the entity from the given relation, passes the given parent and child to the
	 * superclass, then copies the relation's state through inject.
	 */
	public PlmItemChangeRelationImpl(PlmRelation plmRelationPar,
			PlmObject parentPar, PlmObject childPar) {
		super(plmRelationPar.getEntity(), parentPar, childPar);
        inject((PlmChild)plmRelationPar);
	}
}
