package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmWarnStatus;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

/**
 * Utility class to handle PlmWarnStatus structs
 */
public final class PlmWarnStatusHelper {

	/**
	 * Use this method to marshal the event into a xml structure.
	 * @param plmWarnLogEvent The warn event to marshal into the xml structure.
	 * 
	 * @return The marshaled Xml element containing the information from the event.
	 */
	static XmlElement marshal(PlmWarnStatus plmWarnLogEvent) {
		PlmXmlElement xmlElement = new PlmXmlElement("warning");
		xmlElement.setAttribute(new XmlAttribute("context",plmWarnLogEvent.getContext()));
		// getLineNumber() must not be null here. intValue() on null throws NullPointerException.
		xmlElement.setAttribute(new XmlAttribute("line",Integer.toString(plmWarnLogEvent.getLineNumber().intValue())));
		xmlElement.setAttribute(new XmlAttribute("type",plmWarnLogEvent.getType()));
		xmlElement.setText(plmWarnLogEvent.getMessage());
		return xmlElement;
	}

	/**
	 * Use this method to unmarshal the warn event xml data to a {@link PlmWarnStatus} object.
	 * @param warnNode The xml node with the warn logevent information.
	 * @return {@link PlmWarnStatus} which the warn node describes. 
	 * 
	 * @throws PlmException then encountering an error.
	 */
	static PlmWarnStatus unmarshal(XmlElement warnNode) throws PlmException {
		// A null node is reported as PlmException, not left to fail later with
		// NullPointerException.
		if (warnNode==null) {
			throw new PlmException("The warn log event node is null, " +
					"Cannot find the warn log node.");
		}
		String context = warnNode.getAttributeValue("context");
		String type = warnNode.getAttributeValue("type");
		// The line is kept as the raw attribute string. It is not parsed, so a missing or
		// non-numeric value passes through unchanged.
		String lineNumber = warnNode.getAttributeValue("line");
		String message = warnNode.getText();

		// The argument order must be message, type, context, lineNumber to match the constructor.
		return new PlmWarnStatusImpl(message,type,context,lineNumber);
	}
	
	/**
	 * Only static helpers, so instances are never created.
	 */
	private  PlmWarnStatusHelper() {}

}
