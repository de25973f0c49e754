package com.jalvono.plmapi.connector.sdk.common;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.ICell;
import com.jalvono.api.IRow;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.connector.sdk.service.SdkService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.AbstractPlmApiHandler;
import com.jalvono.share.lang.StringHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper super class for all SDK based PLM API request handlers. It provides
 * support to easily get the SDK session and it offers other useful helper
 * methods.
 */
abstract public class SdkHandler extends AbstractPlmApiHandler
{
	/**
	 * One service per handler, built from the subclass's class given to the constructor.
	 */
	private SdkService sdkService;
	
	/**
	 * Standard super constructor call. 
	 * 
	 * @param clazz the class instance of the including sub-class. Used for log message
	 *         generation and more.
	 */
	protected SdkHandler(final Class clazz)
	{
		super(clazz);
        sdkService = new SdkService(clazz);
	}


	/**
	 * Obtain a valid SDK API session from the context.
	 * 
	 * @param context the PLM connector context instance.
	 * @return a valid SDK API session or null.
	 */
	protected IAgileSession getSession(final PlmContext context)
	{
		return sdkService.getSession(context);
	}


	/**
	 * Get the sub-class id an object of the given subclass name. The result is
	 * an Integer instance or null if the subclass does not exist. 
	 * 
	 * @param session the current SDK API session object.
	 * @param subclassName the subclass name.
	 * @return the id or null.
	 * @throws APIException in case there is an exception communicating with the PLM instance.
	 */
	protected Integer getSubClassId(final IAgileSession session, 
		final String subclassName)
		throws APIException
	{
		// A subclass name with no matching class gives null instead of an exception.
		IAgileClass agileClass = session.getAdminInstance().getAgileClass(subclassName);
		// The cast assumes the class id is an Integer. Any other id type throws
		// ClassCastException.
		return null == agileClass ? null : (Integer) agileClass.getId();
	}
    
    /**
     * Wrapper for method SdkService.getObjectAttributeValue.
     * @param child the object to get the attribute from.
     * @param attribute the attribute to get the value from.
     * @return the attribute's value.
     */
    protected String getObjectAttributeValue(final PlmChild child,
        final String attribute)
    {
        return sdkService.getObjectAttributeValue(child, attribute);
    }
    
    
	/**
	 * Wrapper for method SdkService.getObjectOptionValue with logging support.
	 * 
	 * @param object the object to get the option value from.
	 * @param optionName the option name.
	 * @return the option value.
	 */
	protected String getObjectOptionValue(final PlmChild object,
	    final String optionName)
	{
	    return sdkService.getObjectOptionValue(object, optionName, getLogger());
	}

    
    /**
    * Finds the mapping for a given attribute for a given object. 
    * @param context the context.
    * @param entityName which object we are talking about.
    * @param subclassName what subclass to use
    * @param attribute the attribute name.
    * @param outgoing true if we should return the source attribute, otherwise target attribute
    * @return the mapped attribute name or null.
    */
    protected String findMapping(PlmContext context, String entityName, String subclassName, 
            String attribute, boolean outgoing)
    {
        return sdkService.findMapping(context, entityName, subclassName, attribute, outgoing);
    }

	/**
	 * Finds the source attribute name for a given PLM API attribute for a given object. 
	 * @param context the context.
	 * @param entityName which object we are talking about.
	 * @param subclassName what subclass to use
	 * @param attributeName target PLM API attribute name.
	 * @return source attribute name or null.
	 */
	protected String getSourceAttribute(PlmContext context, String entityName, String subclassName, String attributeName) 
	{
	    return sdkService.getSourceAttribute(context, entityName, subclassName, attributeName);
	}	
    
    
    /**
    * Finds the target attribute name for a given source attribute for a given object. 
    * @param context the context.
    * @param entityName which object we are talking about.
    * @param subclassName what subclass to use
    * @param attributeName source attribute name.
    * @return target attribute name or null.
    */
	protected String getTargetAttribute(PlmContext context, String entityName, String subclassName, String attributeName) 
   	{
	    return sdkService.getTargetAttribute(context, entityName, subclassName, attributeName);

   	}

	
	/**
	 * Get the default subclass name for a given entity name. 
	 * 
	 * @param context the PLM connector context instance.
	 * @param entityName the entity (object type name) to use.
	 * @return the default subclass name as declared in the context, or
	 *         null if none can be found.
	 */
	protected String getDefaultSubclassName(final PlmContext context,
		final String entityName)
	{
		String result = null;
		
		// Only SDK contexts declare default subclasses. Every other context yields null.
		if (context instanceof SdkConnectorContext)
		{
			result = ((SdkConnectorContext) context).getSubclassForEntity(entityName);
		}
		
		return result;
	}
	
	
	/**
	 * Takes an array of attached (to an object) ICells and a map of 
	 * PLM attribute values that are used to assemble a valid map for SDK to set 
	 * the required values. 
	 * 
	 * @param cells the array of ICell instances.
	 * @param attributes the PLM representation of the object's attributes values
	 * @return the map of values ready to be set.
	 */
	protected Map getVerifiedValues(final ICell[] cells, Map attributes)
		throws APIException
	{
		// Only cells whose id equals a key in attributes are considered, so key types must match
		// the cell id type. Read-only cells and cells without discovery privilege are logged and
		// skipped.
		Map verifiedValues = new HashMap();
		int index;		
		for (index = 0; index < cells.length; index++)
		{
			ICell currentCell = cells[index];
			Object key = currentCell.getId();
			
			if (attributes.containsKey(key))
			{
				if (currentCell.isReadOnly() || !currentCell.hasDiscoveryPrivilege())
				{
					getLogger().debug("setProperties: ERROR : Attribute is not writable: " + currentCell.getId());
				} 
				else 
				{
					// Values must be Strings, or this cast throws ClassCastException.
					String value = (String)attributes.get(key);
					int dataType = currentCell.getDataType();
					// 5: multilist
					if (dataType == 5 && !StringHelper.isEmpty(value)) 
					{
						IAgileList listValues = currentCell.getAvailableValues();
						
						// StringTokenizer drops empty tokens, so "A;;B" selects the two values "A"
						// and "B".
						StringTokenizer tokens = new StringTokenizer(value, ";");
						Object[] selection = new Object[tokens.countTokens()];
						int tokenCount = 0;
						while (tokens.hasMoreTokens())
						{	
							selection[tokenCount++] = tokens.nextElement();
						}
						
						getLogger().debug("setProperties: About to set multilist values. Attribute: " + 
						    currentCell.getId() + ". Value: " + value);
						try 
						{
							// A rejected selection is logged and only this attribute is left out.
							// The other cells are still processed.
							listValues.setSelection(selection);
							verifiedValues.put(currentCell.getId(), listValues);
						} 
						catch (APIException ex)
						{
							getLogger().error(ex.toString());    
						}
					} 
					// 4: single list
					else if (dataType == 4 && !StringHelper.isEmpty(value)) 
					{
						getLogger().debug("setProperties: About to set singlelist value. Attribute: " + 
						    currentCell.getId() + ". Value: " + value);
						
						IAgileList listValues = cells[index].getAvailableValues();
						try 
						{
							listValues.setSelection(new Object[] { value });
							verifiedValues.put(currentCell.getId(), listValues);
						} 
						catch (APIException ex)
						{
							getLogger().error(ex.toString());
						}
					} 
					// 3: date, given as milliseconds or as a formatted date/time
					else if (dataType == 3)
					{
						try
						{
							// Numeric strings are epoch milliseconds; for example, "0" is the
							// epoch start. Anything else is parsed with the default locale's
							// date-time format. An empty value fails both parses and is logged.
							Long dateValue = new Long(value);
							verifiedValues.put(currentCell.getId(), new Date(dateValue.longValue()));
						}
						catch (NumberFormatException ex)
						{
							DateFormat df = DateFormat.getDateTimeInstance();
							try
							{
								verifiedValues.put(currentCell.getId(), df.parse(String.valueOf(value)));
							}
							catch (ParseException pex)
							{
								getLogger().error("setProperties: Invalid date value for attribute. Attribute: " 
								    + currentCell.getId() + ". Value: " + value);
							}
						}
					}
					else if (!StringHelper.isEmpty(value))
					{
						getLogger().debug("setProperties: About to set attribute value. Attribute: " + 
						    currentCell.getId() + ". Value: " + value);
						verifiedValues.put(currentCell.getId(), value);
					}
				}
			}
		}
		
		return verifiedValues;
	}
	

	/**
	 * Sets the properties of the row from the given attribute values, after
	 * verifying them against the row's cells.
	 * 
	 * @param row the row object to set the properties on
	 * @param attributes the map with attribute keys and values used to set the
	 *        attributes
	 * @throws APIException, if properties cannot be set
	 */
	protected void setProperties(final IRow row, final Map attributes)
			throws APIException
	{
		// A null row is ignored without error.
		if (null != row)
		{
		    ICell[] cells = row.getCells();

			getLogger().debug("setProperties: About to verify values validity.");
			Map verifiedValues = getVerifiedValues(cells, attributes);

			// setValues runs only when at least one value passed verification. Its failure is
			// logged, not thrown.
			if (verifiedValues.size() > 0)
			{	
				try
				{
					getLogger().debug("setProperties: setValues()");
					row.setValues(verifiedValues);
				}
				catch (APIException ex)
				{
					getLogger().error(ex.toString());
				}
			}
		}
	}
	
	
	/**
	 * Maps relation attributes to numeric SDK attribute ids and adds them to values. A null values
	 * map is replaced, and ignoredFields lists ids to leave out.
	 */
	protected void setRowProperties(final PlmContext context,
	    final PlmRelation relation, final IRow row, Map values, List ignoredFields)
    {
	    if (null == values)
	    {
	        values = new HashMap();
	    }
	    Map attributes = relation.getAttributes();
	    if (null != attributes)
        {
	        Iterator attribIter = attributes.keySet().iterator();
	        while (attribIter.hasNext())
	        {
	            String attribName = String.valueOf(attribIter.next());
	            String strAttribute = context.getTargetAttribute(relation.getEntity().getName(), attribName);
	            Object targetAttribute;
	            try
	            {
	                // An unmapped attribute gives a null string, which also throws
	                // NumberFormatException and is logged as not mapped.
	                targetAttribute = new Integer(strAttribute);
	                if (!ignoredFields.contains(targetAttribute))
	                {
	                    values.put(targetAttribute, ((PlmAttribute) attributes.get(attribName)).getValue());
	                }
                }
                catch (NumberFormatException e)
                {
                    getLogger().warn("Attribute '" + attribName + "' is not correctly mapped to an SDK " +
                        "attribute and will be ignored.");
                }
	        }
        }
	    // Errors from setting the row are logged and not passed to the caller.
	    if (values.size() > 0)
	    {
	        try
	        {
	            setProperties(row, values);
            }
            catch (APIException e)
            {
	            getLogger().error("Error while trying to set PLM API attributes for the new file relation. " +
                    "Error is: " + e.getMessage(), e);
            }
	    }
    }


	/**
	 * Applies the condition field if any and returns to the internal fields structure
	 * for passing to the create field as the values.
	 * 
	 * @param entityName
	 * @param objAttributes
	 * @param fields
	 */
    protected void extractTargetFieldValue(PlmContext context, String entityName, 
            String subclassName, Map objAttributes,
            Map fields, String conditionAttributeName)
    {
        // Fills fields with target attribute to value pairs. Numeric targets become Integer keys
        // and others stay String keys.
        if (null != objAttributes)
        {
            Iterator iter = objAttributes.keySet().iterator();
            while (iter.hasNext()) 
               {
                   Object key  = iter.next();
                   PlmAttribute attribute = (PlmAttribute)objAttributes.get(key);
                   String attribName = String.valueOf(key);
                   String strAttribute = getTargetAttribute(context, entityName, subclassName, attribName );
                   String condition = context.getAttributeValueForSource(entityName, attribName, conditionAttributeName);
                   Object targetAttribute;
                   try 
                   {
                       // A null mapping throws here and leaves targetAttribute null, so the
                       // attribute is skipped below.
                       targetAttribute = new Integer(strAttribute);
                   }
                   catch (NumberFormatException e) 
                   {
                       targetAttribute = strAttribute;
                   }
                   // A missing, empty or "true" (any case) condition includes the attribute. Any
                   // other condition, such as "false", excludes it. Null or empty values are never
                   // copied.
                   if (null != targetAttribute && 
                          ((condition == null) || (condition.length() == 0) || "true".equalsIgnoreCase(condition)) &&
                          (attribute.getValue() != null) && (attribute.getValue().length() > 0))
                   {
                          fields.put(targetAttribute, attribute.getValue());
                   }
              }
        }
    }
    
    /**
     * Sets the attribute in the object's abstraction only if it has not already been set. Meaning,
     * if there is a relation between two objects it is possibly set from another direction.
     * 
     * @param context the context.
     * @param object the object to handle.
     * @param subclassName what subclass to use
     * @param targetAttribute target PLM API attribute name.
     * @param value the attribute's value.
     */
    public void setObjectSourceAttribute(PlmContext context, 
            PlmObject object, String subclassName, String targetAttribute, 
            String value)
    {
        String attribute = getSourceAttribute(context, object.getEntity().getName(), 
                subclassName, targetAttribute);
        // Attributes with no source mapping are left untouched.
        if (null != attribute)
        {
            setObjectAttribute(object, attribute, value);
        }
    }

    /**
     * Sets an attribute value on the PLM child. It does not throw any exceptions.
     * 
     * @param child the object to set the attribute on.
     * @param attribute the attribute to set.
     * @param value the value to set.
     */
    protected void setObjectAttribute(final PlmChild child, final String attribute,
            final String value)
    {
       try
       {
           // Apart from the revision, an attribute already marked dirty keeps its value. A value
           // set earlier from another direction wins.
           if ("revision".equals(attribute))
           {
               // the revision is always overwritten, even if already set
               child.setAttributeValue(attribute, value);
           } 
           else
           {
               PlmAttribute plmAttribute = child.getAttribute(attribute);
               if (!plmAttribute.isDirty())
               {
                   child.setAttributeValue(attribute, value);
               }
           }
       }
       catch (PlmException ex)
       {
           // Failures are only logged, so callers continue with the attribute unchanged.
           getLogger().error("Could not set attribute in PlmObject representation. Attribute name is '" +
               attribute + "'. Attribute value is '" + value + "'");
       }
    }
    
    /**
     * Sets an option value on the PLM child. It does not throw any exceptions.
     * 
     * @param plmChild the plm child to set the option on.
     * @param option the option to set.
     * @param value the value to set.
     */
    protected void setObjectOption(final PlmChild plmChild, final String option,
            final String value)
    {
       try
       {
           plmChild.setOptionValue(option, value);
       }
       catch (PlmException ex)
       {
           getLogger().error("Could not set option in PlmObject representation. Attribute name is '" +
               option + "'. Option value is '" + value + "'");
       }
    }


	  /**
	   * Command run by executeWarningIgnored. Warnings are turned off and on through getSession(),
	   * not through the session passed to run.
	   */
	  interface WarningDisabler
	  {
	    public void run(IAgileSession session) throws APIException;

	    public IAgileSession getSession();
	  }
	  
	  
	  /**
	   * Runs the command; each warning it raises is disabled and the command is
	   * retried, the warning being enabled again afterwards.
	   */
	  protected void executeWarningIgnored(final WarningDisabler command, final IAgileSession session)
			    throws APIException
			  {
			    try
			    {
			      command.run(session);
			    }
			    catch (APIException exc)
			    {
			      // Only warnings lead to a retry. Any other APIException goes to the caller
			      // unchanged.
			      if (!exc.isWarning()) {
			        throw exc;
			      }
			      // Each new warning code is disabled before the command is run again. For
			      // example, warnings W1 then W2 give three runs, and the last run has both
			      // disabled.
			      command.getSession().disableWarning((Integer)exc.getErrorCode());
			      try
			      {
			        executeWarningIgnored(command, session);
			      }
			      finally
			      {
			        // Re-enables the code even when the retry throws. Codes are restored in
			        // reverse order as the calls unwind.
			        command.getSession().enableWarning((Integer)exc.getErrorCode());
			      }
			    }
			  }
}
