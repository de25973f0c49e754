package com.jalvono.plmapi.connector.sdk;

import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.impl.ConnectorConfigImpl;
import com.jalvono.share.xml.XmlElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class presents a high-level view of the expected elements in the connector config file.
 *
 */
public class SdkConnectorConfig extends ConnectorConfigImpl
{


	//	 Used to contain the map of entityName -> subclassName
	private Map mSubclassNames;

	//	Used to contain the map of subclassName -> entityName
	private Map mReverseSubclassNames;

	private List mTableMappings;

	private List mEntityNames = new ArrayList();

	/**
	 * Default Constructor
	 * @throws PlmConnectorException - Errors retrieving information from the stream
	 */
	public SdkConnectorConfig(InputStream is) throws PlmConnectorException {
		// The superclass parses the stream into mConfig, which the lookups below read.
		super(is);

		mSubclassNames = new HashMap();
		mReverseSubclassNames = new HashMap();

		// Initialize the subclass names
		List entities = mConfig.getElements("//mappings/subclasses/entity");
		XmlElement entityElement = null;
		String entityName = null;
		String subclassName = null;
		// Without entity elements both maps stay empty, and the subclass and entity lookups return
		// null.
		if (null != entities)  {

			Iterator iter = entities.iterator();
			while(iter.hasNext()) {
				entityElement = (XmlElement) iter.next();
				entityName = entityElement.getAttributeValue("name");
				subclassName = entityElement.getAttributeValue("subclass");
				// For duplicate names the later element wins in each map. Two entities that share
				// a subclass therefore map back to only the last of them.
				mSubclassNames.put(entityName, subclassName);
				mReverseSubclassNames.put(subclassName, entityName);
				mEntityNames.add(entityName);
			}
		}

		// Initialize the table mappings
		mTableMappings = new ArrayList();
		List tables = mConfig.getElements("//mappings/tables/table");
		if (null != tables) {
			Iterator iter = tables.iterator();
			Integer tableId = null;
			String relationType = null;
			String childEntity = null;
			XmlElement tableMapping = null;
			while(iter.hasNext()) {
				tableMapping = (XmlElement) iter.next();
				try {
					// A missing or non-numeric id raises NumberFormatException, and the element is
					// then skipped.
					tableId = new Integer(tableMapping.getAttributeValue("id"));
				}
				catch (NumberFormatException ex) {
					tableId = null;
				}
				relationType = tableMapping.getAttributeValue("relation-type");
				childEntity = tableMapping.getAttributeValue("child-entity");
				// Entries that lack an id, a relation type or a child entity are dropped. The rest
				// keep their document order.
				if (null != tableId && null != relationType && null != childEntity) {
					mTableMappings.add(new SdkConnectorTableMapping(tableId, relationType, childEntity));
				}
			}

		}
	}

	/**
	 * Accesses the Entities Collection
	 * @return the Collection of the entity names
	 */
	public Collection getEntityNames() {
		return mEntityNames;
	}

	/**
	 * Gets the table mappings read from the config.
	 * @return the list of table mappings
	 */
	List getTableMappings() {
		return mTableMappings;
	}

	/**
	 * Gets the name of the target Agile attribute for a particular group of Agile objects, based on the source (CDD)
	 * attribute name.
	 * @param object the name of the related object type.
	 * @param subclassName the subclass name of the related object.
	 * @param attribute the name of the source (CDD) attribute
	 * @return The name the target Agile attribute.
	 */
	public String getTargetAttribute(String object, String subclassName, String attribute)
	{
		if (null == subclassName) {
			return this.getTargetAttribute(object, attribute);
		}
		else {
			return this.getTargetAttribute(object, attribute);
		}
	}

	public String getTable(String subclass, String attribute) {
		return this.getAttributeValueForSource(subclass, attribute, "table");
	}

	public String getFriendlyName(String subclass, String attribute) {
		return this.getAttributeValueForSource(subclass, attribute, "friendly-name");
	}

	/**
	 * Gets the name of the source (CDD) attribute based on the target (usually Agile) attribute name.
	 * @param object the name of the related object type.
	 * @param subclassName the subclass name of the related object.
	 * @param destinationAttribute the name of the target (usually Agile) attribute
	 * @return The name the source (CDD) attribute.
	 */
	public String getSourceAttribute(String object, String subclassName, String destinationAttribute)
	{
		if (null == subclassName) {
			return this.getSourceAttribute(object, destinationAttribute);
		}
		else {
			return this.getSourceAttribute(object, destinationAttribute);
		}
	}

	public String getSubclassForEntity(String entity) {
		return (String) mSubclassNames.get(entity);
	}

	public String getEntityForSubclass(String subclass) {
		return (String) mReverseSubclassNames.get(subclass);
	}
	}
