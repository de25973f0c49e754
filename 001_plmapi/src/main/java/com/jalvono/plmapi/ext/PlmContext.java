package com.jalvono.plmapi.ext;

import com.jalvono.plmapi.connector.PlmConnector;

import java.util.Collection;

/**
 * The view of a connected connector that callables, handlers and services work with: named
 * parameters (e.g. the PLM session) and the connector's attribute mapping.
 */
public interface PlmContext
{
    PlmConnector getConnector();

    Object getParameterValue(String name);

    void setParameterValue(String name, Object value);

    /** @return the PLM attribute id mapped to the PLM-API attribute of the entity, or null */
    String getTargetAttribute(String entity, String attribute);

    /** @return the PLM-API attribute mapped to the PLM attribute id of the entity, or null */
    String getSourceAttribute(String entity, String destinationAttribute);

    String getAttributeValueForSource(String object, String sourceAttName, String attributeName);

    Collection getTargetAttributes(String object);

    Collection getSourceAttributes(String object);
}
