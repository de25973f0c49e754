package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation;

/**
 * This inherits setChildId and getChildId, which use "child-number" just like the
 * child-document-number accessors below.
 */
public class PlmDocumentDocumentRelationImpl extends PlmBaseRelationImpl implements PlmDocumentDocumentRelation {

    private static final long serialVersionUID = 1655882966669260528L;

    /**
     * Create the PlmDocumentDocumentRelation and set the child document number
     * from the number attribute of the child, if a child is given
     * 
     * @param entity the entity of the relation
     * @param parent the parent object
     * @param child the child object
     * @throws PlmException
     */
    public PlmDocumentDocumentRelationImpl(PlmEntity entity, PlmObject parent, PlmObject child) throws PlmException {
        super(entity, parent, child);
        // With a null child, "child-number" is left unset. Otherwise the child's number is copied
        // once here and is not updated if the child's number changes later.
        if (child != null) {
            setChildDocumentNumber(child.getAttributeValue("number"));
        }
    }

    /**
     * Create a PlmDocumentDocumentRelation with the information of the given PlmRelation
     * 
     * @param relation the PlmRelation to inject
     * @param parent the parent object
     * @param child the child object
     * @throws PlmException
     */
    public PlmDocumentDocumentRelationImpl(PlmRelation relation, PlmObject parent, PlmObject child) throws PlmException {
        // Unlike the other constructor, this one does not read the child's number. The relation
        // must be a PlmChild or the cast throws.
        super(relation.getEntity(), parent, child);
        this.inject((PlmChild) relation);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getQuantity()
     */
    public String getQuantity() throws PlmException {
        // Quantity is kept as a string, and no parsing or range check happens here.
        return getAttributeValue("quantity");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setQuantity(java.lang.String)
     */
    public void setQuantity(String quantity) throws PlmException {
        setAttributeValue("quantity", quantity);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadTransform()
     */
    public String getCadTransform() throws PlmException {
        // The CAD values below are stored and returned as plain strings without validation.
        return getAttributeValue("cad-transform");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setCadTransform(java.lang.String)
     */
    public void setCadTransform(String cadTransform) throws PlmException {
        setAttributeValue("cad-transform", cadTransform);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setCadFileName(java.lang.String)
     */
    public void setCadFileName(String cadFileName) throws PlmException {
        setAttributeValue("cad-file-name", cadFileName);
    }

    /**
     * @see com.jalvono.plmapi.api.om.impl.PlmBaseRelationImpl#setCadIdent(java.lang.String)
     */
    public void setCadIdent(String cadIdent) throws PlmException {
        // This uses the same key as the inherited setCadIdent, so the override behaves the same.
        setAttributeValue("cad-ident", cadIdent);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setCadComponent(java.lang.String)
     */
    public void setCadComponent(String cadComponent) throws PlmException {
        setAttributeValue("cad-component", cadComponent);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setCadReference(java.lang.String)
     */
    public void setCadReference(String cadReference) throws PlmException {
        setAttributeValue("cad-reference", cadReference);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setCadConfig(java.lang.String)
     */
    public void setCadConfig(String cadConfig) throws PlmException {
        setAttributeValue("cad-config", cadConfig);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#setRelationType(java.lang.String)
     */
    public void setRelationType(String relType) throws PlmException {
        setAttributeValue("relation-type", relType);
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadFileName()
     */
    public String getCadFileName() throws PlmException {
        return getAttributeValue("cad-file-name");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadIdent()
     */
    public String getCadIdent() throws PlmException {
        return getAttributeValue("cad-ident");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadComponent()
     */
    public String getCadComponent() throws PlmException {
        return getAttributeValue("cad-component");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadReference()
     */
    public String getCadReference() throws PlmException {
        return getAttributeValue("cad-reference");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getCadConfig()
     */
    public String getCadConfig() throws PlmException {
        return getAttributeValue("cad-config");
    }

    /**
     * @see com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation#getRelationType()
     */
    public String getRelationType() throws PlmException {
        return getAttributeValue("relation-type");
    }
    

    /**
     * The same key as setChildId and getChildId, so both pairs read and write one value.
     */
    public void setChildDocumentNumber(String childDocumentNumber) throws PlmException {
        setAttributeValue("child-number", childDocumentNumber);
    }

    public String getChildDocumentNumber() throws PlmException {
        return getAttributeValue("child-number");

    }
}
