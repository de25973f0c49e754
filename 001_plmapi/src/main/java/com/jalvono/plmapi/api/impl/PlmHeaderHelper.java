package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmParameter;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The helper class for marshaling and unmarshaling PlmHeader objects to/from
 * XmlElement objects.
 *  
 */
public final class PlmHeaderHelper
{
    /**
     * Takes a PlmHeader object and returns a regular root XmlElement, marshaling all of the PlmHeader state (including its properties) into the
     * new XmlElement.
     * 
     * @param header The PlmHeader object to convert to an XmlElement.
     * 
     * @return This method returns an root XmlElement representing the PlmHeader data.
     */
    /*package*/ static XmlElement marshal(PlmHeader header)
    {
        Profiler prof = ProfilerFactory.getSimple("PlmHeader::marshal");
        prof.start();

        // Layout written here and read back by unmarshal: a header element with a type attribute,
        // one session child with an id, one operation child with a name, then one param child per
        // parameter.
        XmlElement result = new PlmXmlElement(PlmImplConstants.ELEMENT_HEADER);
        XmlAttribute type = new XmlAttribute(PlmImplConstants.ATTRIB_TYPE, header.getType());
        result.setAttribute(type);

        XmlElement session = new PlmXmlElement(PlmImplConstants.ELEMENT_SESSION);
        XmlAttribute id = new XmlAttribute(PlmImplConstants.ATTRIB_ID, header.getSessionId());
        session.setAttribute(id);
        result.addContent(session);

        XmlElement operation = new PlmXmlElement(PlmImplConstants.ELEMENT_OPERATION);
        XmlAttribute opName = new XmlAttribute(PlmImplConstants.ATTRIB_NAME, header.getOperationName());
        operation.setAttribute(opName);
        result.addContent(operation);

        // Param elements are written in the map's key iteration order, so their order in the XML
        // is not fixed.
        Map params = header.getParameters();
        Iterator it = params.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String)it.next();
            // Every map value must be a PlmParameter or the cast fails; the map key, not the
            // parameter's own name, becomes the name attribute.
            PlmParameter plmParam = (PlmParameter)params.get(key);
            String prop = plmParam.getValue();

            XmlElement param = new PlmXmlElement(PlmImplConstants.ELEMENT_PARAM);
            XmlAttribute name = new XmlAttribute(PlmImplConstants.ATTRIB_NAME, key);
            param.setAttribute(name);
            XmlAttribute value = new XmlAttribute(PlmImplConstants.ATTRIB_VALUE, prop);
            param.setAttribute(value);

            result.addContent(param);
        }

        prof.stop();

        return result;
    }

    /**
     * Takes a root XmlElement and returns a PlmHeader object, unmarshaling all of the XmlElement state (including its properties) into the
     * new PlmHeader.
     * 
     * @param root The root XmlElement object to convert to a PlmHeader.
     * 
     * @return This method returns a PlmHeader representing the XmlElement data.
     */
    /*package*/ static PlmHeader unmarshal(XmlElement root)
    {
        Profiler prof = ProfilerFactory.getSimple("PlmHeader::unmarshal");
        prof.start();

        String type = root.getAttributeValue(PlmImplConstants.ATTRIB_TYPE);
        XmlElement session = root.getChild(PlmImplConstants.ELEMENT_SESSION);
        String id = session.getAttributeValue(PlmImplConstants.ATTRIB_ID);
        // The type has no setter on the header, so type, session id and operation name are all
        // read first and passed to the three-argument constructor.
        XmlElement operation = root.getChild(PlmImplConstants.ELEMENT_OPERATION);
        String name = operation.getAttributeValue(PlmImplConstants.ATTRIB_NAME);

        PlmHeader header = new PlmHeaderImpl(type, id, name);

        // A null list is treated as no parameters.
        List params = root.getElements(PlmXmlElement.createName(PlmImplConstants.ELEMENT_PARAM));
        if (null != params)
        {
            for (int i = 0; i < params.size(); i++)
            {
                XmlElement param = (XmlElement)params.get(i);
                // A repeated param name overwrites the earlier value, since setParameter keeps one
                // entry per name.
                header.setParameter(param.getAttributeValue(PlmImplConstants.ATTRIB_NAME),
                        param.getAttributeValue(PlmImplConstants.ATTRIB_VALUE));
            }
        }

        prof.stop();

        return header;
    }

    /**
     * This class cannot be instantiated.
     */
    private PlmHeaderHelper()
    {
    }
}
