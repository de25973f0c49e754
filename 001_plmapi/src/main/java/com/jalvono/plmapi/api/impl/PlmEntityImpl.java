package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmOptionDefinition;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an entity in the agile data model.
 * An entity contains an entity name, attribute definitions and option 
 * definitions.
 */
public class PlmEntityImpl implements PlmEntity, Serializable
{
	private static final long serialVersionUID = -4940713375363564496L;

	private static final String L10N_CONTEXT = "entity";
	
	private String mName;
	private String mClassName;
	/**
	 * LinkedHashMap keeps file order for getAttributeDefinitions; the same applies to the option
	 * map.
	 */
	private Map <String, PlmAttributeDefinition> mAttributes = new LinkedHashMap<String, PlmAttributeDefinition>();
	/**
	 * Maps an attribute's class name to the attribute's name, for lookup in getAttributeName.
	 */
	private Map <String, String> mAttributeClasses = new LinkedHashMap<String, String>();
	private Map <String, PlmOptionDefinition> mOptions = new LinkedHashMap<String, PlmOptionDefinition>();
	/**
	 * False only for entities built by the bypass constructor. In that case lookups create
	 * definitions on demand instead of reading them from the file.
	 */
	private boolean mDataModelValidation = true;

	/**
	 * Defines an agile object type by its name
	 * @param element - Xml Element
	 */
	public PlmEntityImpl(XmlElement element)
	{
		mName = element.getAttributeValue("name");
		mClassName = element.getAttributeValue("class");
		
		//If attribute "class" doesn't exist and "name" attribute is used instead
		if(!PlmImplHelper.isDataModelValidation() 
				&& StringHelper.isEmpty(mClassName))
		{
			mClassName = mName;
		}
		
		String xpath;
		
		// Every XML attribute of the element except name and id becomes an option. Example:
		// class="X" yields an option named class with the value X.
		List options = element.getAttributes();
		
		if (null != options)
		{
			Iterator iter = options.iterator();
			while (iter.hasNext())
			{
				XmlAttribute option = (XmlAttribute) iter.next();
				
				if ("name".equals(option.getName()) ||
					"id".equals(option.getName()))
				{
					continue;
				}
				PlmOptionDefinition def = new PlmOptionDefinitionImpl(option.getName(), option.getValue());
				mOptions.put(def.getName(), def);
			}
		}
        
		xpath = "attributes/attribute";
		List attribs = element.getElements(xpath);
		if (null != attribs)
		{
			Iterator iter = attribs.iterator();
			while (iter.hasNext())
			{
				XmlElement attrib = (XmlElement) iter.next();
				PlmAttributeDefinition def = new PlmAttributeDefinitionImpl(attrib);
				
				if(!StringHelper.isEmpty(def.getClassName()))
				{
					// A later attribute with the same class name replaces the earlier mapping.
					mAttributeClasses.put(def.getClassName(), def.getName());
				}
				// A duplicate attribute name replaces the earlier definition but keeps its
				// original position.
				mAttributes.put(def.getName(), def);
			}
		}

	}
	
	/**
	 * This constructor is for bypassing validation.
	 * @param name
	 */
	PlmEntityImpl(String name, String className)
	{
		mDataModelValidation = false;
		mName = name;
		
		//If attribute "class" doesn't exist and "name" attribute is used instead
		if(!PlmImplHelper.isDataModelValidation() 
				&& StringHelper.isEmpty(className))
		{
			mClassName = mName;
		}
		else
		{
			mClassName = className;
		}
	}

	/**
	 * To retrieve an entity name
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * To retrieve the localized string for the entity
	 * @return String - localized string for the entity 
	 */
	public String getLocalizedName()
	{
		return PlmImplHelper.getLocalizedText(L10N_CONTEXT, mName, "name");
	}

	/**
	 * To return an attribute definition by using an attribute name
	 * @param name - Agile object's SYS id or name
	 * @return PlmAttributeDefinition Object
	 */
	public PlmAttributeDefinition getAttributeDefinition(String name)
	{
		// When validation is bypassed, any name is accepted, and a new definition is created and
		// stored on every call, replacing any earlier one with that name.
		if(!mDataModelValidation)
		{
			PlmAttributeDefinition attrib = new PlmAttributeDefinitionImpl(name);
			mAttributes.put(name, attrib);
			return attrib;
		}
		
		return mAttributes.get(name);
	}
	
	/**
	 * To return an all attribute definition of the agile object
	 * @return Collection 
	 */
	public Collection getAttributeDefinitions()
	{
		return Collections.unmodifiableCollection(mAttributes.values());
	}

	/**
	 * To return an option definition by using an option name
	 * @param name - Agile object's SYS id or name
	 * @return PlmOptionDefinition object
	 */
	public PlmOptionDefinition getOptionDefinition(String name)
	{
		if(!mDataModelValidation)
		{
		    PlmOptionDefinition option = new PlmOptionDefinitionImpl(name);
		    mOptions.put(name, option);
		    return option;
		}
		
		return mOptions.get(name);
	}

	/**
	 * To return an all option definitions of the agile object
	 * @return Collection 
	 */
	public Collection getOptionDefinitions()
	{
		return Collections.unmodifiableCollection(mOptions.values());
	}
	
	/**
	 *To get the attribute name of the given attribute class
	 * @param identifier - attribute class identifier
	 * @return String - attribute name, or null if unknown
	 */
	public String getAttributeName(String identifier)
	{
		// Only class names recorded from the definition file resolve; any other identifier gives
		// null.
		if(mAttributeClasses.containsKey(identifier))
		{
			PlmAttributeDefinition attributeDefinition = getAttributeDefinition(mAttributeClasses.get(identifier));
			
			if(attributeDefinition != null)
				return attributeDefinition.getName();
		}
		
		return null;
	}
	
	/**
	 * To retrieve class name of the entity
	 * @return String - Class name of the entity
	 */
	public String getClassName()
	{
		return mClassName;
	}
}
