package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAttribute;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.ICell;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.api.IRow;
import com.jalvono.api.IUser;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.connector.sdk.SdkConnectorTableMapping;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SdkService
{
	// Possible entity values
	protected static final String ENTITY_ITEM = "item";
	protected static final String ENTITY_OBJECT = "object";

	private Logger mLogger = null;
	
	/**
	 * Constructor with a logger instance
	 * @param clazz Class
	 */
	public SdkService(Class clazz)
	{
		this.mLogger = Trace.getLogger(clazz);
	}
	
	/** 
	 * Protected method that returns the logger associated to this instance
	 * instance to be able to use common logger to display messages.
	 * @return Logger
	 */
	protected Logger getLogger()
	{
		return this.mLogger;
	}

	
	public IAgileSession getSession(PlmContext context)
	{
		IAgileSession session = null;
		if(context instanceof SdkConnectorContext)
		{
			session = ((SdkConnectorContext)context).getSdkSession();
		}
		else
		{
			session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
		}
		return session;
	}

	/**
	 * Create an error response based on passed SDK exception parameter
	 * @param response PlmInternalResponse
	 * @param e APIException
	 * @return PlmResponse
	 */
	public PlmResponse createErrorResponse(PlmInternalResponse response, APIException e)
	{
		return createErrorResponse(response, null, e);
	}
	
	
	/**
	 * Create an error response based on passed SDK exception parameter
	 * @param response PlmInternalResponse
	 * @param object PlmObject
	 * @param e APIException
	 * @return PlmResponse
	 */
	public PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object, APIException e)
	{
		String code = String.valueOf(e.getErrorCode());
		String message = e.getMessage();
		Throwable cause = e.getRootCause();
		String rootMessage = null == cause ? null : cause.getMessage();
		if (null != rootMessage)
		{
			message = message + ": " + rootMessage;
		}
		return PlmImplHelper.createErrorResponse(response, object, code, message);
	}

	
	/**
	 * Returns correct message and cause info from a Throwable instance that can have an SDK error causing message
	 * @param t Throwable
	 * @return string
	 */
	public String getExceptionMessage(Throwable t)
	{
		String message = t.getMessage();
		if(t instanceof APIException)
		{
			APIException e = (APIException)t;
			if(null != e.getRootCause())
			{
				message = message + ": " + e.getRootCause().toString();
			}
		}
		else if(null != t.getCause())
		{
			message = message + ": " + t.getCause().getMessage();
		}
		return message;
	}
	
	/**
	 * Return the corresponding sub-class for an entity in a source system.
	 * Return null if a corresponding sub-class cannot be found
	 * @param context
	 * @param entityName
	 * @return Agile sub-class name corresponding to the passed entity name
	 */
	public String getSubclassName(PlmContext context, String entityName)
	{
		String result = null;
		if(context instanceof SdkConnectorContext)
		{
			result = ((SdkConnectorContext)context).getSubclassForEntity(entityName);
		}
		return result;
	}
	
	/**
	 * Method that return the Agile sub-classes corresponding to an Agile business entity or relation name in a source system
	 * The current implementation supports only one sub-class mapping per entity or relation.  If the return value is an empty Collection, then
	 * there was no corresponding sub-class.
	 * @param context PlmContext
	 * @param entityName String
	 * @return list of sub-class names
	 */
	public Collection getSubClassesForEntity(PlmContext context, String entityName)
	{
		if(context instanceof SdkConnectorContext)
		{
			String subclass = ((SdkConnectorContext)context).getSubclassForEntity(entityName);
			if(StringHelper.isEmpty(subclass))
			{
				return Collections.EMPTY_LIST;
			}
			else
			{
				List result = new ArrayList();
				result.add(subclass);
				return result;
			}
		}
		else
		{
			return Collections.EMPTY_LIST;
		} 
	}
	
	
	/**
	 * Return the id of the class associated to the name passed as parameter.
	 * Return null if unable to find a corresponding id.
	 * @param subclassName String
	 * @return Integer
	 */
	public Integer getSubClassId(IAgileSession session, String subclassName) throws APIException
	{
		// getAgileClass accepts a name here, and the class id is cast to Integer.
		IAgileClass agileClass = session.getAdminInstance().getAgileClass(subclassName);
		return null == agileClass ? null : (Integer)agileClass.getId();
	}

	/** 
	 * Method that verifies if the passed sub-class name is known for the passed entity name
	 * @param context
	 * @param entityName
	 * @param subClassName
	 * @return true if subclass is known for the entity
	 */
	public boolean isKnownSubclassForEntity(PlmContext context, String entityName, String subClassName)
	{
		Collection subclasses = getSubClassesForEntity(context, entityName);
		if(null != subclasses)
		{
			Iterator iter = subclasses.iterator();
			while(iter.hasNext())
			{
				String subClass = (String)iter.next();
				if(subClass.equals(subClassName))
				{
					return true;
				}
			} 
		}
		return false;
	}

	/**
	 * Retrieves the value of an attribute for the given object. 
	 * @param child
	 * @param attribute
	 * @return
	 */
	public String getObjectAttributeValue(PlmChild child, String attribute)
	{
		String result = null;
		try 
		{
			result = child.getAttributeValue(attribute);
		}
		catch (PlmException ex) 
		{
			getLogger().error("Could not get attribute in PlmObject representation. Attribute name is '" + attribute + "'");
		}
		return result;
	}


	/**
	 * Retrieves the value for the given objects option name. 
	 * @param object
	 * @param optionName
	 * @return
	 */
	public String getObjectOptionValue(PlmChild object, String optionName)
	{
		try
		{
			return object.getOptionValue(optionName);
		}
		catch (PlmException e)
		{
			getLogger().error("Error while trying to read option '" + optionName + "' from entity: " + object.getEntity().getName());
		}
		return null;
	}
	
	
	public String findMapping(PlmContext context, String entityName, String subclassName, String attribute, boolean outgoing)
	{
		String result = null;
		if (outgoing)
		{
			result = getSourceAttribute(context, entityName, subclassName, attribute);
		}
		else
		{
			result = getTargetAttribute(context, entityName, subclassName, attribute);
		}

		return result;
	}
	
	/**
	 * Retrieves the mapped attribute value from the given objects source attribute. 
	 * @param context
	 * @param object
	 * @param subclassName
	 * @param targetAttribute
	 * @param entityName
	 * @param logger
	 */
	public String getObjectSourceAttribute(PlmContext context, PlmObject object, String subclassName, String targetAttribute, String entityName, Logger logger)
	{
		String result = null;
		String attribute = getSourceAttribute(context, entityName, subclassName, targetAttribute);
		if (null != attribute)
		{
			result = getObjectAttributeValue(object, attribute);
		}
		return result;
	}
	
	
	/**
	 * Return the source attribute mapped to the given target attribute for the given entity name.
	 * Returns null if unable to find mapping
	 * @param context PlmContext
	 * @param entityName String
	 * @param subclassName String
	 * @param attributeName
	 * @return Source attribute name
	 */
	public String getSourceAttribute(PlmContext context, String entityName, String subclassName, String attributeName)
	{
		if(context instanceof SdkConnectorContext)
		{
			return ((SdkConnectorContext)context).getSourceAttribute(entityName, subclassName, attributeName);
		}
		else
		{
			return context.getSourceAttribute(entityName, attributeName);
		}
	}
	
	/**
	 * Return the target attribute mapped to the given source attribute for the given entity name.
	 * Returns null if unable to find mapping
	 * @param context PlmContext
	 * @param entityName String
	 * @param subclassName String
	 * @param attributeName
	 * @return Target attribute name
	 */
	public String getTargetAttribute(PlmContext context, String entityName, String subclassName, String attributeName)
	{
		if(context instanceof SdkConnectorContext)
		{
			return ((SdkConnectorContext)context).getTargetAttribute(entityName, subclassName, attributeName);
		}
		else
		{
			return context.getTargetAttribute(entityName, attributeName);
		}
	}
	
	/**
	 * Return array of warning error codes to temporarily disable on a per request basis.
	 * Return null if disabled-warnings is not set.
	 * @param request
	 * @return
	 */
	public Object[] getDisabledWarningCodes(PlmRequest request)
	{
		Object[] result = null;
		String strDisabledErrorCodes = request.getHeader().getParameterValue("disabled-warnings");
		result = null == strDisabledErrorCodes ? null : PlmImplHelper.convertToArray(strDisabledErrorCodes);
		return result;
	}

	/** 
	 * General method to return the value inside of a generic map instance
	 * @param values Map
	 * @param attributeKey Integer
	 * @return String
	 */
	public String getProperty(Map values, Integer attributeKey)
	{
		String result = "";
		Object entry = values.get(attributeKey);
		if (entry != null)
		{
			result = entry.toString();
		}

		return result;
	}

	/** 
	 * Returns if a string defined as a file field is a match with a string in a file folder
	 * @param fieldFileName String
	 * @param fileName		String
	 * @return boolean
	 */
	public boolean fileMatch(String fieldFileName, String fileName)
	{
		if (fieldFileName.toLowerCase().endsWith(fileName.toLowerCase()))
			return true;
		else
		{
			// This only takes the extensionless path when fileName has no dot at all.
			int pos = fileName.indexOf(".");
			if (pos < 0)
			{
				pos = fieldFileName.indexOf(".");
				String compare = (pos < 0) ? fieldFileName : fieldFileName.substring(0, pos);
				return compare.toLowerCase().endsWith(fileName.toLowerCase());
			}
			else
			{
				return false;
			}
			
		}
	}
	
	/**
	 * Returns if the timestamp field matches the definition of the attribute name to be the actual key
	 * @param context PlmContext
	 * @return Integer
	 */
	public Integer getTimestampField(PlmContext context)
	{
		Integer result = null;
		String timeStampAttr = context.getTargetAttribute("document-file-relation", getAttributeName("document-file-relation", "cad-last-view-date"));
		try
		{
			result = new Integer(timeStampAttr);
		}
		catch (Exception ex)
		{
			result = null;
		}
		return result;
	}

	/**
	 * Copies all the value of the options form source to target object.
	 * @param sourceObj
	 * @param targetObj
	 * @throws PlmException
	 */
	public void copyOptions(PlmObject sourceObj, PlmObject targetObj) throws PlmException
	{
		Map map = sourceObj.getOptions();
		if(sourceObj != null && map != null && map.size() > 0)
		{
			Iterator keys = map.keySet().iterator();
			while(keys.hasNext())
			{
				String key = (String) keys.next();
				String optionValue = sourceObj.getOptionValue(key);

				targetObj.setOptionValue(key, optionValue);
			}
		}
	}
	
	public String getUndefinedObjectEntityName()
	{
		return ENTITY_OBJECT;
	}
	
	/** Returns the list of table mappings from Agile configuration
	 * @param context PlmContext
	 * @return List containing SdkConnectorTableMapping instances
	 */
	public List getTableMappings(PlmContext context)
	{
		List result;
		if(context instanceof SdkConnectorContext)
		{
			result = ((SdkConnectorContext)context).getTableMappings();
		}
		else
		{
			result = new ArrayList();
		}
		return result;
	}
	
	/**
	 * Return the first table mapping that can be found using the passed table id.
	 * Return null if table mapping could not be found for the specified table id
	 * @param context PlmContext
	 * @param tableId Integer
	 * @return SdkConnectorTableMapping
	 */
	public SdkConnectorTableMapping getTableMappingByTableId(PlmContext context, Integer tableId)
	{
		List tableMappings = getTableMappings(context);
		Iterator listIter = tableMappings.iterator();
		while(listIter.hasNext())
		{
			SdkConnectorTableMapping mapping = (SdkConnectorTableMapping)listIter.next();
			if(mapping.getId().equals(tableId))
			{
				return mapping;
			}
		}
		return null;
	}

	/** 
	 * Return the first table mapping that can be found using the source relation name and child name
	 * Return null if table mapping could not be found for the specified source relation name and child name
	 * @param context
	 * @param relationName
	 * @param childEntityName
	 * @return
	 */
	public SdkConnectorTableMapping getTableMappingByRelationAndChildName(PlmContext context, String relationName, String childEntityName)
	{
		List tableMappings = getTableMappings(context);
		Iterator listIter = tableMappings.iterator();
		while(listIter.hasNext())
		{
			SdkConnectorTableMapping mapping = (SdkConnectorTableMapping)listIter.next();
			if(mapping.getChildEntityName().equals(childEntityName) && mapping.getRelationType().equals(relationName))
			{
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Sets the value of on attribute for a PlmChild object.  The revision attribute is always set, whereas other attributes are set only if the user did not set a value into them.
	 * @param child
	 * @param attribute
	 * @param value
	 */
	public void setObjectAttribute(PlmChild child, String attribute, String value)
	{
		try
		{
			if("revision".equals(attribute))
			{
				child.setAttributeValue(attribute, value);
			}
			else
			{
				PlmAttribute plmAttribute = child.getAttribute(attribute);
				if(!plmAttribute.isDirty())
				{
					child.setAttributeValue(attribute, value);
				}
			}
		}
		catch (PlmException ex)
		{
			getLogger().error("Could not set attribute in PlmObject representation. Attribute name is '" + attribute + "'. Attribute value is '" + value + "'");
		}
	}
	
	/**
	 * Sets the value of the mapped attribute for the given objects source attribute name. The revision attribute is set always, whereas other attributes are set only if the user did not set a value into them. 
	 * @param context
	 * @param object
	 * @param subclassName
	 * @param targetAttribute
	 * @param value
	 */
	public void setObjectSourceAttribute(PlmContext context, PlmObject object, String subclassName, String targetAttribute, String value)
	{
		String attribute = getSourceAttribute(context, object.getEntity().getName(), subclassName, targetAttribute);
		if (null != attribute)
		{
			setObjectAttribute(object, attribute, value);
		}
	}
	

	/***
	 * Set an option to a PlmChild
	 * @param plmChild plmChild
	 * @param option Name of the option to be set
	 * @param value Value to be set to the option
	 */
	public void setObjectOption(PlmChild plmChild, String option, String value)
	{
		try
		{
			plmChild.setOptionValue(option, value);
		}
		catch (PlmException ex)
		{
			getLogger().error("Could not set option in PlmObject representation. Attribute name is '" + option + "'. Option value is '" + value + "'");
		}
	}
	
	/**
	 * Get all the attributes in a Lifecyle object and process the corresponding mapped field-values into a Map of integer keys and string values 
	 * @param context PlmContext
	 * @param objAttributes Map
	 * @param fields Map
	 * @param conditionAttributeName String
	 */
	public void extractTargetFieldValue(PlmContext context, String entityName, String subclassName, Map objAttributes, Map fields, String conditionAttributeName)
	{
		if (null != objAttributes)
		{
			Iterator iter = objAttributes.keySet().iterator();
			while(iter.hasNext())
			{
				Object key = iter.next();  
				PlmAttribute attribute = (PlmAttribute)objAttributes.get(key);
				String attribName = String.valueOf(key);
				String strAttribute = getTargetAttribute(context, entityName, subclassName, attribName);
				String condition = context.getAttributeValueForSource(entityName, attribName, conditionAttributeName);
				Object targetAttribute;
				try
				{
					targetAttribute = new Integer(strAttribute);
				}
				catch(NumberFormatException e)
				{
					targetAttribute = strAttribute;
				}
				// The condition attribute lets a value through when it is missing, empty or "true"
				// in any case; any other value, such as "false", skips the attribute.
				if(null != targetAttribute && (condition == null || condition.length() == 0 || "true".equalsIgnoreCase(condition)) && attribute.getValue() != null && attribute.getValue().length() > 0)
				{
					fields.put(targetAttribute, attribute.getValue());
				}
			}
		}
	}
	
	/**
	 * Retrieves the value for the given objects option name. 
	 * @param object
	 * @param optionName
	 * @return
	 */
	public String getObjectOptionValue(PlmChild object, String optionName, Logger logger)
	{
		try
		{
			return object.getOptionValue(optionName);
		}
		catch (PlmException e)
		{
			logger.error("Error while trying to read option '" + optionName + "' from entity: " + object.getEntity().getName());
		}
		return null;
	}

	/**
	 * Returns true if this dataObject implements IChange
	 * 
	 * @param obj
	 * @return true if obj is IChange ELSE false
	 */
	public boolean isChange(IDataObject obj)
	{
		boolean result = false;
		if(null != obj)
		{
			Class[] classes = obj.getClass().getInterfaces();

			for(int i = 0; i < classes.length; i++)
			{
				if(classes[i].equals(com.jalvono.api.IChange.class))
				{
					result = true;
					break;
				}
				else if(classes[i].equals(com.jalvono.api.IItem.class))
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns if an Agile object is a file folder
	 * @param obj IDataObject
	 * @return boolean 
	 */
	public boolean isFileFolder(IDataObject obj)
	{
		boolean result = false;
		if(null != obj)
		{
			Class[] classes = obj.getClass().getInterfaces();
			for(int i = 0; i < classes.length; i++)
			{
				if(classes[i].equals(com.jalvono.api.IFileFolder.class))
				{
					result = true;
					break;
				}
				else if(classes[i].equals(com.jalvono.api.IItem.class))
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}


	/**
	 * Returns if a data object is an item
	 * @param obj IDataObject
	 * @return boolean
	 */
	public boolean isItem(IDataObject obj)
	{
		boolean result = false;
		if(obj != null)
		{
			Class[] classes = obj.getClass().getInterfaces();
			for(int i = 0; i < classes.length; i++)
			{
				if(classes[i].equals(com.jalvono.api.IFileFolder.class))
				{
					result = false;
					break;
				}
				else if(classes[i].equals(com.jalvono.api.IItem.class))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns if a data object is a part
	 * @param object IDataObject
	 * @return boolean
	 */
	public boolean isPart(IDataObject object)
	{
		boolean result = false;
		
		if(object != null && isItem(object))
		{
			try
			{
				// Only the direct superclass id is compared with the parts class, so a class whose
				// parent is not that class returns false. An APIException also counts as false.
				if(((IItem)object).getAgileClass().getSuperClass().getId().equals(ItemConstants.CLASS_PARTS_CLASS))
				{
					result = true;
				}
			}
			catch(APIException exception)
			{
				//We were not able to determine the superclass
				result = false;
			}
		}

		return result;
	}	
	
	 
	/**
	 * Returns if an Agile object is a document
	 * @param object IAgileObject
	 * @return boolean
	 */
	public boolean isDocument(IAgileObject object)
	{
		boolean result = false;
		
		if(object != null && isItem((IDataObject)object))
		{
			try
			{
				if(((IItem)object).getAgileClass().getSuperClass().getId().equals(ItemConstants.CLASS_DOCUMENTS_CLASS))
				{
					result = true;
				}
			}
			catch(APIException exception)
			{
				//We were not able to determine the superclass
				result = false;
			}
		}
		return result;
	}

	/**
	 * Return the sub-class name associated to the passed id.
	 * Return null if unable to find a corresponding sub-class.
	 * @param session IAgileSession
	 * @param subclassId Integer
	 * @return String
	 * @throws APIException
	 */
	public String getSubclassName(IAgileSession session, Integer subclassId) throws APIException
	{
		IAgileClass agileClass = session.getAdminInstance().getAgileClass(subclassId);
		return null == agileClass ? null : agileClass.getName();
	}


	/**
	 * Set the properties of a passed row object based on mappings registered in the passed context objet
	 * @param context PlmContext
	 * @param relation PlmRelation
	 * @param row IRow
	 * @param propertyMap Map
	 * @param ignoredFields
	 */
	public void setRowProperties(PlmContext context, PlmRelation relation, IRow row, Map propertyMap, List ignoredFields)
	{
		if(null == propertyMap)
		{
			propertyMap = new HashMap();
		}
		Map attributes = relation.getAttributes();
		if(null != attributes)
		{
			Iterator attribIter = attributes.keySet().iterator();
			while(attribIter.hasNext())
			{
				String attribName = String.valueOf(attribIter.next());
				// A null or non-numeric mapping throws NumberFormatException in the Integer
				// constructor, so such attributes are logged and skipped.
				String strAttribute = context.getTargetAttribute(relation.getEntity().getName(), attribName);
				try
				{
					// Make sure table attributes are only used if the corresponding value is not an ignored field
					Integer targetAttribute = new Integer(strAttribute);
					if(!ignoredFields.contains(targetAttribute))
					{
						propertyMap.put(targetAttribute, ((PlmAttribute)attributes.get(attribName)).getValue());
					}
				}
				catch(NumberFormatException e)
				{
					// Log a warning if an attribute on this relation is not known by the context
					getLogger().warn("Attribute '" + attribName + "' is not correctly mapped to an SDK attribute and will be ignored.");
				}
			}
		}				
		if(propertyMap.size() > 0)
		{
			try
			{
				// Set properties as the last step
				setProperties(row, propertyMap);
			}
			catch(APIException e)
			{
				// Log an error if setting the attributes failed
				getLogger().error("Error while trying to set PLM API attributes for the new file relation. Error is: " + e.getMessage(), e);
			}
		}
	}
	

	/**
	 * Sets the properties of the passed row.
	 * @param row IRow
	 * @param attributes Map
	 * @throws APIException
	 */
	public void setProperties(IRow row, Map attributes) throws APIException
	{
		if(row != null)
		{
			ICell[] cells = row.getCells();
			getLogger().debug("setProperties: About to verify values validity.");
			Map verifiedValues = getVerifiedValues(cells, attributes);
			if(verifiedValues.size() > 0)
			{
				try
				{
					getLogger().debug("setProperties: setValues()");
					row.setValues(verifiedValues);
				}
				catch(APIException ex)
				{
					getLogger().error(ex.toString());
				}
			}
		}
	}


	/**
	 * Returns a map with the verified values for the passed cells and map of attribute values.
	 * @param cells ICell[]
	 * @param attributes Map
	 * @return Map
	 * @throws APIException
	 */
	public Map getVerifiedValues(ICell[] cells, Map attributes) throws APIException
	{
		Map verifiedValues = new HashMap();
		for(int i = 0; i < cells.length; ++i)
		{
			ICell currentCell = cells[i];
			Object key = currentCell.getId();
			if(attributes.containsKey(key))
			{
				// has discovery privilege
				if(currentCell.isReadOnly() || ! currentCell.hasDiscoveryPrivilege())
				{
					getLogger().debug("setProperties: ERROR : Attribute is not writable: " + currentCell.getId());
				}
				else
				{
					String value = (String)attributes.get(key);
					int dataType = currentCell.getDataType();
					// Data types: 5 = multi-list, 4 = single-list, 3 = date
					if(dataType == 5 && ! StringHelper.isEmpty(value))
					{
						IAgileList listValues = currentCell.getAvailableValues();
						// Values are split on ';', so "Red;Blue" selects two entries.
						// StringTokenizer skips empty tokens, so "Red;;Blue" also gives two.
						StringTokenizer tokens = new StringTokenizer(value, ";");
						Object[] selection = new Object[tokens.countTokens()];
						int index = 0;
						while(tokens.hasMoreTokens())
						{
							selection[index++] = tokens.nextElement();
						}
						getLogger().debug("setProperties: About to set multilist values. Attribute: " + currentCell.getId() + ". Value: " + value);
						try
						{
							listValues.setSelection(selection);
							verifiedValues.put(currentCell.getId(), listValues);
						}
						catch(APIException ex)
						{
							getLogger().error(ex.toString());
						}
					}
					else if(dataType == 4 && ! StringHelper.isEmpty(value))
					{
						getLogger().debug("setProperties: About to set singlelist value. Attribute: " + currentCell.getId() + ". Value: " + value);
						IAgileList listValues = cells[i].getAvailableValues();
						try
						{
							listValues.setSelection(new Object[] {value});
							verifiedValues.put(currentCell.getId(), listValues);
						}
						catch(APIException ex)
						{
							getLogger().error(ex.toString());
						}
					}
					else if(dataType == 3 && null != value)
					{
						// A value made only of digits is taken as milliseconds since the epoch, so
						// "0" is 1970-01-01 00:00 UTC. Any other text is parsed with the default
						// locale's date-time format.
						try
						{
							Long dateValue = new Long(value);
							verifiedValues.put(currentCell.getId(), new Date(dateValue.longValue()));
						}
						catch(NumberFormatException ex)
						{
							DateFormat df = DateFormat.getDateTimeInstance();
							try
							{
								verifiedValues.put(currentCell.getId(), df.parse(value));
							}
							catch(ParseException pex)
							{
								getLogger().error("setProperties: Invalid date value for attribute. Attribute: " + currentCell.getId() + ". Value: " + value);
							}
						}
					}
					else
					{
						if(!StringHelper.isEmpty(value))
						{
							getLogger().debug("setProperties: About to set attribute value. Attribute: " + currentCell.getId() + ". Value: " + value);
							verifiedValues.put(currentCell.getId(), value);
						}
					}
				}
			}
		}
		return verifiedValues;
	}

	/**
	 * Returns only relations with the specified string as type.
	 * @param relations
	 * @param relationType
	 * @return
	 */
	public Collection getRelationsOfType(Collection relations, String relationType)
	{
		Collection result;
		if(relationType == null || relationType.length() <= 0)
		{
			result = relations;
		}
		else
		{
			result = new LinkedList();
			if(relations != null && relations.size() > 0)
			{
				Iterator iterator = relations.iterator();
				while(iterator.hasNext())
				{
					PlmRelation element = (PlmRelation) iterator.next();
					if(element != null && relationType.equals(element.getEntity().getClassName()))
					{
						result.add(element);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns relations with the specified strings as type.
	 * @param collection
	 * @param relationTypes
	 * @return
	 */
	public Collection<PlmRelation> getRelationTypes(Collection<PlmRelation> collection, String[] relationTypes)
	{
		Collection<PlmRelation> result;
		if(relationTypes == null || relationTypes.length <= 0)
		{
			result = collection;
		}
		else
		{
			result = new LinkedList();
			if(collection != null && collection.size() > 0)
			{
				Iterator iterator = collection.iterator();
				while(iterator.hasNext())
				{
					PlmRelation element = (PlmRelation) iterator.next();
					for (String relationType : relationTypes) {
						if(element != null && relationType.equals(element.getEntity().getClassName()))
						{
							result.add(element);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Interface to be used to call a method that can have a warning thrown 
	 * and a try-catch block to apply warning ignoring and then call the method 
	 * until no more warnings are thrown.
	 */
	interface WarningDisabler
	{
		/**
		 * makes sure the process passed by parameter is executed while the
		 * session paramater is being used to disable warnings.
		 */
		public void run(IAgileSession session) throws APIException;

		public IAgileSession getSession();
	}

	/**
	 * Executes a warning disabler command on the given session, then disables
	 * the warnings returned and repeat until all are disabled or failure.
	 * 
	 * @param command
	 * @param session
	 */
	protected void executeWarningIgnored(WarningDisabler command, IAgileSession session) throws APIException
	{
		try
		{
			command.run(session);
		}
		catch(APIException exc)
		{
			if(!exc.isWarning())
			{
				throw exc;
			}
			else
			{
				// Warnings are disabled on the session the command reports, which can differ from
				// the session passed to run; both calls use the same one so that each disable is
				// matched by an enable.
				IAgileSession warningSession = command.getSession();
				warningSession.disableWarning((Integer)exc.getErrorCode());
				try
				{
					this.executeWarningIgnored(command, session);
				}
				finally
				{
					command.getSession().enableWarning((Integer)exc.getErrorCode());
				}
			}
		}
	}
	

	/**
	 * Returns the PLM entity name of a request
	 * @param request PlmRequest
	 * @return String
	 */
	public String extractEntityNameFromRequest(PlmRequest request)
	{
		String result = null;
		String operation = request.getHeader().getOperationName();
		int pos = operation.indexOf(".");
		if(pos > 0)
		{
			result = operation.substring(0, pos);
		}
		return result;
	}
	
	/**
	 * Retrieves the ids of all the users that have the specified privilege.
	 * @param users
	 * @param privilege
	 * @param dataObject
	 * @return
	 * @throws APIException
	 */	
    public String[] hasPrivilege(IUser[] users, int privilege, IDataObject dataObject) throws APIException
    {
        return hasPrivilege(users, privilege, (IAgileObject)dataObject);
    }

    /**
	 * Retrieves the ids of all the users that have the specified privilege.
	 * @param users
	 * @param privilege
	 * @param attribute
	 * @return
	 * @throws APIException
	 */	
    public String[] hasPrivilege(IUser[] users, int privilege, IAttribute attribute) throws APIException
    {
        return hasPrivilege(users, privilege, (IAgileObject)attribute);
    }

    /**
	 * Retrieves the ids of all the users that have the specified privilege.
	 * @param users
	 * @param privilege
	 * @param cell
	 * @return
	 * @throws APIException
	 */	
    public String[] hasPrivilege(IUser[] users, int privilege, ICell cell) throws APIException
    {
        return hasPrivilege(users, privilege, (IAgileObject)cell);
    }

    /**
     * Retrieves the ids of all the users that have the specified privilege.
     * @param users
     * @param privilege
     * @param agileObject
     * @return
     * @throws APIException
     */
    private String[] hasPrivilege(IUser[] users, int privilege, IAgileObject agileObject) throws APIException
    {
        ArrayList ids = new ArrayList();
        for(int i=0; i < users.length; i++)
        {
        	IUser user = users[i];
        	if(user.hasPrivilege(privilege,agileObject))
        	{
        		Object userIdObj = user.getObjectId();
        		if(userIdObj instanceof String)
        		{
        			ids.add(userIdObj);
        		}
        		else if(userIdObj instanceof Integer)
        		{
        			ids.add(((Integer)user.getObjectId()).toString());
        		}
        	}			
        }
        return (String[])ids.toArray(new String[ids.size()]);
    }

	/**
	 * Returns the definition object
	 * @return com.jalvono.plmapi.api.PlmDefinition
	 */
	public PlmDefinition getDefinition()
	{
		try
		{
			return PlmImplHelper.getDefinition();
		}
		catch (PlmException exc)
		{
			getLogger().error("Error getting Definition ", exc);
			exc.printStackTrace();
		}
		return null;
	}
	
	public String getEntityForSubclass(PlmContext context, String subclass)
	{
		String result = null;
		if (context instanceof SdkConnectorContext)
		{
			return ((SdkConnectorContext)context).getEntityForSubclass(subclass);
		}
		return result;
	}

	/**
	 * Returns the class name given the entity name
	 * @param entity The entity name
	 * @return The class
	 */
	public String getClassForEntity(String entity)
	{
		// getDefinition is called twice, and a null definition here throws.
		if(getDefinition().getEntity(entity) != null)
		{
			return getDefinition().getEntity(entity).getClassName();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns an attribute name given an entity and a class name
	 * @param object PlmEntity for object or relation where
	 *        the attribute name will be extracted
	 * @param className
	 * @return
	 */
	public String getAttributeName(PlmEntity object, String className)
	{
		if(object != null && object.getAttributeName(className) != null)
		{
			return object.getAttributeName(className);
		}
		else
		{
			return className;
		}
	}

	/**
	 * Gets an attribute
	 * 
	 * @param entityName The entity name, like part, document, etc.
	 * @param className The class name in the entity
	 */
	public String getAttributeName(String entityName, String className)
	{
		PlmEntity entity = getDefinition().getEntity(entityName);

		return getAttributeName(entity, className);
	}

	/**
	 * Returns the value of an attribute
	 * 
	 * @param child
	 * @param className
	 * @return
	 * @throws PlmException
	 */
	public String getAttributeValue(PlmChild child, String className) throws PlmException
	{
		PlmEntity entity = child.getEntity();
		String attrName = getAttributeName(entity, className);

		return child.getAttributeValue(attrName);

	}

	/**
	 * Sets an attribute calue to a entity using a class uniqueSDKservice identifier
	 * 
	 * @param child
	 * @param className
	 * @param value
	 */
	public void setAttributeValue(PlmChild child, String className, String value) throws PlmException
	{
		if(child == null || StringHelper.isEmpty(className))
		{
			getLogger().error(" The object " + child + " The attribute Identifier: " + className);
			throw new PlmException("The given entity is nulll or the Identifier is null");
		}
		else
		{
			PlmEntity entity = child.getEntity();
			String attrName = getAttributeName(entity, className);

			child.setAttributeValue(attrName, value);
		}
	}

	/**
	 * Returns the next valid number of PlmObject in the input request
	 * 
	 * @param context
	 * @param request
	 * @return
	 */
	public PlmResponse getNextAutoNumber(PlmContext context, PlmRequest request)
	{
		PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
		IAgileSession session = getSession(context);

		Iterator iter = request.getData().getObjects().iterator();
		while(iter.hasNext())
		{
			PlmObject object = (PlmObject) iter.next();
			
			String nextNumber = "";
			String subClass = getSubclassName(context, object.getEntity().getName());
			String numberSourceId = null;
			try
			{
				numberSourceId = object.getOptionValue("number-source-id");
			}
			catch(PlmException exc)
			{
				PlmSdkStatusHelper.addErrorStatus(
						getLogger(), 
						response, 
						object, 
						null,
						null, 
						exc.getClass().getName(), 
						null, 
						exc);
				return response;
			}
			
			try 
			{
				IAgileClass subclass = session.getAdminInstance().getAgileClass(subClass);
				IAutoNumber source = null;
				
				IAutoNumber[] numbers = subclass.getAutoNumberSources();
				// An empty number-source-id uses the first autonumber source of the subclass. An
				// id with no match leaves source null, so getNextNumber throws and the failure
				// goes into the response.
				if(!StringHelper.isEmpty(numberSourceId))
				{
					for(int i = 0; i < numbers.length; i++)
					{
						if(numberSourceId.equals(String.valueOf(numbers[i].getId())))
						{
							source = numbers[i];
							break;
						}
					}
				}
				else
				{					
					source = numbers[0];
				}
				
				nextNumber = source.getNextNumber();
								
				object.setOptionValue("next-autonumber", nextNumber);
			}
			catch (Exception ex)
			{
				String msg = "Error while trying to retrieve the next autonumber for subclass id: " + subClass + " and number source id: " + numberSourceId;
				PlmSdkStatusHelper.addErrorStatus(
						getLogger(), 
						response, 
						object, 
						null,
						null, 
						ex.getClass().getName(), 
						null, 
						ex);
				return response;	
			}
		}

		return response;
	}

}
