package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmRelationImpl;
import com.jalvono.plmapi.api.om.PlmBaseRelation;

/**
 * Default abstract Implementation of the baseRelation class
 * 
 */
public abstract class PlmBaseRelationImpl extends PlmRelationImpl implements PlmBaseRelation {

    public PlmBaseRelationImpl(PlmEntity entity, PlmObject parent, PlmObject child) {
        super(entity, parent, child);
    }

    /**
     * Builds a typed relation from a generic one. The entity comes from the relation, then inject
     * pulls in its state. The cast requires the relation to also be a PlmChild, else
     * ClassCastException.
     */
    public PlmBaseRelationImpl(PlmRelation relation, PlmObject parent, PlmObject child) throws PlmException {
        super(relation.getEntity(), parent, child);
        inject((PlmChild) relation);
    }

    /** 
     * Default implementation to get the description of the child.<br>
     * Returns the value of the attribute child-description
     */
    public String getChildDescription() throws PlmException {
        return getAttributeValue("child-description");
    }

    /**
     * Default implementation to get the id of the child.<br>
     * Returns the value of the attribute child-number
     */
    public String getChildId() throws PlmException {
        // The child id is kept under "child-number", not a separate id key. setChildId writes the
        // same key.
        return getAttributeValue("child-number");
    }

    /**
     * Default implementation to get the revision of the child.<br>
     * Returns the value of the attribute child-revision
     */
    public String getChildRevision() throws PlmException {
        return getAttributeValue("child-revision");
    }

    /**
     * The setters mirror the getters' keys. Writing a null value is passed straight to the
     * attribute store.
     */
    public void setChildDescription(String description) throws PlmException {
        setAttributeValue("child-description", description);
    }

    public void setChildId(String childId) throws PlmException {
        setAttributeValue("child-number", childId);
    }

    public void setChildRevision(String revision) throws PlmException {
        setAttributeValue("child-revision", revision);
    }

    /**
     * Sets the attribute "cad-ident" on the relation with the value given in the argument ident.
     * 
     * @param ident -
     *            the string with which the attribute "cad-ident" should be set.
     */
    public void setCadIdent(String ident) throws PlmException {
        setAttributeValue("cad-ident", ident);
    }

}
