/*
 * Writes a note status to a note element, with context, line and type as attributes and the
 * message as text. It also reads such an element back into a PlmNoteStatusImpl, and rejects a null
 * element with a PlmException.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmNoteStatus;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

public final class PlmNoteStatusHelper
{
	private PlmNoteStatusHelper() 
	{};
	
	static  XmlElement marshal(final PlmNoteStatus plmNoteLogEvent) 
	{
        final PlmXmlElement xmlElement = new PlmXmlElement("note");
        xmlElement.setAttribute(new XmlAttribute("context", plmNoteLogEvent.getContext()));
        // The line number is unboxed and written in decimal, so getLineNumber must return a
        // non-null Integer here.
        xmlElement.setAttribute(new XmlAttribute("line", Integer.toString(plmNoteLogEvent.getLineNumber().intValue())));
        xmlElement.setAttribute(new XmlAttribute("type", plmNoteLogEvent.getType()));
        xmlElement.setText(plmNoteLogEvent.getMessage());
        return xmlElement;
    }
    
	 static PlmNoteStatus unmarshal(final XmlElement xmlElement) throws PlmException
	{
        if(xmlElement == null)
        {
            throw new PlmException("The note log event node is null, Cannot find the note log node.");
        }
        final String context = xmlElement.getAttributeValue("context");
        final String type = xmlElement.getAttributeValue("type");
        final String lineNumber = xmlElement.getAttributeValue("line");
        final String message = xmlElement.getText();
        // The line number stays a string here; the constructor takes the message first, then type,
        // context and line.
        return new PlmNoteStatusImpl(message, type, context, lineNumber);
    }
	 
}
