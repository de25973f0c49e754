/*
 * Gives abstract base objects description and number accessors by mapping each one to a fixed
 * attribute key. It does this through the inherited getAttributeValue and setAttributeValue, which
 * hold the storage and raise any PlmException.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.impl.PlmObjectImpl;
import com.jalvono.plmapi.api.om.PlmBaseObject;

/**
 * Default Implementation for {@link PlmBaseObject}. 
 * Extension of {@link PlmObjectImpl}.
 *
 */
public abstract class PlmBaseObjectImpl extends PlmObjectImpl implements PlmBaseObject {

    /**
     * Passes the entity to PlmObjectImpl unchanged; the change order implementation builds on this
     * constructor.
     */
    public PlmBaseObjectImpl(PlmEntity entity) {
        super(entity);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmBaseObject#getDescription()
     */
    public String getDescription() throws PlmException {
        return getAttributeValue("description");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmBaseObject#getNumber()
     */
    public String getNumber() throws PlmException {
        // This is the same "number" key that the document relation constructor copies into
        // child-number.
        return getAttributeValue("number");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmBaseObject#setDescription(java.lang.String)
     */
    public void setDescription(String description) throws PlmException {
        setAttributeValue("description", description);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmBaseObject#setNumber(java.lang.String)
     */
    public void setNumber(String number) throws PlmException {
        setAttributeValue("number", number);
    }

}
