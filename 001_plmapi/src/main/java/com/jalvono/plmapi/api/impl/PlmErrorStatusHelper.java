package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmErrorStatus;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

/**
 * Helper class that converts a PlmErrorStatus instance 
 * into an XmlElement and back.
 */
public final class PlmErrorStatusHelper
{
    /**
     * Private constructor so we can't instanciate 
     * this class
     */
    private PlmErrorStatusHelper()
    {
    }

    /**
     * Turn the Java object into an error log XML instance.
     * @param plmErrorLogEvent the Java error log object
     * @return the XML element
     */
    static XmlElement marshal(PlmErrorStatus plmErrorLogEvent)
    {
    	PlmXmlElement xmlElement = new PlmXmlElement("error");
    	xmlElement.setAttribute(new XmlAttribute("context", plmErrorLogEvent.getContext()));
    	// The line number is unboxed, so a null line number throws NullPointerException.
    	xmlElement.setAttribute(new XmlAttribute("line", Integer.toString(plmErrorLogEvent.getLineNumber().intValue())));
    	xmlElement.setAttribute(new XmlAttribute("type",plmErrorLogEvent.getType()));
    	xmlElement.setText(plmErrorLogEvent.getMessage());
    	return xmlElement;
    }
    
    /**
     * Turn an error log XML element into a Java
     * error status object.
     * @param xmlElement the XML element to unmarshal
     * @throws PlmException
     * @return the Java object
     */
    static PlmErrorStatus unmarshal(XmlElement xmlElement) throws PlmException
    {
        // A null element is treated as an error instead of yielding null.
        if (xmlElement == null)
        {
            throw new PlmException("The error log event node is null, Cannot find the error log node.");
        }
        String context = xmlElement.getAttributeValue("context");
    		String type = xmlElement.getAttributeValue("type");
    		// The line number stays text here and is passed on unconverted.
    		String lineNumber = xmlElement.getAttributeValue("line");
    		String message = xmlElement.getText();
    		
        return new PlmErrorStatusImpl(message,type, context, lineNumber);
    }
}
