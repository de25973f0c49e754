package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmOptionDefinition;
import com.jalvono.share.io.FileHelper;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlException;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents an agile data model definition file.
 */
public class PlmDefinitionImpl implements PlmDefinition
{
	/**
	 * Keyed by entity name, so a later entity with the same name replaces the earlier one.
	 */
	private Map<String, PlmEntity> mObjects = new HashMap<String, PlmEntity>();
	private Map<String, PlmEntity> mRelations = new HashMap<String, PlmEntity>();
	private String mIntegrityKey;
	private boolean mLoaded = false;

	/**
	 * Defines all the relations and attributes of an agile object
	 * @param url - URL object
	 * @throws XmlException - Exception
	 */
	public PlmDefinitionImpl(URL url) throws XmlException 
	{
		String fileName;
		// The checksum becomes the integrity key. Any failure here is swallowed and leaves the key
		// null, and then checkIntegrity rejects every non-empty string.
		try
		{
			// A jar URL has no usable file path, so the checksum is taken from the configured file
			// instead.
			if (url != null && url.toExternalForm().startsWith("jar")) 
			{
				mIntegrityKey = FileHelper.getChecksum(PlmConfigFactory.getConfigFile());
			} 
			else if (url != null)
			{
				// Drops the leading slash only before a drive letter, e.g. "/C:/conf/model.xml" becomes
				// "C:/conf/model.xml".
				fileName = url.getFile();
				if (fileName.matches("/[A-Za-z]:.*"))
					fileName = fileName.substring(1);
				mIntegrityKey = FileHelper.getChecksum(fileName);
			} 
		}
		catch(Exception exc)
		{
		}
			
		
		// The XML is parsed only when data-model validation is on. Otherwise both maps stay empty
		// and isLoaded stays false.
		if(PlmImplHelper.isDataModelValidation())
		{
			load(new XmlDocument(url));			
			mLoaded = true;
		}
	}

	/**
	 * To load the defined agile object attributes 
	 * @param doc - PLM XML
	 */
	private void load(XmlDocument doc)
	{
		// Objects and relations go into separate maps, but getEntity looks names up in both.
		String xpath = "/*/objects/object";
		List entities = doc.getElements(xpath);
		Iterator it = entities.iterator();
		XmlElement entity;
		PlmEntity plmEntity;
		while (it.hasNext())
		{
			entity = (XmlElement) it.next();
			plmEntity = new PlmEntityImpl(entity);
			mObjects.put(plmEntity.getName(), plmEntity);
		}

		xpath = "/*/relations/relation";
		entities = doc.getElements(xpath);
		it = entities.iterator();
		while (it.hasNext())
		{
			entity = (XmlElement) it.next();
			plmEntity = new PlmEntityImpl(entity);
			mRelations.put(plmEntity.getName(), plmEntity);
		}
	}

	/**
	 * To check an object by using its name.
	 * @param name - Agile object's SYS id or name
	 */
	public boolean checkObject(String name)
	{
		// With validation off, every name is accepted.
		if(!PlmImplHelper.isDataModelValidation())
			return true;
		
		PlmEntity entity = mObjects.get(name);
		return null != entity;
	}

	/**
	 * To check an relation by using its name.
	 * @param name - Agile object's SYS id or name
	 */
	public boolean checkRelation(String name)
	{
		if(!PlmImplHelper.isDataModelValidation())
			return true;
		
		PlmEntity entity = mRelations.get(name);
		return null != entity;
	}

	/**
	 * To check an attribute by using AgileDataModelObject and attribute name.
	 * @param object - AgileDataModelObject
	 * @param name - Agile object's SYS id or name
	 */
	public boolean checkAttribute(PlmChild object, String name)
	{
		return check(object, name, true);
	}
	
	/**
	 * To check an attribute by using Object name and attribute name.
	 * @param entity - AgileDataModelObject
	 * @param name - Agile object's SYS id or name
	 */
	public boolean checkAttribute(String entity, String name) {
		return check(entity, name, true);
	}


	/**
	 * To check an option by using AgileDataModelObject and option name.
	 * @param object - AgileDataModelObject
	 * @param name - Agile object's SYS id or name
	 */
	public boolean checkOption(PlmChild object, String name)
	{
		return check(object, name, false);
	}

	/**
	 * To check an attribute or option by using the child's entity name.
	 * @param child - AgileDataModelObject
	 * @param name - Agile object's SYS id or name
	 * @param checkAttribute - True if you are checking attribute else option
	 */
	private boolean check(PlmChild child, String name, boolean checkAttribute) 
	{
		return check(child.getEntity().getName(), name, checkAttribute);
	}
	
	/**
	 * To check an attribute or option by using the entity name.
	 * @param entityName - Entity object
	 * @param name - Agile object's SYS id or name
	 * @param checkAttribute - True if you are checking attribute else option
	 */
	private boolean check(String entityName, String name, boolean checkAttribute)
	{
		if(!PlmImplHelper.isDataModelValidation())
			return true;
		
		// Object entities are searched before relations, so an object hides a relation that has
		// the same name.
		PlmEntity entity = getEntity(entityName);
		if (null == entity)
		{
			return false;
		}

		boolean found = false;

		if (checkAttribute)
		{
			PlmAttributeDefinition pad = entity.getAttributeDefinition(name);
			found = null != pad;
		}
		else
		{
			PlmOptionDefinition pod = entity.getOptionDefinition(name);
			found = null != pod;
		}

		return found;
	}

	/**
	 * To get the object entities
	 */
	public Collection getObjectEntities()
	{
		return Collections.unmodifiableCollection(mObjects.values());
	}

	/**
	 * To get the relations entites
	 */
	public Collection getRelationEntities()
	{
		return Collections.unmodifiableCollection(mRelations.values());
	}

	/**
	 * To get the entity by using name
	 * @param name
	 * @return PlmEntity object
	 */
	public PlmEntity getEntity(String name)
	{
		// With validation off, each call builds a fresh entity that accepts any attribute or
		// option name. Nothing it collects is kept between calls.
		if(!PlmImplHelper.isDataModelValidation())
			return new PlmEntityImpl(name, null);
		
		PlmEntity result = mObjects.get(name);

		if (null == result)
		{
			result = mRelations.get(name);
		}

		return result;
	}

	/**
	 * Validates integrity string
	 * @param integrityStr - String
	 * @return boolean - True if matches with key
	 */
	public boolean checkIntegrity(String integrityStr)
	{
		// A null or empty string always passes. A non-empty one must match the key, ignoring case,
		// and fails whenever no key was computed.
		if(integrityStr != null && integrityStr.length() > 0)
		{
			if (!StringHelper.isEmpty(mIntegrityKey) && mIntegrityKey.equalsIgnoreCase(integrityStr)) 
				return true;
			else
				return false;				
		}
		return true;	
	}	
	
	/**
	 * Verifies whether this data model definition is loaded or not
	 * @return boolean - True if loaded
	 */
	public boolean isLoaded()
	{
		// True only if validation was on at construction and loading did not throw.
		return mLoaded;
	}
}
