/*
 * Stands in for the PLM server SDK (com.jalvono.api): a plain named object of the in-memory server.
 */
package com.jalvono.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A workflow, a status (value = its status type), an administration node (children = child nodes by name and
 * properties by id), a property (value = its text) or a manufacturing site.
 */
final class Named implements IWorkflow, IStatus, INode, IProperty, IManufacturingSite {

    final Object mId;
    final String mName;
    final Object mValue;
    final Map<Object, Named> mChildren = new LinkedHashMap<>();

    Named(Object id, String name, Object value) {
        mId = id;
        mName = name;
        mValue = value;
    }

    public Object getObjectId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Object getStatusType() {
        return mValue;
    }

    public Object getValue() {
        return mValue;
    }

    public Object getChildNode(Object name) {
        return mChildren.get(name);
    }

    public IProperty getProperty(Object propertyId) {
        return mChildren.get(propertyId);
    }

    public String toString() {
        return mName;
    }
}
