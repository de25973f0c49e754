/*
 * Maps objects from PLM API requests onto SDK data objects reached through an IAgileSession, and
 * maps them back. It serves load, update/create, delete, check-out, structure, file and
 * recently-visited requests. Most request methods follow one pattern: build a response, walk the
 * request's objects in order, hand each to a per-object helper, and put the result in the response
 * data. The first APIException or PlmException stops the loop and is recorded as a status against
 * the object being processed. Subclasses supply the base class id, the number field id and the
 * entity-specific property, structure, file and check-out logic. Objects are always found by the
 * value of their number attribute.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.ExceptionConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.ICell;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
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
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.SdkConnectorTableMapping;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base that concrete services extend; it holds the shared lookup, create, update, delete
 * and relation-building logic built on the abstract hooks below.
 */
public abstract class DataObjectService
  extends SdkService
{
  /**
   * Class id that getObject(session, objectId) passes to session.getObject, so every number lookup
   * is scoped to this class.
   */
  public abstract Integer getBaseClassId();

  /**
   * Field id of the number attribute; it is used to find an object's number attribute name, to
   * fill in auto numbers and to read back the created number.
   */
  public abstract Integer getNumberFieldId();

  /**
   * Copies the SDK object's properties into the PlmObject; getPlmObject calls it after setting
   * "class-name".
   */
  public abstract void addObjectProperties(PlmContext context, IAgileSession session, IDataObject dataObject, PlmObject plmObject, String entityName)
    throws APIException, PlmException;

  /**
   * Builds a basic copy of the given PlmObject; the shown code does not call it.
   */
  public abstract PlmObject createBasicClonedObject(PlmContext context, PlmObject plmObject)
    throws PlmException;

  /**
   * Per-object worker for getCompleteStructure; any exception it throws ends the whole request
   * loop.
   */
  protected abstract PlmObject getCompleteStructureHelper(PlmContext context, IAgileSession session, PlmObject plmObject)
    throws PlmException, APIException;

  public DataObjectService(Class serviceClass)
  {
    super(serviceClass);
  }

  /**
   * Entry point for check-out actions; it only validates that a mode header exists and leaves the
   * meaning of the mode to toggleCheckOutStatusHelper.
   */
  public PlmResponse changeCheckOutStatus(PlmContext context, PlmRequest request)
  {
    String mode = request.getHeader().getParameterValue("check-out-mode");
    // A missing header produces an error response with no data objects, and no session is opened.
    if (null == mode)
    {
      String msg = "No mode specified for the checkout action. It should be either PlmImplConstants.MODE_CHECKOUT,PlmImplConstants.MODE_CHECKIN or PlmImplConstants.MODE_CANCEL_CHECKOUT.";
      PlmResponse response = PlmImplHelper.createResponse(request, false);
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
      return response;
    }
    return toggleCheckOutStatus(context, request, mode);
  }

  /**
   * Runs toggleCheckOutStatusHelper for each request object in order; objects handled before a
   * failure stay in the response data.
   */
  public PlmResponse toggleCheckOutStatus(PlmContext context, PlmRequest request, String mode)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    IAgileSession session = getSession(context);
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    PlmObject plmObject = null;
    try
    {
      Collection objects = data.getObjects();
      if (null != objects)
      {
        Iterator iter = objects.iterator();
        while (iter.hasNext())
        {
          plmObject = (PlmObject)iter.next();
          resultData.addObject(toggleCheckOutStatusHelper(context, session, plmObject, mode));
        }
      }
    }
    catch (APIException e)
    {
      // plmObject still holds the object whose helper threw, so the status names the failing
      // object.
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Default for services that do not support check-out: it rejects every object with the entity
   * name in the message, so subclasses that support it must override this method.
   */
  public PlmObject toggleCheckOutStatusHelper(PlmContext context, IAgileSession session, PlmObject plmObject, String mode)
    throws PlmException, APIException
  {
    throw new PlmException("Checkout attempted on an unsupported object type. The objectionable Plm Api Object type was " + plmObject.getEntity().getName());
  }

  /**
   * Creates an SDK object of the given subclass from the field map, generating a number first when
   * none was supplied.
   */
  protected IDataObject createObject(IAgileSession session, Integer subClassId, Map fields, Integer numberAttId, Integer numberSourceId)
    throws APIException
  {
    // Looks up the number under numberAttId; fields must use the same key type, or the supplied
    // number is not found and one is generated.
    String number = (String)fields.get(numberAttId);

    // Both an empty number and the marker "#AUTO_NUMBER" (any case) trigger number generation.
    if ((StringHelper.isEmpty(number)) || ("#AUTO_NUMBER".equalsIgnoreCase(number)))
    {
      getLogger().debug("createObject: Generating an auto number");

      IAgileClass agileClass = session.getAdminInstance().getAgileClass(subClassId);

      IAutoNumber[] numbers = agileClass.getAutoNumberSources();
      // A subclass without any auto-number source cannot get a generated number, so creation is
      // refused.
      if (numbers.length <= 0) {
        throw new APIException(ExceptionConstants.API_NO_AUTO_NUMBER_DEFINED);
      }
      // An explicit source id is matched against each source's object id; for example id 7 picks
      // the source whose getObjectId() is 7. When nothing matches, a PlmException wrapped in an
      // APIException is thrown.
      if (null != numberSourceId)
      {
        boolean found = false;
        for (int i = 0; i < numbers.length; i++)
          if ((numbers[i] != null) && (numberSourceId.intValue() == ((Integer)numbers[i].getObjectId()).intValue()))
          {
            number = numbers[i].getNextNumber();
            found = true;
            break;
          }
        if (!found) {
          try {
            throw new PlmException("Could not find the specified autonumber source.");
          } catch (PlmException ex) {
            throw new APIException(ex);
          }
        }
      }
      else
      {
        // Without a requested source, the first configured source supplies the number.
        number = numbers[0].getNextNumber();
      }
      // The generated number is written back into fields, so the create call below gets it and the
      // caller's map holds it afterwards.
      fields.put(numberAttId, number);
    }

    getLogger().debug("createObject: try to create object " + number);

    IDataObject result = (IDataObject)session.createObject(subClassId, fields);
    getLogger().debug("createObject: object " + number + " created");
    return result;
  }

  /**
   * Builds or refills a PlmObject from an SDK object. When plmObject is given it is filled in
   * place; otherwise a new object is created with the entity mapped from the SDK subclass name.
   */
  public PlmObject getPlmObject(PlmContext context, IDataObject object, PlmObject plmObject)
    throws PlmException
  {
    PlmObject result = plmObject;
    try
    {
      if (result == null)
      {
        String subClassName = object.getAgileClass().getName();

        // A subclass without a name cannot be mapped to an entity, so null is returned and nothing
        // is built.
        if (null == subClassName) return null;
        result = PlmFactory.createObject(getEntityForSubclass(context, subClassName));
      }

      if (null == object) {
        return result;
      }
      // Records the SDK subclass name as the "class-name" attribute before the subclass adds its
      // own properties.
      setObjectAttribute(result, "class-name", object.getAgileClass().getName());
      IAgileSession session = getSession(context);
      addObjectProperties(context, session, object, result, result.getEntity().getName());
    }
    catch (APIException e)
    {
      // The message is taken from the cause when there is one, so a wrapped error shows its inner
      // text; both exception types are rethrown as a PlmException that keeps the original as
      // cause.
      String errMessage = null == e.getCause() ? e.getMessage() : e.getCause().getMessage();
      throw new PlmException("Could not create representation of Agile object. Error is: " + errMessage, e);
    }
    catch (PlmException e)
    {
      String errMessage = null == e.getCause() ? e.getMessage() : e.getCause().getMessage();
      throw new PlmException("Could not create representation of Agile object. Error is: " + errMessage, e);
    }
    return result;
  }

  /**
   * Returns a copy of each request object with relations built from the configured table mappings,
   * leaving out the table ids listed in excludeTables.
   */
  public PlmResponse addConfiguredTables(PlmContext context, PlmRequest request, List excludeTables)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    IAgileSession session = getSession(context);

    PlmObject object = null;
    try
    {
      if ((request.getData() != null) && (request.getData().getObjects() != null)) {
        Iterator iterator = request.getData().getObjects().iterator();

        PlmData data = response.getData();
        while (iterator.hasNext())
        {
          object = (PlmObject)iterator.next();
          // The lookup is by number; when no SDK object is found, the copy is still returned but
          // gets no relations, because addConfiguredObjectRelations returns early on null.
          IAgileObject agObject = getObjectFromPlmObject(context, object);
          // A fresh object of the same entity receives the request object's content through
          // inject, so relations are added to the response copy and not to the request object.
          PlmObject respObj = PlmImplHelper.createObject(object.getEntity().getName());
          respObj.inject(object);
          data.addObject(respObj);
          addConfiguredObjectRelations(context, session, respObj, (IDataObject)agObject, excludeTables);
        }
      }
    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Copies each cell of an SDK row into the PlmChild under the source attribute mapped for that
   * cell id. Cells with a null value, or with no mapped attribute, are skipped.
   */
  public void addPropertiesFromSdkRowToPlmChild(PlmContext context, IRow row, PlmChild plmChild, String entity, String subclassName)
    throws PlmException, APIException
  {
    Map values = row.getValues();
    ICell[] cells = row.getCells();
    for (int i = 0; i < cells.length; i++)
    {
      Object id = cells[i].getId();
      int fieldType = cells[i].getDataType();

      String strValue = "";
      Object value = values.get(id);

      if (null != value)
      {
        // Data types 4 and 5 are read as IAgileList and their selected values are joined with ";".
        // For example, selections "A" and "B" become "A;B", and an empty selection gives "".
        if ((fieldType == 5) || (fieldType == 4))
        {
          IAgileList[] list = ((IAgileList)value).getSelection();
          for (int j = 0; j < list.length; j++)
          {
            if (strValue.length() == 0)
            {
              strValue = list[j].getValue().toString();
            }
            else
            {
              strValue = strValue + ";" + list[j].getValue().toString();
            }
          }
        }
        else
        {
          strValue = value.toString();
        }
        // The attribute name is resolved from entity, subclass and the cell id as text; callers
        // that pass a null subclass get the mapping without one.
        String sourceAttribute = getSourceAttribute(context, entity, subclassName, id.toString());

        if (null != sourceAttribute)
        {
          setObjectAttribute(plmChild, sourceAttribute, strValue);

          // Data type 3 values are read as Date and also stored as whole seconds in the option
          // "internal.<attribute>-time-in-seconds". For example, 90500 ms becomes "90"; a value
          // that is not a Date stores "0".
          if (fieldType == 3)
          {
            String timeInSeconds = "";
            String optionName = "internal." + sourceAttribute + "-time-in-seconds";
            try
            {
              long time = ((Date)value).getTime();
              timeInSeconds = String.valueOf(time / 1000L);
            }
            catch (Exception ex)
            {
              timeInSeconds = "0";
            }
            setObjectOption(plmChild, optionName, timeInSeconds);
          }
        }
      }
    }
  }

  /**
   * Convenience overload that builds relations from every configured table, with none excluded.
   */
  protected void addConfiguredObjectRelations(PlmContext context, IAgileSession session, PlmObject object, IDataObject dataObject)
  {
    addConfiguredObjectRelations(context, session, object, dataObject, null);
  }

  /**
   * For each configured table mapping, turns every row of that SDK table into a relation from
   * object to a child PlmObject. It fills the child's basic attributes and copies the row's values
   * onto the relation.
   */
  protected void addConfiguredObjectRelations(PlmContext context, IAgileSession session, PlmObject object, IDataObject dataObject, List excludeTables)
  {
    if (null == dataObject) {
      return;
    }
    List tableMappings = getTableMappings(context);
    Iterator listIter = tableMappings.iterator();
    while (listIter.hasNext())
    {
      SdkConnectorTableMapping mapping = (SdkConnectorTableMapping)listIter.next();
      Integer tableId = mapping.getId();
      // Excluded tables are matched by their Integer id, so the list must hold Integer values.
      if ((null != excludeTables) && (excludeTables.contains(tableId)))
      {
        continue;
      }
      try
      {
        ITable table = dataObject.getTable(tableId);
        if (null != table)
        {
          Iterator tableIter = table.iterator();
          while (tableIter.hasNext())
          {
            IRow row = (IRow)tableIter.next();
            IDataObject childDataObject = null;
            // Rows whose referent cannot be read still produce a relation; they only lose the
            // referent-based entity lookup and attribute filling.
            try
            {
              childDataObject = row.getReferent();
            }
            catch (Exception ex)
            {
              childDataObject = null;
            }

            String childEntity = mapping.getChildEntityName();
            // A mapping whose child entity is the undefined-object entity takes the entity from
            // the referent's subclass when a referent exists.
            if ((getUndefinedObjectEntityName().equalsIgnoreCase(childEntity)) && (null != childDataObject))
            {
              childEntity = getEntityForSubclass(context, childDataObject.getAgileClass().getName());
            }

            PlmObject child = null;
            try
            {
              // A child entity that cannot be created is not fatal here; the referent's subclass
              // is tried next, and if that is not possible either the child stays null.
              child = PlmFactory.createObject(childEntity);
            }
            catch (PlmException exc)
            {
            }
            if ((child == null) && (childDataObject != null))
            {
              child = PlmFactory.createObject(getEntityForSubclass(context, childDataObject.getAgileClass().getName()));
            }
            // File children take their attributes from the row and the referent's title block; any
            // other child with a referent is filled from its own title tables.
            if ((child != null) && ("file".equals(child.getEntity().getClassName()))) populateFileBasicAttributes(row, child, childDataObject);
            else if (null != childDataObject) populateChildBasicAttributes(context, childDataObject, child);
            PlmRelation relation = object.createRelation(mapping.getRelationType(), child);
            // Row values go onto the relation object, keyed by the relation's entity name with no
            // subclass.
            addPropertiesFromSdkRowToPlmChild(context, row, relation, relation.getEntity().getName(), null);
          }
        }
      }
      catch (APIException | PlmException ex)
      {
        // A failure while reading one table is logged as a warning and the loop moves on to the
        // next mapping; rows of that table after the failure are not added.
        getLogger().warn("Could not load table '" + mapping.getId() + "' for Plm object: '" + object.getAttributes() + "'. Error is: " + ex.getMessage(), ex);
      }
    }
  }

  /**
   * Fills a file child's "file-name", "number" and "version" from the row and from the first
   * title-block row of the referenced folder.
   */
  protected void populateFileBasicAttributes(IRow row, PlmObject file, IDataObject referent)
    throws APIException, PlmException
  {
    Map values = row.getValues();

    Map ffValues = new HashMap();
    // Any failure reading the title block, a null referent included, leaves an empty map, so
    // number and version are read from nothing.
    try
    {
      IRow ffTitleBlock = (IRow)referent.getTable(FileFolderConstants.TABLE_TITLEBLOCK).iterator().next();
      ffValues = ffTitleBlock.getValues();
    }
    catch (Exception ex)
    {
      ffValues = new HashMap();
    }

    String fileName = getProperty(values, ItemConstants.ATT_ATTACHMENTS_FILE_NAME);
    // When the attachments file-name property is "", the files-table file-name field is tried
    // instead, so rows from either table type give a name.
    if ("".equals(fileName))
    {
      fileName = getProperty(values, FileFolderConstants.ATT_FILES_FILE_NAME);
    }

    setAttributeValue(file, "file-name", fileName);

    String folderNumber = getProperty(ffValues, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER);
    setAttributeValue(file, "number", folderNumber);

    String folderVersion = getProperty(ffValues, FileFolderConstants.ATT_TITLE_BLOCK_VERSION);
    setAttributeValue(file, "version", folderVersion);
  }

  protected void populateChildBasicAttributes(PlmContext context, IDataObject dataObject, PlmObject object)
  {
    // Tries the item title block, the change cover page and the file-folder title block in this
    // order; every table that loads adds its first row, so a later table can overwrite attributes
    // set by an earlier one.
    Integer[] tableIds = { ItemConstants.TABLE_TITLEBLOCK, ChangeConstants.TABLE_COVERPAGE, FileFolderConstants.TABLE_TITLEBLOCK };
    for (int i = 0; i < tableIds.length; i++)
    {
      try
      {
        ITable table = dataObject.getTable(tableIds[i]);
        if (null != table)
        {
          IRow row = (IRow)table.iterator().next();
          addPropertiesFromSdkRowToPlmChild(context, row, object, object.getEntity().getName(), dataObject.getAgileClass().getName());
        }
      }
      catch (APIException ex)
      {
        // A table that fails to load is logged and the next table is still tried.
        getLogger().warn("Could not load basic properties from table '" + tableIds[i] + "' for object '" + object.getAttributes() + "', due to APIException. Error is: " + ex.getMessage());
      }
      catch (PlmException ex)
      {
        getLogger().warn("Could not load basic properties from table '" + tableIds[i] + "' for object '" + object.getAttributes() + "', due to PlmException. Error is: " + ex.getMessage());
      }
    }
  }

  /**
   * Finds the SDK object for a PlmObject by the value of its number attribute. A missing number or
   * a missing object sets the option "internal.found" to "false" and returns null.
   */
  public IDataObject getObjectFromPlmObject(PlmContext context, PlmObject object)
    throws APIException, PlmException
  {
    // The number attribute's name comes from the context mapping for this entity and the number
    // field id as text.
    String attrNumber = context.getSourceAttribute(object.getEntity().getName(), String.valueOf(getNumberFieldId()));
    String number = object.getAttributeValue(attrNumber);
    if (StringHelper.isEmpty(number)) {
      object.setOptionValue("internal.found", String.valueOf(false));
      return null;
    }

    IAgileSession session = getSession(context);
    IDataObject dataObject = getObject(session, number);
    if (dataObject == null) {
      object.setOptionValue("internal.found", String.valueOf(false));
      return null;
    }
    return dataObject;
  }

  /**
   * Returns the value of the first cell whose name equals attName, ignoring case; it returns null
   * when attName is null or no cell matches.
   */
  protected Object getValueByAttName(IRow row, String attName)
    throws APIException
  {
    Object result = null;

    if (null != attName)
    {
      ICell[] cells = row.getCells();
      for (int i = 0; i < cells.length; i++)
      {
        if (attName.equalsIgnoreCase(cells[i].getName()))
        {
          result = cells[i].getValue();

          return result;
        }

      }

    }

    return result;
  }

  protected IDataObject getObject(IAgileSession session, String objectId)
    throws APIException
  {
    // Uses the subclass's base class id as the scope for the lookup.
    return getObject(session, getBaseClassId(), objectId);
  }

  protected IDataObject getObject(IAgileSession session, Integer classId, String objectId)
    throws APIException
  {
    getLogger().debug("getObject: try to find object with id " + objectId);

    IDataObject result = null;

    // An empty id or the "#AUTO_NUMBER" marker counts as not existing, so no lookup is made; this
    // is what lets update with create-if-does-not-exist create objects that have no number yet.
    if ((StringHelper.isEmpty(objectId)) || ("#AUTO_NUMBER".equalsIgnoreCase(objectId)))
    {
      return null;
    }
    try
    {
      result = (IDataObject)session.getObject(classId, objectId);
      return result;
    }
    catch (APIException exception) {
      getLogger().error("The Get Object has error ", exception);
      // APIExceptions are logged and rethrown so callers can report them.
      throw exception;
    }
    catch (Throwable t) {
      // Any other Throwable is only logged, and the method then returns null as if the object were
      // not found.
      getLogger().error("The Get Object has error ", t);
    }

    return result;
  }

  /**
   * Creates an SDK object from a PlmObject. It resolves the subclass, maps the attributes to
   * fields, creates the object with a supplied or generated number, and writes the final number
   * back onto the PlmObject.
   */
  protected IDataObject create(PlmContext context, PlmObject object)
    throws APIException, PlmException
  {
    IAgileSession session = getSession(context);

    Map objAttributes = object.getAttributes();

    Map fields = new HashMap();

    String entityName = object.getEntity().getName();

    String strNumberSourceId = object.getOptionValue("number-source-id");
    Integer numberSourceId;
    try
    {
      // A missing or non-numeric "number-source-id" option becomes null, so createObject falls
      // back to the first auto-number source.
      numberSourceId = new Integer(strNumberSourceId);
    }
    catch (Exception ex)
    {
      numberSourceId = null;
    }

    String subclassName = getSubclassName(context, object.getEntity().getName());

    Integer classId = getSubClassId(session, subclassName);

    // A "subclass" option overrides the entity's default subclass.
    if (!StringHelper.isEmpty(object.getOptionValue("subclass")))
    {
      String subclass = object.getOptionValue("subclass");
      try
      {
        // A numeric value such as "2451" is read as a class id and its name is looked up.
        classId = new Integer(subclass);
        subclassName = getSubclassName(session, classId);
      }
      catch (NumberFormatException ex)
      {
        // A non-numeric value is read as a subclass name and its id is looked up.
        classId = getSubClassId(session, subclass);
        subclassName = subclass;
      }

    }

    // Maps the PlmObject attributes into SDK fields for the resolved subclass, using the "create"
    // operation.
    extractTargetFieldValue(context, entityName, subclassName, objAttributes, fields, "create");

    Integer numberFieldId = getNumberFieldId();
    IDataObject dataObject = createObject(session, classId, fields, numberFieldId, numberSourceId);

    String numberAttribute = getSourceAttribute(context, entityName, subclassName, String.valueOf(numberFieldId));
    // The number is read back from the created object, so a generated number also reaches the
    // caller through the PlmObject attribute.
    String number = String.valueOf(dataObject.getCell(numberFieldId).getValue());
    if ((null != numberAttribute) && (!StringHelper.isEmpty(number)))
    {
      object.setAttributeValue(numberAttribute, number);
    }

    return dataObject;
  }

  /**
   * Returns the configured timestamp field of a row as epoch milliseconds in text, or "0" when no
   * field is configured or anything fails.
   */
  public String getTimestamp(PlmContext context, IDataObject object, IRow row)
  {
    String timeStamp = "0";

    Integer timeStampField = getTimestampField(context);

    if (null == timeStampField) return timeStamp;
    try {
      if (isItem(object))
      {
        // For items, the attachment row's file name is matched, ignoring case, against the
        // referenced folder's files table, and the matching file's timestamp is returned.
        String fileName = row.getValue(ItemConstants.ATT_ATTACHMENTS_FILE_NAME).toString();

        IFileFolder fileFolder = (IFileFolder)row.getReferent();

        Iterator iter = fileFolder.getTable(FileFolderConstants.TABLE_FILES).iterator();
        while (iter.hasNext())
        {
          IRow ffRow = (IRow)iter.next();
          Map values = ffRow.getValues();
          if (values.get(FileFolderConstants.ATT_FILES_FILE_NAME).toString().equalsIgnoreCase(fileName))
          {
            timeStamp = new Long(((Date)values.get(timeStampField)).getTime()).toString();
            return timeStamp;
          }
        }
      }
      // This is reached for items without a matching file too; for file folders the timestamp is
      // read straight from the given row.
      if (isFileFolder(object)) {
        timeStamp = new Long(((Date)row.getValue(timeStampField)).getTime()).toString();
      }
    }
    catch (Exception exception)
    {
    }

    return timeStamp;
  }

  /**
   * Collects the full structure of each request object through getCompleteStructureHelper; objects
   * handled before a failure stay in the response.
   */
  public PlmResponse getCompleteStructure(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    IAgileSession session = getSession(context);
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    PlmObject object = null;
    try
    {
      Collection objects = data.getObjects();
      if (null != objects)
      {
        Iterator iter = objects.iterator();
        while (iter.hasNext())
        {
          object = (PlmObject)iter.next();
          resultData.addObject(getCompleteStructureHelper(context, session, object));
        }
      }
    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Deletes each request object in order; objects deleted before a failure stay deleted and are
   * listed in the response, while later objects are not tried.
   */
  public PlmResponse delete(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    PlmData data = request.getData();
    PlmData resultData = response.getData();
    PlmObject object = null;
    try
    {
      Collection objects = data.getObjects();
      if (null != objects)
      {
        Iterator iter = objects.iterator();
        while (iter.hasNext())
        {
          object = (PlmObject)iter.next();
          // The request object itself is added to the result after deletion, so the response shows
          // the input objects.
          delete(context, object);
          resultData.addObject(object);
        }
      }
    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Deletes the SDK object matching the PlmObject's number and throws a PlmException when none
   * exists.
   */
  public void delete(PlmContext context, PlmObject object)
    throws APIException, PlmException
  {
    if (object == null)
    {
      getLogger().error("The given object is null");
      throw new PlmException("The given object is null");
    }
    // The "number" attribute is read only for the error message; the lookup itself uses the mapped
    // number attribute.
    PlmAttribute attribute = object.getAttribute("number");
    String number = attribute.getValue();
    IDataObject dataObject = getObjectFromPlmObject(context, object);

    if (dataObject == null) {
      throw new PlmException("The document for the given identity = " + number + " does not exist");
    }
    dataObject.delete();
  }

  /**
   * Loads each request object from the SDK: objects that are found are filled in place through
   * getPlmObject, and the rest come back with "internal.found" set to "false".
   */
  public PlmResponse loadObjects(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    PlmData data = request.getData();
    PlmData resultData = response.getData();
    PlmObject object = null;
    try
    {
      Collection objects = data.getObjects();
      if (null != objects)
      {
        Iterator iter = objects.iterator();
        while (iter.hasNext())
        {
          object = (PlmObject)iter.next();
          IDataObject dataObject = getObjectFromPlmObject(context, object);
          if (null == dataObject)
          {
            // getObjectFromPlmObject has already set this flag on every path that returns null; it
            // is set again here.
            object.setOptionValue("internal.found", String.valueOf(false));
          }
          else
            object = getPlmObject(context, dataObject, object);
          resultData.addObject(object);
        }
      }
    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Updates each request object and creates missing ones when the "create-if-does-not-exist"
   * header is exactly "true". The warning codes named in the request are disabled only while the
   * objects are processed.
   */
  public PlmResponse update(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    IAgileSession session = getSession(context);

    PlmData data = request.getData();

    PlmData resultData = response.getData();
    PlmObject object = null;
    boolean createIfNonExistent = false;
    String createFlag = request.getHeader().getParameterValue("create-if-does-not-exist");
    // Only the exact lowercase text "true" turns on creation; any other value, null included,
    // leaves it off.
    if (String.valueOf(true).equals(createFlag)) {
      createIfNonExistent = true;
    }

    try
    {
      Object[] warningCodes = getDisabledWarningCodes(request);
      if (null != warningCodes)
        for (int i = 0; i < warningCodes.length; i++) {
          // Each code is turned to text and parsed as an Integer before the session disables that
          // warning.
          session.disableWarning(new Integer(String.valueOf(warningCodes[i])));
        }
      try
      {
        Collection objects = data.getObjects();
        if (null != objects)
        {
          Iterator iter = objects.iterator();
          while (iter.hasNext())
          {
            object = (PlmObject)iter.next();
            resultData.addObject(update(context, object, createIfNonExistent));
          }
        }
      }
      finally
      {
        // Runs on success and on failure, so the disabled warnings are switched back on before the
        // error is recorded.
        if (null != warningCodes)
          for (int i = 0; i < warningCodes.length; i++) {
            session.enableWarning(new Integer(String.valueOf(warningCodes[i])));
          }
      }
    }
    catch (APIException ex)
    {
      // An APIException that is a warning becomes a warning status; any other becomes an error
      // status.
      if (ex.isWarning())
      {
        PlmSdkStatusHelper.addWarnStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      }
      else {
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      }
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Updates one object, or creates it first when allowed, then returns a newly built PlmObject
   * read back from the SDK object, not the input object.
   */
  protected PlmObject update(PlmContext context, PlmObject object, boolean createIfNonExistent)
    throws APIException, PlmException
  {
    if (object == null)
    {
      getLogger().error("The given object is null");
      throw new PlmException("The given object is null");
    }
    Map objAttributes = object.getAttributes();
    String entityName = object.getEntity().getName();

    Map fields = new HashMap();

    IDataObject dataObject = getObjectFromPlmObject(context, object);
    if (dataObject == null)
    {
      if (!createIfNonExistent) {
        throw new PlmException("Cannot find the data object to update.");
      }
      // A newly created object also goes through the update mapping below, so attributes mapped
      // only for "update" are applied as well.
      dataObject = create(context, object);
    }

    // Fields are mapped for the SDK object's actual subclass, which can differ from the entity
    // default when the "subclass" option was used on create.
    extractTargetFieldValue(context, entityName, dataObject.getAgileClass().getName(), objAttributes, fields, "update");

    IAgileSession session = getSession(context);
    setProperties(session, dataObject, fields);
    return getPlmObject(context, dataObject, null);
  }

  /**
   * Writes the attribute map onto the SDK object's cells; only values that getVerifiedValues
   * accepts against the object's cells are set.
   */
  protected void setProperties(IAgileSession session, IDataObject object, Map attributes)
    throws APIException
  {
    if (object != null)
    {
      ICell[] cells = object.getCells();
      getLogger().debug("setProperties: About to verify values validity.");
      final Map verifiedValues = getVerifiedValues(cells, attributes);
      // When no value passes verification, setValues is not called at all.
      if (verifiedValues.size() > 0)
      {
        getLogger().debug("setProperties: setValues()");
        try {
          // setValues runs through executeWarningIgnored with this WarningDisabler, which is
          // handed the session.
          executeWarningIgnored(new SdkService.WarningDisabler()
          {
            // Holds the session passed to run, so getSession returns null until run has been
            // called.
            private IAgileSession mSession;

            public void run(IAgileSession pSession)
              throws APIException
            {
              mSession = pSession;
              object.setValues(verifiedValues);
            }

            public IAgileSession getSession() {
              return mSession;
            }
          }
          , session);
        }
        catch (APIException ex)
        {
          getLogger().error(ex.toString());
          throw ex;
        }
      }
    }
  }

  /**
   * Adds each request object that can be found by number to the current user's recently-visited
   * folder; objects that are not found are skipped without a status.
   */
  public PlmResponse addToRecentlyVisited(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    IAgileSession session = getSession(context);
    PlmObject object = null;
    try
    {
      PlmData plmData = request.getData();
      if (plmData != null) {
        Collection<PlmObject> plmObjects = plmData.getObjects();
        if (plmObjects != null) {
          Iterator iter = plmObjects.iterator();
          while (iter.hasNext()) {
            object = (PlmObject)iter.next();
            IAgileObject agObject = getObjectFromPlmObject(context, object);
            if (null != agObject)
              session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT).add(agObject);
          }
        }
      }
    }
    catch (APIException e)
    {
      // Warning APIExceptions become warning statuses and all other APIExceptions become error
      // statuses; both carry the folder message.
      if (e.isWarning())
      {
        String msg = "API Exception while trying to add an object to the recently visited folder.";
        PlmSdkStatusHelper.addWarnStatus(getLogger(), response, object, msg, null, e.getClass().getName(), null, e);
      }
      else {
        String msg = "API Exception while trying to add an object to the recently visited folder. ";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, null, e.getClass().getName(), null, e);
      }
    } catch (PlmException e) {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Builds one relation of relationType per row of the given table; unlike
   * addConfiguredObjectRelations, any failure stops the whole fill and reaches the caller.
   */
  public void fillFromTable(PlmContext context, IDataObject dataObject, PlmObject object, String relationType, String childEntity, Integer tableType)
    throws APIException, PlmException
  {
    ITable table = dataObject.getTable(tableType);
    Iterator<IRow> tableIterator = table.iterator();
    while (tableIterator.hasNext())
    {
      IRow row = tableIterator.next();
      IDataObject referentDataObject = row.getReferent();

      PlmObject child = PlmFactory.createObject(childEntity);
      // Only file children get basic attributes; other child entities get just the row values on
      // the relation.
      if ("file".equals(child.getEntity().getClassName())) {
        populateFileBasicAttributes(row, child, referentDataObject);
      }
      PlmRelation relation = object.createRelation(relationType, child);
      // Row values are keyed by relationType as the entity name, not by the relation's own entity.
      addPropertiesFromSdkRowToPlmChild(context, row, relation, relationType, null);
    }
  }

  /**
   * Collects files for each request object through getFilesHelper, with the same
   * stop-at-first-failure rule as the other request methods.
   */
  public PlmResponse getFiles(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    IAgileSession session = getSession(context);
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    PlmObject object = null;
    try
    {
      Collection objects = data.getObjects();
      if (null != objects)
      {
        Iterator iter = objects.iterator();
        while (iter.hasNext())
        {
          object = (PlmObject)iter.next();
          resultData.addObject(getFilesHelper(context, session, object));
        }
      }
    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Per-object worker for getFiles, supplied by each subclass.
   */
  public abstract PlmObject getFilesHelper(PlmContext context, IAgileSession session, PlmObject plmObject)
    throws APIException, PlmException;

  /**
   * Maps an entity's class to its file relation name: "document", "change" and "filefolder" have
   * one.
   */
  public String getPlmObjectToFileRelationName(String entityName)
  {
    String className = getClassForEntity(entityName);
    if ("document".equals(className))
      return "document-file-relation";
    // Parts have no file relation name here, and neither does any class not listed, so null is
    // returned.
    if ("part".equals(className))
      return null;
    if ("change".equals(className))
      return "change-file-relation";
    if ("filefolder".equals(className)) {
      return "container-file-relation";
    }
    return null;
  }

  /**
   * Overload that resolves the relation name from the object's entity name.
   */
  public String getPlmObjectToFileRelationName(PlmObject plmObject)
  {
    return getPlmObjectToFileRelationName(plmObject.getEntity().getName());
  }

  /**
   * Adds attachment data from the SDK object to the PlmObject; each subclass supplies it.
   */
  public abstract void fillAttachments(PlmContext context, IDataObject dataObject, PlmObject plmObject)
    throws APIException, PlmException;
}
