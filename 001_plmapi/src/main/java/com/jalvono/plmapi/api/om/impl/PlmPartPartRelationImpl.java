/*
 * Same shape as the part-document relation: a quantity string attribute whose getter and setter
 * pass PlmException to the caller.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.om.PlmPartPartRelation;

public class PlmPartPartRelationImpl extends PlmBaseRelationImpl implements PlmPartPartRelation {
	private static final long serialVersionUID = -3408961241234492005L;

	public PlmPartPartRelationImpl(PlmEntity relationEntity, PlmObject partParent, PlmObject partChild){
		super(relationEntity, partParent, partChild);
	}

	/**
	 * The given relation supplies only the entity and, through inject, its state. The ends come
	 * from the arguments, and a relation that does not implement PlmChild throws
	 * ClassCastException.
	 */
	public PlmPartPartRelationImpl(PlmRelation plmRelation, PlmObject plmObjectParent, PlmObject plmObjectChild) throws PlmException{
		super(plmRelation.getEntity(), plmObjectParent, plmObjectChild);
		inject((PlmChild)plmRelation);
	}	

	public String getQuantity() throws PlmException{
		return getAttributeValue( "quantity");
	}
	public void setQuantity(String quantityPar) throws PlmException{
		setAttributeValue( "quantity", quantityPar);
	}
}
