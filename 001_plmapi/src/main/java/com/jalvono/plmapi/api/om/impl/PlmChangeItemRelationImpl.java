/*
 * Represents a change-order entry that links a parent to an affected item, storing item number,
 * function, old and new revision and lifecycle phase as relation attributes under fixed keys. Each
 * getter and setter pair uses the same key, so a value written with setRev is read back by getRev
 * from "new-rev". The second constructor takes the entity from an existing relation and then
 * passes that relation to inject.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmRelationImpl;
import com.jalvono.plmapi.api.om.PlmChangeItemRelation;

public class PlmChangeItemRelationImpl extends PlmRelationImpl implements PlmChangeItemRelation {

    private static final long serialVersionUID = 3363377679532633865L;

    public PlmChangeItemRelationImpl(PlmEntity entity, PlmObject parent, PlmObject child) {
        super(entity, parent, child);
    }

    /**
     * Casts the given relation to PlmChild for inject, so a relation that does not implement
     * PlmChild fails here with a ClassCastException.
     */
    public PlmChangeItemRelationImpl(PlmRelation relation, PlmObject parent, PlmObject child) {
        super(relation.getEntity(), parent, child);
        inject((PlmChild) relation);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#getAffectedItemNumber()
     */
    public String getAffectedItemNumber() throws PlmException {
        return getAttributeValue("item-number");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#getFunction()
     */
    public String getFunction() throws PlmException {
        return getAttributeValue("function");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#getOldRev()
     */
    public String getOldRev() throws PlmException {
        return getAttributeValue("old-rev");
    }

    /**
     * The method name drops "new": getRev and setRev map to "new-rev", while getOldRev uses
     * "old-rev".
     */
    public String getRev() throws PlmException {
        return getAttributeValue("new-rev");
    }

    /**
     * Uses the same "lifecycle-phase" key as the change order's own lifecycle phase accessors.
     */
    public String getLifeCyclePhase() throws PlmException {
        return getAttributeValue("lifecycle-phase");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#setAffectedItemNumber(java.lang.String)
     */
    public void setAffectedItemNumber(String affectedItemNumber) throws PlmException {
        setAttributeValue("item-number", affectedItemNumber);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#setFunction(java.lang.String)
     */
    public void setFunction(String function) throws PlmException {
        setAttributeValue("function", function);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeItemRelation#setOldRev(java.lang.String)
     */
    public void setOldRev(String oldRev) throws PlmException {
        setAttributeValue("old-rev", oldRev);
    }

    public void setRev(String revision) throws PlmException {
        setAttributeValue("new-rev", revision);
    }

    public void setLifeCyclePhase(String lifeCyclePhase) throws PlmException {
        setAttributeValue("lifecycle-phase", lifeCyclePhase);
    }
}
