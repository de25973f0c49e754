/*
 * Static helpers that move data between SDK objects (sessions, table rows, items, file folders,
 * changes, queries) and the Plm object model. On the read path, getObject locates an object and
 * pins an item's revision and site. addObjectProperties then copies class data and page rows
 * through addProperties, which maps each cell id to a Plm attribute name and writes it with
 * setObjectAttribute; addConfiguredObjectRelations turns the rows of mapped tables into child
 * objects and relations. An SdkConnectorContext supplies subclass-aware mappings, while other
 * contexts fall back to entity-only lookups or empty results. Most failures are logged and turned
 * into null or empty values, but SDK lookup and revision errors propagate as APIException.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.ExceptionConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAttachmentRow;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.ICell;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IItem;
import com.jalvono.api.IQuery;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
import com.jalvono.api.IUser;
import com.jalvono.api.ItemConstants;
import com.jalvono.api.ManufacturingSiteConstants;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.connector.sdk.SdkConnectorTableMapping;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.ClassHelper;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class SdkHelper {

	private static final Logger LOGGER = Trace.getLogger(Document.class);
	
	/**
	 * Child entity name in a table mapping that addConfiguredObjectRelations resolves to
	 * "document" or "part" from the row's referent.
	 */
	private static final String ENTITY_ITEM = "item";

	/**
	 * Child entity name that addConfiguredObjectRelations resolves to "part", "change" or
	 * "document" from the referent's superclass.
	 */
	private static final String ENTITY_OBJECT = "object";

	private SdkHelper() {
    }
	
	/**
	 * Writes a value into a Plm child and logs instead of throwing when the write fails. Callers
	 * therefore cannot tell whether the value was stored.
	 */
	public static void setObjectAttribute(PlmChild child, String attribute, String value) {
		try {
			// The "revision" attribute skips the dirty check below and is overwritten on every
			// call.
			if ("revision".equals(attribute))
			{
				child.setAttributeValue(attribute, value);
			}
			else
			{
				// attributes already changed on the PlmObject side are not overwritten
				PlmAttribute plmAttribute = child.getAttribute(attribute);
				if(!(plmAttribute.isDirty()))
					child.setAttributeValue(attribute, value);
			}
		} catch (PlmException ex) {
			LOGGER.error("Could not set attribute in PlmObject representation. Attribute name is '" + attribute + "'. Attribute value is '" + value + "'");
		}
	}
	
	/**
	 * Like setObjectAttribute, a failure is only logged, but options carry no dirty check and are
	 * overwritten on every call.
	 */
	public static void setObjectOption(PlmChild plmChild, String option, String value) {
		try {
			plmChild.setOptionValue(option, value);
		} catch (PlmException ex) {
			LOGGER.error("Could not set option in PlmObject representation. Attribute name is '" + option + "'. Option value is '" + value + "'");
		}
	}	
	
	/**
	 * Translates an SDK attribute id into the Plm attribute name for the object's entity and
	 * subclass. When no mapping exists, nothing is written.
	 */
	public static void setObjectSourceAttribute(PlmContext context, PlmObject object, String subclassName, String targetAttribute, String value) {
		String attribute = SdkHelper.getSourceAttribute(context, object.getEntity().getName(), subclassName, targetAttribute);
		if (null != attribute) {
			setObjectAttribute(object, attribute, value);
		}
	}
	
	public static Integer getKey(String context, String fieldName) {
        Integer result = new Integer(0);
        if (result == null) {
				return null;
        } else if (result.intValue() == 0) {
				return null;
        }
        return result;
    }
	
	/**
	 * Returns the string form of the value stored under key. It returns an empty string when key
	 * is null, the key is absent or its value is null; column is not used in the lookup.
	 */
	public static String getTableColumn(Map values, String column, Integer key) throws Exception {
        String value = "";
        if (key != null) {
            try {
            	Object entry = values.get(key);
				if (entry != null) value = entry.toString();
            } catch (Exception ex) {
            }
        }
        return value;
    }
	
	/**
	 * The row must be an attachment row, or the cast throws ClassCastException. Its object id is
	 * stored as "file-id" before the mapped cells are copied without a subclass.
	 */
	public static void addAttachementProperties(PlmContext context, IRow row, PlmRelation relation, String relationType) throws PlmException, APIException {
		Object objectId = ((IAttachmentRow) row).getObjectId();
		relation.setAttributeValue("file-id", objectId.toString());
		addProperties(context, row, relation, relationType, null);
	}
	
	/**
	 * Unlike setObjectSourceAttribute, the entity name is passed in rather than taken from the
	 * object. Returns null when no mapping exists or the read fails.
	 */
	public static String getObjectSourceAttribute(PlmContext context, PlmObject object, String subclassName, String targetAttribute, String objectName) {
		String result = null;
		String attribute = getSourceAttribute(context, objectName, subclassName, targetAttribute);
		if (null != attribute) {
			result = getObjectAttributeValue(object, attribute);
		}
		return result;
	}
	
	/**
	 * Returns null when the option cannot be read, so a null result does not distinguish a missing
	 * value from an error.
	 */
	public static String getObjectOptionValue(PlmChild object, String optionName) {
		try {
			return object.getOptionValue(optionName);
		} catch (PlmException e) {
			LOGGER.error("Error while trying to read option '" + optionName + "' from entity: " + object.getEntity().getName());
			return null;
		}
	}
	
	/**
	 * Returns null and logs when the read fails.
	 */
	public static String getObjectAttributeValue(PlmChild child, String attribute) {
		String result  = null;
		try {
			result = child.getAttributeValue(attribute);
		} catch (PlmException ex) {
			LOGGER.error("Could not get attribute in PlmObject representation. Attribute name is '" + attribute + "'");
		}
		return result;
	}
	
	/**
	 * Returns an empty string rather than null for a missing key, so callers such as
	 * populateFileBasicAttributes test the result with equals("").
	 */
	public static String getProperty(Map values, Integer attributeKey) {
		String result = "";
		Object entry = values.get(attributeKey);
		if (entry != null) result = entry.toString();
		return result;
	}
	
	/**
	 * Asks the context which Plm attributes hold the title-block number and revision, reads those
	 * attributes from the object and looks the object up under the item base class. Without a
	 * number mapping it returns null. Without a revision mapping the revision is null, which
	 * getObject treats as the latest pending revision.
	 */
	public static IAgileObject getObjectFromPlmObject(IAgileSession session, PlmContext context, PlmObject object) throws APIException, PlmException {
		String attrNumber = context.getSourceAttribute(object.getEntity().getName(), String.valueOf(ItemConstants.ATT_TITLE_BLOCK_NUMBER));
		String attrRev = context.getSourceAttribute(object.getEntity().getName(), String.valueOf(ItemConstants.ATT_TITLE_BLOCK_REV));
		
		if (null == attrNumber) {
			return null;
		}
		
		String number = object.getAttributeValue(attrNumber);
		String revision = (null == attrRev)?null:object.getAttributeValue(attrRev);

		return SdkHelper.getObject(session, ItemConstants.CLASS_ITEM_BASE_CLASS, number, revision);
	}
	
	/**
	 * Fetches an object by class and id and, for items, sets the revision and the common
	 * manufacturing site before returning it. A null or empty revision becomes "LATESTPENDING".
	 * The keywords LATESTRELEASED and LATESTPENDING, in any case, are replaced by a concrete
	 * label. For example, "" becomes "LATESTPENDING", which getLatestPendingRevision turns into
	 * "B" when the first revision entry is pending, or into null otherwise.
	 */
	public static IAgileObject getObject(IAgileSession session, Integer classId, String objectId, String revision) throws APIException {
		LOGGER.debug("getObject: try to find object with id " + objectId);
		IAgileObject result = null;
        // A lookup error is logged and thrown; any other failure, including errors that are not
        // exceptions, is logged and gives null.
        try {
            result = session.getObject(classId, objectId);
        } catch (APIException exception) {
        	LOGGER.error("The Get Object has error ", exception);
			throw exception;
		} catch (Throwable t) {
			LOGGER.error("The Get Object has error ", t);
			return result;
		}

        // A null result skips all item handling and is returned as null.
        if (result != null) {
            LOGGER.debug("getObject: object " + objectId + " found");
            try
            {
                // Non-items, including file folders, are returned without touching revision or
                // site.
                if (isItem(result))
                {
                    // no revision given: use the latest pending one
                    if(null == revision || revision.length() == 0)
                    {
                        revision = "LATESTPENDING";
                    }
                    if (null != revision && revision.length() > 0)
                    {
                        
                        // A resolved label may be null when no revision qualifies; that null is
                        // still passed to setRevision.
                        if("LATESTRELEASED".equalsIgnoreCase(revision))
                            revision = getLatestReleasedRevision((IItem)result);
                        if("LATESTPENDING".equalsIgnoreCase(revision))
                            revision = getLatestPendingRevision((IItem)result);
                        
                        LOGGER.debug("getObject: object located is of type Item." +
                        " Setting revision to "+ revision);
                        // A revision that cannot be set is logged and thrown.
                        try{
                            ((IItem) result).setRevision(revision);
                        }
                        catch(Exception ex)
                        {
                            LOGGER.error(ex.getMessage(), ex);
                            throw new APIException(ex);
                        }
                    }
                    else
                    {
                        ((IItem) result).setRevision(null);    
                    }
                    LOGGER.debug("getObject: object located is of type Item." +
                            " Setting manufacturing site to 'COMMON'.");
                    ((IItem) result).setManufacturingSite(ManufacturingSiteConstants.COMMON_SITE);
                    
                    //logging
                    String objectClass = ((IItem) result).getAgileClass().getName() + " (" + ((IItem) result).getAgileClass().getId() + ") ";
                    String superClass = ((IItem) result).getAgileClass().getSuperClass().getName() + " (" + ((IItem) result).getAgileClass().getSuperClass().getId() + ") ";
                    LOGGER.debug(superClass + objectClass + objectId + " rev " + ((IItem) result).getRevision());
                }
            }
            catch(APIException ex)
            {
                throw ex;
            }
            catch(Exception ex)
            {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
        return result;
    }
	
	/**
	 * Walks the revision map in its iteration order and stops at the first label whose ")" is
	 * missing or at position 0. If every label has a later ")", the last label is kept. For
	 * example, for "(A)" then "B": "(A)".indexOf(")") is 2, so the loop goes on, and "B" gives -1,
	 * so it stops with "B". An empty map and the label "Introductory" both give null.
	 */
	public static String getLatestReleasedRevision(IItem item) throws APIException {
        String result = null;

        Map revisions = null;
        revisions = item.getRevisions();

        if (!revisions.isEmpty()) {
            Iterator iter = revisions.entrySet().iterator();
            // revisions containing ")" are skipped
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                result = (String) entry.getValue();
                if (result.indexOf(")") <= 0){
                    break;
                }
            }
            if ("Introductory".equalsIgnoreCase(result))
            	result = null;
        }

        return result;
    }
	
	/**
	 * Inspects only the interfaces that the runtime class declares directly, in declaration order;
	 * getInterfaces does not report interfaces inherited through a superclass. The first of
	 * IFileFolder or IItem found decides the result, and null input gives false.
	 */
	public static boolean isItem(IAgileObject obj)
    {
        boolean result = false;
        if (obj != null) {

            Class[] classes = obj.getClass().getInterfaces();
            for (int i = 0; i < classes.length; i++) {

                if(classes[i].equals(IFileFolder.class)) {
                    result = false;
                    break;
                } else if (classes[i].equals(IItem.class)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
	
	/**
	 * True only for an item whose class's superclass id equals the documents class. An
	 * APIException while reading the class hierarchy yields false.
	 */
	public static boolean isDocument(IAgileObject object) {
		boolean result = false;
		if (object != null) {
			if (!isItem(object)) {
				return false;
			} else {
				try {
					if (((IItem)object).getAgileClass().getSuperClass().getId().equals(ItemConstants.CLASS_DOCUMENTS_CLASS))
						result = true;
				} catch (APIException exception) {
				}
			}
		}
		return result;
	}

	// only the first revision entry is checked for a pending change
	public static String getLatestPendingRevision(IItem item) throws APIException {
        // The key of the first entry is its change. The label is returned only when that change
        // exists and lacks the released flag, so a first revision without a change yields null.
        // "Introductory" also becomes null.
        String result = null;

        Map revisions = null;
        revisions = item.getRevisions();

        if (!revisions.isEmpty()) {
            Iterator iter = revisions.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();        
                IChange change = (IChange)entry.getKey();                  
                if(null != change && !(change.isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)))
                {
                result = (String) entry.getValue();
                }
                
            }
        if ("Introductory".equalsIgnoreCase(result))
        	result = null;
        }

        return result;
    }
	
	/**
	 * Copies every cell of the row that has a mapping for entity and subclassName into the Plm
	 * child, through the dirty check in setObjectAttribute. Cells whose value is null or has no
	 * mapping are skipped. List cells are joined with ";", so selections X and Y give "X;Y".
	 */
	public static void addProperties(PlmContext context, IRow row, PlmChild plmChild, String entity, String subclassName) throws PlmException, APIException {
		Map values = row.getValues();
        ICell[] cells = row.getCells();
        for (int i = 0; i < cells.length; i++) {
        	Object id = cells[i].getId();
        	int fieldType = cells[i].getDataType();
        	String strValue = "";
			Object value = values.get(id);
			if (null != value) {
				// data types 4 and 5 are list values
				if ((fieldType == 5) || (fieldType == 4)) {
					IAgileList[] list = ((IAgileList) value).getSelection();
					for (int j = 0; j < list.length; j++) {
						if (strValue.length() == 0) {
							strValue = list[j].getValue().toString();
						} else {
							strValue += ";" + list[j].getValue().toString();
						}
					}
				} else {
					strValue = value.toString();
				}
				// The mapping is looked up by the string form of the cell id.
				String sourceAttribute = SdkHelper.getSourceAttribute(context, entity, subclassName, id.toString());
				if (null != sourceAttribute) {
					SdkHelper.setObjectAttribute(plmChild, sourceAttribute, strValue);
					// data type 3 is a date value
					if (fieldType == 3)
					{
						// Date cells also get an option named
						// "internal.<attribute>-time-in-seconds" that holds epoch seconds. For
						// example, 1700000000123 ms gives "1700000000", and a value that is not a
						// Date gives "0".
						String timeInSeconds = "";
						String optionName = "internal." + sourceAttribute + "-time-in-seconds";
						try {
							long time = ((Date)value).getTime();
							timeInSeconds = String.valueOf(time/1000);
						} catch (Exception ex) {
							timeInSeconds = "0";
						}
						SdkHelper.setObjectOption(plmChild, optionName, timeInSeconds);
					}
				}
			}
		}
	}
	
	/**
	 * When the caller gives no revision, a non-empty revision cached in revisionsMap under the
	 * object id is used. Otherwise the null or empty revision goes to getObject, which resolves it
	 * to the latest pending revision.
	 */
	public static IAgileObject getObject(IAgileSession session, Integer classId, String objectId, String revision, Map revisionsMap) throws APIException {
		String verifiedRevision = revision;

		if ((null == verifiedRevision || verifiedRevision.length() == 0) && revisionsMap != null) {
			String cachedRevision = (String) revisionsMap.get(objectId);
			if (cachedRevision != null && cachedRevision.length() != 0) {
				verifiedRevision = cachedRevision;
			}
		}

		return SdkHelper.getObject(session, classId, objectId, verifiedRevision);
	}

	/**
	 * A number that is null, empty or "#AUTO_NUMBER" (any case) is generated before creation. With
	 * numberSourceId, the source whose object id matches is used; without it, the first source is
	 * used. No sources gives an APIException with the no-auto-number code, and an unmatched id
	 * gives an APIException that wraps a PlmException.
	 */
	public static IAgileObject createObject(IAgileSession session, Integer classId, Map fields, Integer numberAttId, Integer numberSourceId) throws APIException {
        String number = (String) fields.get(numberAttId);

        if (null == number || 0 == number.length() || "#AUTO_NUMBER".equalsIgnoreCase(number)) {
            LOGGER.debug("createObject: Generating an auto number");
            IAgileClass agileClass = session.getAdminInstance().getAgileClass(classId);
            IAutoNumber[] numbers = agileClass.getAutoNumberSources();
            if (numbers.length > 0) {
                if (null != numberSourceId) {
                    boolean found = false;
                    for (int i = 0; i < numbers.length; i++) {
                        if (numbers[i] != null) {
                            if (numberSourceId.intValue() == ((Integer) numbers[i].getObjectId()).intValue()) {
                                found = true;
                                number = numbers[i].getNextNumber();
                                break;
                            }
                        }
                    }
                    if (!found) {
                        try {
                            throw new PlmException("Could not find the specified autonumber source.");
                        } catch (PlmException ex) {
                            throw new APIException(ex);
                        }
                    }
                } else {
                    number = numbers[0].getNextNumber();
                }
                // The generated number is written back into the caller's fields map, so that map
                // is changed by this call.
                fields.put(numberAttId, number);
            } else {
                throw new APIException( ExceptionConstants.API_NO_AUTO_NUMBER_DEFINED);
            }
        }

        LOGGER.debug("createObject: try to create object " + number);
        IAgileObject result = session.createObject(classId, fields);
		LOGGER.debug("createObject: object " + number + " created");
        return result;
    }
	
	/**
	 * A connector context supplies the session directly. Any other context must hold it under the
	 * parameter "SdkSessionMapKey", otherwise the result is null.
	 */
	public static IAgileSession getSessionFromContext(PlmContext context) {
		IAgileSession session = null;
		if (context instanceof SdkConnectorContext) {
			session = ((SdkConnectorContext)context).getSdkSession();
		} else {
			session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
		}
		return session;
	}
	
	/**
	 * Returns null for contexts other than SdkConnectorContext.
	 */
	public static String getDefaultSubclassName(PlmContext context, String entityName) {
		String result = null;
		if (context instanceof SdkConnectorContext) {
			result = ((SdkConnectorContext)context).getSubclassForEntity(entityName);
		}
		return result;
	}
	
	public static Integer getQueryClassId(PlmContext context, String queryType) {
		//TODO: need real implementation.
		Integer result = new Integer(0);
		return result;
	}
	
	/**
	 * Only a connector context takes the subclass into account; other contexts ignore
	 * subclassName.
	 */
	public static String getTargetAttribute(PlmContext context, String entityName, String subclassName, String attributeName) {
		if (context instanceof SdkConnectorContext) {
			return ((SdkConnectorContext)context).getTargetAttribute(entityName, subclassName, attributeName);
		} else {
			return context.getTargetAttribute(entityName, attributeName);
		}
	}
	
	/**
	 * Same dispatch as getTargetAttribute in the opposite direction, from SDK attribute id to Plm
	 * attribute name.
	 */
	public static String getSourceAttribute(PlmContext context, String entityName, String subclassName, String attributeName) {
		if (context instanceof SdkConnectorContext) {
			return ((SdkConnectorContext)context).getSourceAttribute(entityName, subclassName, attributeName);
		} else {
			return context.getSourceAttribute(entityName, attributeName);
		}
	}
	
	/**
	 * fieldMaps maps a Plm attribute name to an SDK attribute id, and entries whose value is not
	 * an Integer are ignored. Each row value is cast to String, so other types throw
	 * ClassCastException. Values are set directly, bypassing the dirty check in
	 * setObjectAttribute.
	 */
	public static void addObjectPropertiesFromRow(PlmContext context, IRow sdkRow, PlmObject plmObject, Map fieldMaps) throws APIException, PlmException {
		if (fieldMaps != null && fieldMaps.keySet() != null) {
			Iterator iterator = fieldMaps.keySet().iterator();
			while (iterator.hasNext()) {
				String source = (String) iterator.next();
				if (fieldMaps.get(source) != null && fieldMaps.get(source) instanceof Integer) {
					String value = (String) sdkRow.getValue(((Integer) fieldMaps.get(source)));
					plmObject.setAttributeValue(source, value);
				}
			}
		}
	}
	
	/**
	 * Fills a Plm object from a file folder or an item. For a file folder, the revision is the
	 * current version and the object counts as pending when the current user has privilege 17 on
	 * it. For an item, the revision comes from the item and pending from isPending. The class id,
	 * class name, "true"/"false" pending flag and mapped revision are written first, then the
	 * title block, page two and page three rows.
	 */
	public static void addObjectProperties(PlmContext context, IAgileSession session, IAgileObject sdkObject, PlmObject plmObject) throws APIException, PlmException {
				
		IDataObject dataObj = (IDataObject)  sdkObject;
		IAgileClass cls = dataObj.getAgileClass();
				
		boolean isFF = isFileFolder(sdkObject);
					
		String revision = "";
		boolean isPending = false;		
		if (isFF) {
			revision = ((IFileFolder)sdkObject).getCurrentVersion().toString();
			if (session.getCurrentUser().hasPrivilege(17, sdkObject)) isPending = true;
		} else {
			revision = ((IItem)sdkObject).getRevision();
			isPending = SdkHelper.isPending(dataObj);
		}
		SdkHelper.setObjectAttribute(plmObject, "class-id", cls.getId().toString());
		SdkHelper.setObjectAttribute(plmObject, "class-name", cls.getName());
		SdkHelper.setObjectAttribute(plmObject, "is-pending", new Boolean(isPending).toString());
		// The revision attribute name comes from the entity-only context lookup, not from the
		// subclass-aware getSourceAttribute.
		SdkHelper.setObjectAttribute(plmObject,
									context.getSourceAttribute(plmObject.getEntity().getName(), ItemConstants.ATT_TITLE_BLOCK_REV.toString()),
									revision);
		
		// isFileFolder and isItem both stop at the first IFileFolder or IItem interface and return
		// opposite answers for it, so at most one of the two blocks runs.
		if (isFF) {
			LOGGER.debug("getProperties : getValues : TitleBlock");
			// Only the first row of each page table is read; iterator().next() throws
			// NoSuchElementException on an empty table.
			IRow row = (IRow)dataObj.getTable(FileFolderConstants.TABLE_TITLEBLOCK).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());
	
			LOGGER.debug("getProperties : getValues : PageTwo");
			row = (IRow)dataObj.getTable(FileFolderConstants.TABLE_PAGETWO).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());
	
			LOGGER.debug("getProperties : getValues : PageThree");
			row = (IRow)dataObj.getTable(FileFolderConstants.TABLE_PAGETHREE).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());
			
		}
		
		if (SdkHelper.isItem(sdkObject)) {
			
			LOGGER.debug("getProperties : getValues : TitleBlock");
			IRow row = (IRow)dataObj.getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());

			LOGGER.debug("getProperties : getValues : PageTwo");
			row = (IRow)dataObj.getTable(ItemConstants.TABLE_PAGETWO).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());

			LOGGER.debug("getProperties : getValues : PageThree");
			row = (IRow)dataObj.getTable(ItemConstants.TABLE_PAGETHREE).iterator().next();
			SdkHelper.addProperties(context, row, plmObject, plmObject.getEntity().getName(), cls.getName());
		}
	}
	
	/**
	 * Mirror of isItem: the first of IFileFolder or IItem among the directly declared interfaces
	 * decides, and null input gives false.
	 */
	public static boolean isFileFolder(IAgileObject obj) {
		boolean result = false;
		if (null != obj) {
			Class[] classes = obj.getClass().getInterfaces();
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].equals(IFileFolder.class)) {
					result = true;
					break;
				} else if (classes[i].equals(IItem.class)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Only items can be pending. An item starts as pending and stops being pending when it has no
	 * change and more than one revision, or when its change carries the released flag. For
	 * example, an item with no change and a single revision stays pending.
	 */
	public static boolean isPending(IDataObject item) throws APIException {
		boolean pending = false;
		if (isItem(item)) {
			pending = true;
			IChange change = ((IItem)item).getChange();
			if(change == null && (((IItem)item).getRevisions().size() > 1))
			{
				pending = false;
			}
			if (change != null && change.isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)) {
				pending = false;
			}
		}
		return pending;
	}

	/**
	 * Yields at most one name, the subclass configured for the entity. A blank value or a
	 * non-connector context gives Collections.EMPTY_LIST, which is immutable.
	 */
	public static Collection getSubClassesForEntity(PlmContext context, String entityName) {
		if (context instanceof SdkConnectorContext) {
			String subclass = ((SdkConnectorContext)context).getSubclassForEntity(entityName); 
			if (StringHelper.isEmpty(subclass)) {
				return Collections.EMPTY_LIST;
			} else {
				List result = new ArrayList();
				result.add(subclass);
				return result;
			}
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Returns null when the admin lookup finds no class for the id.
	 */
	public static String getSubclassName(IAgileSession session, Integer subclassId) throws APIException {
		IAgileClass agileClass = session.getAdminInstance().getAgileClass(subclassId);
		return (null == agileClass)?null:agileClass.getName();
	}
	
	/**
	 * Returns null when the admin lookup finds no class with that name.
	 */
	public static Integer getSubClassId(IAgileSession session, String subclassName) throws APIException {
		IAgileClass agileClass = session.getAdminInstance().getAgileClass(subclassName);
		return (null == agileClass)?null:(Integer)agileClass.getId();
	}

	/**
	 * A context that is not a connector context gets a new empty list, so callers can iterate
	 * without a null check.
	 */
	static List getTableMappings(PlmContext context) {
		List result;
		if (context instanceof SdkConnectorContext) {
			result = ((SdkConnectorContext)context).getTableMappings();
		} else {
			result = new ArrayList();
		}
		return result;
	}
	
	/**
	 * Builds an error response that is not tied to an object.
	 */
	public static PlmResponse createErrorResponse(PlmInternalResponse response, APIException e) {
		return createErrorResponse(response, null, e);
	}
	
	/**
	 * The code is the exception's error code as a string. Any root cause message is appended in
	 * brackets, so "Save failed" with cause "timeout" becomes "Save failed [timeout]".
	 */
	public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object, APIException e) {
		String code = String.valueOf(e.getErrorCode());
		String message = e.getMessage();
		Throwable cause = e.getRootCause();
		if (null != cause) {
			message += " [" + cause.getMessage() + "]";
		}
		return PlmImplHelper.createErrorResponse(response, object, code, message);		
	}

	/**
	 * Builds, but does not run, a query from the first data object whose entity is "savedquery".
	 * Returns null when the session, data or saved query is missing, when a bracketed name in the
	 * criteria has no mapping, or when the subclass name gives no class id.
	 */
	static IQuery getQueryFromData(PlmContext context, PlmData data, String subclassName) throws PlmException, APIException {
		IAgileSession session = getSessionFromContext(context);
		if (null == session || null == data || null == data.getObjects() || data.getObjects().size() == 0) return null;
		
		PlmObject queryObject = null;
		for (Iterator iter = data.getObjects().iterator(); iter.hasNext();) {
			PlmObject object = (PlmObject)iter.next();
			if ("savedquery".equals(object.getEntity().getName())) {
				queryObject = object;
				break;
			}
		}
		
		if (null == queryObject) return null;
		
		String entityName = getObjectAttributeValue(queryObject, "entity");
		String name = getObjectAttributeValue(queryObject, "name");
		String criteria = getObjectAttributeValue(queryObject, "criteria");
		Object[] params = PlmImplHelper.convertToArray(getObjectAttributeValue(queryObject, "parameters"));
		String sCaseSensitive = getObjectAttributeValue(queryObject, "case-sensitive");
		
		boolean caseSensitive = false;
		// Only the exact lowercase string "true" enables case sensitivity, so "TRUE" gives false.
		if (String.valueOf(true).equals(sCaseSensitive)) caseSensitive = true;
		
		if (null == subclassName) {
			subclassName = getDefaultSubclassName(context, entityName);
		}

		// outgoing is false here, so bracketed Plm names are translated into SDK target
		// attributes.
		String processedCriteria = processCriteria(context, entityName, subclassName, criteria, false);
		if (null == processedCriteria) return null;
		
		Integer queryClass = getSubClassId(session, subclassName);
		if (null == queryClass) return null;
		
		// -5 is the query object type
		IQuery query = (IQuery) session.createObject(-5, queryClass);
		query.setParams(params);
		query.setCriteria(processedCriteria);
		query.setCaseSensitive(caseSensitive);
		if (null != name) query.setName(name);
		return query;
	}
	
	/**
	 * Copies the characters outside brackets and replaces each [name] with [mapped name]. For
	 * example, "[Number] == 'X'" with Number mapped to 1001 gives "[1001] == 'X'". It returns null
	 * at the first name without a mapping. A second "[" restarts the bracket and drops the text
	 * read so far. A "]" with no open bracket is copied, and an unclosed "[" drops the rest of the
	 * string.
	 */
	static String processCriteria(PlmContext context, String entityName, String subclassName, String criteria, boolean outgoing) {
		String result = "";
		int openPos = -1;
		for (int pos = 0; pos < criteria.length(); pos ++) {
			if ("[".equals(criteria.substring(pos, pos + 1))) {
				openPos = pos;
			} else if ("]".equals(criteria.substring(pos, pos + 1)) && openPos >= 0) {
				String value = criteria.substring(openPos + 1, pos);
				String converted = findMapping(context, entityName, subclassName, value, outgoing);
				if (null == converted) {
					return null;
				}
				result += "[" + converted + "]";
				openPos = -1;
			} else if (openPos < 0) {
				result += criteria.substring(pos, pos + 1);
			}
		}
		return result;
	}
	
	/**
	 * outgoing selects the target-to-source direction; otherwise the name is mapped from source to
	 * target.
	 */
	static String findMapping(PlmContext context, String entityName, String subclassName, String attribute, boolean outgoing) {
		String result = null;
		if (outgoing) {
			result = getSourceAttribute(context, entityName, subclassName, attribute);
		} else {
			result = getTargetAttribute(context, entityName, subclassName, attribute);
		}
		return result;
	}

	/**
	 * Runs a fixed query for users whose status is Active and keeps only the referents that are
	 * IUser, in result order.
	 */
	static IUser[] getActiveUsers(IAgileSession session) throws APIException {
		ArrayList result = new ArrayList();
		String condition =
			"Select [General Info.First Name], [General Info.Last Name] from [Users] where [Status] == 'Active'";
		IQuery query = (IQuery)session.createObject(-5, condition);
		ITwoWayIterator it = query.execute().getReferentIterator();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof IUser) {
				result.add(object);
			}
		}
		
		return (IUser[])result.toArray(new IUser[result.size()]);
	}
	
	/**
	 * Parses the target attribute mapped for "cad-last-view-date" on "document-file-relation" as
	 * an Integer. Returns null when the attribute is unmapped, because new Integer(null) throws
	 * NumberFormatException, or when it is not numeric.
	 */
	static Integer getTimestampField(PlmContext context) {
		Integer result = null;
		String timeStampAttr = context.getTargetAttribute("document-file-relation", "cad-last-view-date");
		try {
			result = new Integer(timeStampAttr);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Same as the five-argument form, with no tables excluded.
	 */
	static void addConfiguredObjectRelations(PlmContext context, IAgileSession session, PlmObject object, IDataObject dataObject) {
		addConfiguredObjectRelations(context, session, object, dataObject, null);
	}
	
	/**
	 * For each configured table mapping not listed in excludeTables, reads that table from
	 * dataObject. Each row becomes a child PlmObject and a relation of the mapping's type whose
	 * attributes come from the row cells. A failed table is logged so the remaining tables still
	 * load. A row whose referent cannot be read gets a null referent, and its child keeps the
	 * configured entity name.
	 */
	static void addConfiguredObjectRelations(
		PlmContext context,
		IAgileSession session,
		PlmObject object,
		IDataObject dataObject,
		List excludeTables) {
		if (null == dataObject) {
			return;
		}
		List tableMappings = SdkHelper.getTableMappings(context);
		for (Iterator listIter = tableMappings.iterator(); listIter.hasNext();) {
			SdkConnectorTableMapping mapping = (SdkConnectorTableMapping)listIter.next();
			Integer tableId = mapping.getId();
			if (null != excludeTables && excludeTables.contains(tableId)) continue;
			try {
				ITable table = dataObject.getTable(tableId);
				if (null != table) {
					for (Iterator tableIter = table.iterator(); tableIter.hasNext();) {
						IRow row = (IRow)tableIter.next();
						IDataObject childDataObject = null;
						try {
							childDataObject = row.getReferent();
						} catch (Exception ex) {
							childDataObject = null;
						}

						String childEntity = mapping.getChildEntityName();

						// Resolved by the referent's superclass: parts give "part", change orders
						// give "change" and any other class gives "document".
						if (SdkHelper.ENTITY_OBJECT.equalsIgnoreCase(childEntity) && null != childDataObject) {
							Object superClassId = childDataObject.getAgileClass().getSuperClass().getId();
							if (superClassId.equals(ItemConstants.CLASS_PARTS_CLASS)) {
								childEntity = "part";
							} else if (superClassId.equals(ChangeConstants.CLASS_CHANGE_ORDERS_CLASS)) {
								childEntity = "change";
							} else {
								childEntity = "document";
							}
						}

						// Resolved to "document" for the documents superclass and to "part"
						// otherwise; all other entity names are used as configured.
						if (SdkHelper.ENTITY_ITEM.equalsIgnoreCase(childEntity) && null != childDataObject) {
							if (childDataObject.getAgileClass().getSuperClass().getId().equals(ItemConstants.CLASS_DOCUMENTS_CLASS)) {
								childEntity = "document";
							} else {
								childEntity = "part";
							}
						}
						PlmObject child = PlmFactory.createObject(childEntity);
						// File children take their names from the row and the referent folder's
						// title block. Other children get basic attributes only when a referent
						// exists.
						if ("file".equals(childEntity)) {
							populateFileBasicAttributes(row, child, childDataObject);
						} else if (null != childDataObject) {
							populateChildBasicAttributes(context, childDataObject, child);
						}
						PlmRelation relation = object.createRelation(mapping.getRelationType(), child);
						// Relation cells are mapped under the relation's own entity name, without
						// a subclass.
						addProperties(context, row, relation, relation.getEntity().getName(), null);
						
					}
				}

			} catch (APIException | PlmException ex) {
				LOGGER.warn(
					"Could not load table '"
						+ mapping.getId()
						+ "' for Plm object: '"
						+ object.getAttributes()
						+ "'. Error is: "
						+ ex.getMessage(),
					ex);
			}
		}
	}

	/**
	 * Tries the item title block, the change cover page and the file-folder title block in turn,
	 * and tries all three even after one succeeds. A table id that throws APIException or
	 * PlmException is logged, and the next id is tried.
	 */
	protected static void populateChildBasicAttributes(PlmContext context, IDataObject dataObject, PlmObject object) {
		Integer[] tableIds =
			new Integer[] {
				ItemConstants.TABLE_TITLEBLOCK,
				ChangeConstants.TABLE_COVERPAGE,
				FileFolderConstants.TABLE_TITLEBLOCK };
		for (int i = 0; i < tableIds.length; i++) {
			try {
				ITable table = dataObject.getTable(tableIds[i]);
				if (null != table) {
					IRow row = (IRow)table.iterator().next();
					SdkHelper.addProperties(context, row, object, object.getEntity().getName(), dataObject.getAgileClass().getName());
				}
			} catch (APIException ex) {
				LOGGER.warn(
					"Could not load basic properties from table '"
						+ tableIds[i]
						+ "' for object '"
						+ object.getAttributes()
						+ "', due to APIException. Error is: "
						+ ex.getMessage());
			} catch (PlmException ex) {
				LOGGER.warn(
					"Could not load basic properties from table '"
						+ tableIds[i]
						+ "' for object '"
						+ object.getAttributes()
						+ "', due to PlmException. Error is: "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * The file name comes from the attachments file-name cell, or from the files file-name cell
	 * when that is empty. The folder number and version come from the referent's title block. When
	 * the referent is null or that table cannot be read, the exception is caught and both are set
	 * to empty strings.
	 */
	protected static void populateFileBasicAttributes(IRow row, PlmObject file, IDataObject referent) throws APIException, PlmException {	
		Map values = row.getValues();
        Map ffValues = new HashMap(); 
		try {
			IRow ffTitleBlock = (IRow) referent.getTable(FileFolderConstants.TABLE_TITLEBLOCK).iterator().next();
			ffValues = ffTitleBlock.getValues();
		} catch (Exception ex) {
			ffValues = new HashMap();
		}
		
		String fileName = getProperty(values, ItemConstants.ATT_ATTACHMENTS_FILE_NAME);	
		if("".equals(fileName))			
			fileName = getProperty(values, FileFolderConstants.ATT_FILES_FILE_NAME);
		file.setAttributeValue("file-name", fileName);	
		
		String folderNumber = getProperty(ffValues, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER);		
		file.setAttributeValue("folder-number", folderNumber);
		String folderVersion = getProperty(ffValues,FileFolderConstants.ATT_TITLE_BLOCK_VERSION);		
		file.setAttributeValue("folder-version", folderVersion);
	}
	
	/**
	 * Takes the text before the first "." of the operation name, so "part.get" gives "part".
	 * Returns null when there is no dot or the dot is the first character.
	 */
	public static String extractEntityNameFromRequest(PlmRequest request) {
		String result = null;
		String operation = request.getHeader().getOperationName();
		int pos = operation.indexOf(".");
		if (pos > 0) {
				result = operation.substring(0, pos);
		}
		return result;
	}

	/**
	 * Uses an exact, case-sensitive comparison. A non-connector context has no subclasses, so it
	 * always gives false.
	 */
	public static boolean isKnownSubclassForEntity(PlmContext context, String entityName, String subClassName) {
		Collection subclasses = getSubClassesForEntity(context, entityName);
		if (null != subclasses) {
			for (Iterator iter = subclasses.iterator(); iter.hasNext();) {
				String subClass = (String)iter.next();
				if (subClass.equals(subClassName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches the string form of each requested id against the object ids of the active users. The
	 * order of the requested ids is kept, unknown or inactive ids are dropped, and a repeated id
	 * adds the same user again.
	 */
	public static IUser[] getUsersFromIds(IAgileSession session, String userIds) throws APIException {
		ArrayList result = new ArrayList();
		IUser[] activeUsers = getActiveUsers(session);
		Object[] ids = PlmImplHelper.convertToArray(userIds);
		for (int i = 0; i < ids.length; i++) {
			for (int j = 0; j < activeUsers.length; j++) {
				String strId = String.valueOf(activeUsers[j].getObjectId());
				if (String.valueOf(ids[i]).equals(strId)) {
					result.add(activeUsers[j]);
					break;
				}
			}
		}
		return (IUser[]) result.toArray(new IUser[result.size()]);
	} 
	
	/**
	 * Reads the static field TABLE_REFERENCES by reflection, falling back to TABLE_RELATIONSHIPS,
	 * so the id resolves from whichever constant ChangeConstants defines. Returns 0 when neither
	 * exists.
	 */
	public static Integer getChangeReferenceTableId() {
		Integer result = new Integer(0);
		try {
			Class changeConstants = ClassHelper.forName("com.jalvono.api.ChangeConstants");
			Field tableIdField;
			try {
				tableIdField = changeConstants.getDeclaredField("TABLE_REFERENCES");
				result = (Integer) tableIdField.get(null);
			} catch (Exception e) {
				try {
					tableIdField = changeConstants.getDeclaredField("TABLE_RELATIONSHIPS");
					result = (Integer)tableIdField.get(null);
				} catch (Exception ex) {
					LOGGER.error("Could not locate a constant to represent either the references or relationships table in ChangeConstants");
					result = new Integer(0);
				}
			}
		} catch (ClassNotFoundException ex) {
			LOGGER.error("Could not find ChangeConstants class to retrieve references table id");
		}
		return result;
	}

	/**
	 * Picks the relation type that matches the field getChangeReferenceTableId resolves, so the
	 * two methods agree. Returns an empty string when neither field exists.
	 */
	public static String getChangeReferenceRelationType() {
		String result = "";
		try {
			Class changeConstants = ClassHelper.forName("com.jalvono.api.ChangeConstants");
			Field tableIdField;
			try {
				tableIdField = changeConstants.getDeclaredField("TABLE_REFERENCES");
				result = "change-reference-relation";
			} catch (Exception e) {
				try {
					tableIdField = changeConstants.getDeclaredField("TABLE_RELATIONSHIPS");
					result = "change-relationships-relation";
				} catch (Exception ex) {
					LOGGER.error("Could not locate a constant to represent either the references or relationships table in ChangeConstants");
					result = "";
				}
			}
		} catch (ClassNotFoundException ex) {
			LOGGER.error("Could not find ChangeConstants class to retrieve references relation type");
		}
		return result;
	}	

	/**
	 * Same reflective fallback as getChangeReferenceTableId, applied to FileFolderConstants;
	 * returns 0 when neither field exists.
	 */
	public static Integer getFileFolderReferenceTableId() {
		Integer result = new Integer(0);
		try {
			Class fileFolderConstants = ClassHelper.forName("com.jalvono.api.FileFolderConstants");
			Field tableIdField;
			try {
				tableIdField =
					fileFolderConstants.getDeclaredField("TABLE_REFERENCES");
				result = (Integer) tableIdField.get(null);
			} catch (Exception e) {
				try {
					tableIdField =
						fileFolderConstants.getDeclaredField("TABLE_RELATIONSHIPS");
					result = (Integer) tableIdField.get(null);
				} catch (Exception ex) {
					LOGGER.error("Could not locate a constant to represent either the references or relationships table in FileFoldersConstants");
					result = new Integer(0);
				}
			}
		} catch (ClassNotFoundException ex) {
			LOGGER
				.error("Could not find ChangeConstants class to retrieve references table id");
		}
		return result;
	}

	/**
	 * Resolves ATT_REFERENCES_NUMBER, falling back to ATT_RELATIONSHIPS_RELATED_TO, in
	 * FileFolderConstants; returns 0 when neither exists.
	 */
	public static Integer getFileFolderReferenceNumberId() {
		Integer result = new Integer(0);
		try {
			Class fileFolderConstants =
				ClassHelper.forName("com.jalvono.api.FileFolderConstants");
			Field tableIdField;
			try {
				tableIdField =
					fileFolderConstants.getDeclaredField("ATT_REFERENCES_NUMBER");
				result = (Integer) tableIdField.get(null);
			} catch (Exception e) {
				try {
					tableIdField =
						fileFolderConstants
							.getDeclaredField("ATT_RELATIONSHIPS_RELATED_TO");
					result = (Integer) tableIdField.get(null);
				} catch (Exception ex) {
					LOGGER.error("Could not locate a constant to represent either the references or relationships table in FileFoldersConstants");
					result = new Integer(0);
				}
			}
		} catch (ClassNotFoundException ex) {
			LOGGER.error("Could not find ChangeConstants class to retrieve references table id");
		}
		return result;
	}	

	
}
