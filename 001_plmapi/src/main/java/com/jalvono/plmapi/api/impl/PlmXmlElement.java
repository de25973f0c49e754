package com.jalvono.plmapi.api.impl;

import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlHelper;
import com.jalvono.share.xml.XmlNamespace;

/**
 * Plm Extension to the xmlElement.
 */
public class PlmXmlElement extends XmlElement {

	private static final long serialVersionUID = 8632656710975777232L;
	private static final String NAMESPACE_PREFIX = "plm";
	private static final String NAMESPACE_URI = "http://www.jalvono.com/api/plm";
	/**
	 * Every element built by this class shares this one namespace, so all carry the "plm" prefix
	 * and URI.
	 */
	private static final XmlNamespace NAMESPACE = new XmlNamespace(NAMESPACE_PREFIX,NAMESPACE_URI);
	
	/**
	 * Constructor for the plm Xml element
	 * @param name 
	 */
	public PlmXmlElement(String name) throws IllegalArgumentException {
		// The name is qualified with the plm namespace. Callers pass only the local part.
		super(name,NAMESPACE);
	}
	
	/**
	 * @param name
	 * @return String the fully qualified name.
	 */
	public static String createName(String name) {
		// Qualifies with the same namespace as the constructor, so the result can be used to match
		// names of elements built here.
		return XmlHelper.getQualifiedName(name, NAMESPACE);
	}

}
