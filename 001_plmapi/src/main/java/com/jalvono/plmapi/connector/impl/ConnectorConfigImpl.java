package com.jalvono.plmapi.connector.impl;

import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.share.util.StringArray;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration file of a connector:
 * <pre>
 * &lt;handlers&gt;&lt;handler entity="part" action="create" class="..."/&gt;&lt;/handlers&gt;
 * &lt;callables&gt;&lt;callable action="create" class="..."/&gt;&lt;/callables&gt;
 * &lt;mappings&gt;&lt;objects&gt;
 *   &lt;object name="part" handler="legacy object handler class"&gt;
 *     &lt;attribute source="PLM-API name" destination="PLM attribute id" create=".." update=".." .../&gt;
 *   &lt;/object&gt;
 * &lt;/objects&gt;...&lt;/mappings&gt;
 * </pre>
 * Handlers are listed as "entity.action=class", callables as "action=class".
 */
public class ConnectorConfigImpl
{
    /** The parsed file; subclasses read their own parts of it. */
    protected XmlDocument mConfig;

    private StringArray mHandlers = new StringArray();
    private StringArray mCallables = new StringArray();
    private Map<String, String> mObjectHandlers = new HashMap<String, String>();
    /** object -> (source -> attribute element) */
    private Map<String, Map<String, XmlElement>> mBySource = new HashMap<String, Map<String, XmlElement>>();
    /** object -> (destination -> attribute element) */
    private Map<String, Map<String, XmlElement>> mByDestination = new HashMap<String, Map<String, XmlElement>>();

    public ConnectorConfigImpl(InputStream is) throws PlmConnectorException
    {
        try {
            mConfig = new XmlDocument(new InputStreamReader(is, "UTF-8"));
            is.close();
        } catch (XmlException e) {
            throw new PlmConnectorException("Unable to parse the connector configuration", e);
        } catch (IOException e) {
            throw new PlmConnectorException("Unable to read the connector configuration", e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        Iterator it = mConfig.getElements("//handlers/handler").iterator();
        while (it.hasNext()) {
            XmlElement e = (XmlElement) it.next();
            mHandlers.add(e.getAttributeValue("entity") + "." + e.getAttributeValue("action") + "="
                    + e.getAttributeValue("class"));
        }
        it = mConfig.getElements("//callables/callable").iterator();
        while (it.hasNext()) {
            XmlElement e = (XmlElement) it.next();
            mCallables.add(e.getAttributeValue("action") + "=" + e.getAttributeValue("class"));
        }
        it = mConfig.getElements("//mappings/objects/object").iterator();
        while (it.hasNext()) {
            XmlElement object = (XmlElement) it.next();
            String name = object.getAttributeValue("name");
            mObjectHandlers.put(name, object.getAttributeValue("handler"));
            Map<String, XmlElement> bySource = new LinkedHashMap<String, XmlElement>();
            Map<String, XmlElement> byDestination = new LinkedHashMap<String, XmlElement>();
            Iterator attributes = object.getElements("attribute").iterator();
            while (attributes.hasNext()) {
                XmlElement attribute = (XmlElement) attributes.next();
                bySource.put(attribute.getAttributeValue("source"), attribute);
                byDestination.put(attribute.getAttributeValue("destination"), attribute);
            }
            mBySource.put(name, bySource);
            mByDestination.put(name, byDestination);
        }
    }

    /** @return the handlers as "entity.action=class" */
    public StringArray getHandlers()
    {
        return mHandlers;
    }

    /** @return the callables as "action=class" */
    public StringArray getCallables()
    {
        return mCallables;
    }

    /** @return the legacy object handler class of the object, or null */
    public String getObjectHandlerClass(String objectName)
    {
        return mObjectHandlers.get(objectName);
    }

    /** @return the destination (PLM attribute id) mapped to the source attribute, or null */
    public String getTargetAttribute(String object, String attribute)
    {
        return getAttributeValueForSource(object, attribute, "destination");
    }

    /** @return the source (PLM-API attribute name) mapped to the destination, or null */
    public String getSourceAttribute(String object, String destinationAttribute)
    {
        return getAttributeValueForDestination(object, destinationAttribute, "source");
    }

    public Collection getTargetAttributes(String object)
    {
        return keys(mByDestination, object);
    }

    public Collection getSourceAttributes(String object)
    {
        return keys(mBySource, object);
    }

    /**
     * @return the value of the property attributeName (e.g. "create", "update", "table") of the
     *         mapping of the source attribute, or null
     */
    public String getAttributeValueForSource(String object, String sourceAttName, String attributeName)
    {
        return value(mBySource, object, sourceAttName, attributeName);
    }

    public String getAttributeValueForDestination(String object, String destinationAttName,
            String attributeName)
    {
        return value(mByDestination, object, destinationAttName, attributeName);
    }

    private static Collection keys(Map<String, Map<String, XmlElement>> map, String object)
    {
        Map<String, XmlElement> attributes = map.get(object);
        return null == attributes ? Collections.EMPTY_LIST : attributes.keySet();
    }

    private static String value(Map<String, Map<String, XmlElement>> map, String object,
            String key, String attributeName)
    {
        Map<String, XmlElement> attributes = map.get(object);
        XmlElement attribute = null == attributes ? null : attributes.get(key);
        return null == attribute ? null : attribute.getAttributeValue(attributeName);
    }
}
