/*
 * Converts a fatal status event to and from an XML element named by ELEMENT_FATAL. marshal writes
 * context, line and type as attributes and the message as element text, and unmarshal reads the
 * same attributes and text back into a PlmFatalStatusImpl. The class holds no state.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

public final class PlmFatalStatusHelper
{
    private PlmFatalStatusHelper()
    {
    }

    /*package*/ static XmlElement marshal(PlmFatalStatus plmFatalLogEvent)
    {
        PlmXmlElement xmlElement = new PlmXmlElement(PlmImplConstants.ELEMENT_FATAL);
        xmlElement.setAttribute(new XmlAttribute(PlmImplConstants.ATTRIBUTE_CONTEXT, plmFatalLogEvent.getContext()));
        // The line number is written as its int text, e.g. 42 becomes "42". unmarshal hands that
        // text back as a String without parsing it.
        xmlElement.setAttribute(
            new XmlAttribute(
                PlmImplConstants.ATTRIBUTE_LINE, Integer.toString(plmFatalLogEvent.getLineNumber().intValue())));
        xmlElement.setAttribute(new XmlAttribute(PlmImplConstants.ATTRIBUTE_TYPE, plmFatalLogEvent.getType()));
        xmlElement.setText(plmFatalLogEvent.getMessage());

        return xmlElement;
    }

    /*package*/ static PlmFatalStatus unmarshal(XmlElement xmlElement) throws PlmException
    {
        // A null element is reported as a PlmException before any attribute is read.
        if (xmlElement == null)
        {
            throw new PlmException("The fatal log event node is null, Cannot find the fatal log node.");
        }
        String context = xmlElement.getAttributeValue(PlmImplConstants.ATTRIBUTE_CONTEXT);
        String type = xmlElement.getAttributeValue(PlmImplConstants.ATTRIBUTE_TYPE);
        String lineNumber = xmlElement.getAttributeValue(PlmImplConstants.ATTRIBUTE_LINE);
        String message = xmlElement.getText();
        return new PlmFatalStatusImpl(message, type, context, lineNumber);
    }
}
