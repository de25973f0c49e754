package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.om.PlmChangeItemRelation;
import com.jalvono.plmapi.api.om.PlmChangeOrder;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.Iterator;
import java.util.Map;

/**
 * Default Implementation of the changeOrder class
 * 
 */
public class PlmChangeOrderImpl extends PlmBaseObjectImpl implements PlmChangeOrder {
    private static final long serialVersionUID = -3806896802598999772L;
    /**
     * Used only by inject below to log mapping failures.
     */
    private static final Logger LOGGER = Trace.getLogger(PlmChangeOrderImpl.class);

    public PlmChangeOrderImpl(PlmEntity entity) {
        super(entity);
    }

    /**
     * Takes its entity from the given object, then injects it as a PlmChild. The object must
     * implement PlmChild or the cast throws.
     */
    public PlmChangeOrderImpl(PlmObject object) throws PlmException {
        super(object.getEntity());
        inject((PlmChild) object);
    }

    /**
     * Adds an PlmChangeItemRelation to the PlmChangeOrder
     *
     * @see com.jalvono.plmapi.api.om.PlmChangeOrder#addAffectedItem(com.jalvono.plmapi.api.om.PlmChangeItemRelation)
     */
    public void addAffectedItem(PlmChangeItemRelation relation) throws PlmException {
               
        /*
         * Create a relation of the entity attached to the change item 
         * relation from the perspective of a change order
         */
        PlmRelation lnkRel = createRelation(relation.getEntity(), relation.getChild());

        /*
         * Now, go through the attributes of the change item relation
         * and set them on the new relation
         */
        Map attribs = relation.getAttributes();
        // A null attribute map yields a relation with no values copied.
        if (attribs != null && attribs.keySet() != null) {
            for (Iterator iter = attribs.keySet().iterator(); iter.hasNext();) {
                String attribId = (String) iter.next();
                // Every map value must be a PlmAttribute. A null or other entry throws after
                // earlier attributes were already set.
                PlmAttribute attribute = (PlmAttribute) attribs.get(attribId);
                String value = attribute.getValue();

                // Keys are copied unchanged, so each source attribute id must be valid on the new
                // relation.
                lnkRel.setAttributeValue(attribId, value);
            }
        }
        
        
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeOrder#getChangeType()
     */
    public String getChangeType() throws PlmException {
        return getAttributeValue("type");
    }

    public String getLifecyclePhase() throws PlmException {
        return getAttributeValue("lifecycle-phase");
    }
    
    /**
     * @see com.jalvono.plmapi.api.om.PlmChangeOrder#setChangeType(java.lang.String)
     */
    public void setChangeType(String changeType) throws PlmException {
        setAttributeValue("type", changeType);
    }

    public void setLifecyclePhase(String lifeCycleState) throws PlmException {
        setAttributeValue("lifecycle-phase", lifeCycleState);
        
    }
    /**
     * Injects the concrete object mapped for the given object,
     * or the object itself if the mapping fails.
     */
    public void inject(PlmObject object) {
        PlmObject concreteObject = null;
        try {
            concreteObject = PlmObjectMapHelper.getConcreteObject(object);
        } catch (PlmException e) {
            LOGGER.error(e);
            concreteObject = object;
        }
        super.inject(concreteObject);
    }
}
