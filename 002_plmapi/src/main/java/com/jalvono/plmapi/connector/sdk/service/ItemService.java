package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IItem;
import com.jalvono.api.IManufacturingSite;
import com.jalvono.api.IManufacturingSiteSelectable;
import com.jalvono.api.IRevisioned;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.ItemConstants;
import com.jalvono.api.ManufacturingSiteConstants;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.xml.XmlException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ItemService extends DataObjectService
{
    /**
     * This cad ident marks the BOM rows that the delete pass in createRelations may remove.
     */
    protected static final String DEFAULT_CAD_IDENT = "CAX_BOM";
    /**
     * Rows with this ident are always kept by checkPreserveRow. The ident also selects the parent
     * item in the where-used lookup and the associated documents in getCADAssociation.
     */
    protected static final String DEFAULT_CAD_IDENT_ITEM = "CAX-ITEM";
    protected static final String OLD_ATT_FILE_NAME = "CAX_FIL_NAME";
    /**
     * This value is used as the config value when the request sends none.
     */
    protected static final String VALUE_CAD_CONFIG_EMPTY = "EMPTY";
    /**
     * getObject recognizes these revision keywords, ignoring case, and resolves them to a real
     * revision.
     */
    protected static final String VALUE_REVISION_LATEST_PENDING = "LATESTPENDING";
    protected static final String VALUE_REVISION_LATEST_RELEASED = "LATESTRELEASED";

    /**
     * Constructor.
     * 
     * @param clazz class passed on to the base service
     */
    public ItemService(Class clazz)
    {
        super(clazz);
    }

    /**
     * This method retrieves the complete struture of a PlmObject. The structure is always retrieved recursively and
     * the configured tables (except the BOM table) are added to the resulting objects.
     * 
     * @param context an <code>com.jalvono.plmapi.ext.PlmContext</code> which represents the context to use for the
     * connection to PLM. It will be used in the creation of an appropriate connection.
     * @param request an <code>com.jalvono.plmapi.api.PlmRequest</code> instance representing the PLM Request to process.
     * @return an <code>com.jalvono.plmapi.api.PlmResponse</code> instance representing the results of the attempted call.
     */
    @Override
    public PlmResponse getCompleteStructure(PlmContext context, PlmRequest request)
    {
        // Recursion is forced on by writing into the caller's request header, which getStructure
        // reads back.
        request.getHeader().setParameter("recurse", String.valueOf(true)); // always
        // With false, only BOM relations are built; attachments and the change are left out.
        PlmResponse response = getStructure(context, request, false);

        // The BOM table is excluded because the structure already carries it as relations.
        List excludeTables = new ArrayList();
        excludeTables.add(ItemConstants.TABLE_BOM);
        // A follow-up "getproperties" request is built from the response objects, so the
        // configured tables are added to every object found in the structure.
        return addConfiguredTables(context, PlmImplHelper.createRequest(
                response, "getproperties", true, true), excludeTables);
    }

    /**
     * Not implemented for items; always returns <code>null</code>.
     * 
     * @param context an <code>com.jalvono.plmapi.ext.PlmContext</code> which represents the context to use for the
     * connection to PLM.
     * @param session an <code>IAgileSession</code> instance available for use in the operation.
     * @param object a reference to the object to process.
     * @return always <code>null</code>.
     * @throws APIException something happens during a call to PLM
     * @throws PlmException something happens with configuration of the connector
     */
    @Override
    public PlmObject getCompleteStructureHelper(
            PlmContext context,
            IAgileSession session,
            PlmObject object) throws PlmException, APIException
    {
        return null;
    }

    /**
     * Gets the timestamp for timestamp field id.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param object an <code>IDataObject</code> instance which contains the parent information for the attachments.
     * @param row an <code>IRow</code> instance which contains the attachments file information for the attachment.
     * @return an <code>String</code> representing the value contained in the timestamp field for a particular row.
     */
    @Override
    public String getTimestamp(PlmContext context, IDataObject object, IRow row)
    {
        // "0" is returned when no timestamp field is configured, when the object is not an item,
        // or when no file in the folder has the row's name.
        String timeStamp = "0";

        Integer timeStampField = getTimestampField(context);
        if (null == timeStampField)
        {
            return timeStamp;
        }

        // Any failure while reading the row, the folder or the date is swallowed and also yields
        // "0".
        try
        {
            // get the object
            if (isItem(object))
            {
                // get the name of the filefolder
                String fileName = row.getValue(ItemConstants.ATT_ATTACHMENTS_FILE_NAME).toString();

                IFileFolder fileFolder = (IFileFolder) row.getReferent();
                // load the files tables from the filefolder
                Iterator iter = fileFolder.getTable(FileFolderConstants.TABLE_FILES).iterator();

                while (iter.hasNext())
                {
                    IRow ffRow = (IRow) iter.next();
                    Map values = ffRow.getValues();

                    // The file is matched by name, ignoring case, and the first file with that
                    // name wins.
                    if (values.get(FileFolderConstants.ATT_FILES_FILE_NAME).toString().equalsIgnoreCase(fileName))
                    {
                        // The result is milliseconds since the epoch as decimal text; a date 1.5
                        // seconds after the epoch gives "1500".
                        timeStamp = new Long(((Date) values.get(timeStampField)).getTime()).toString();
                        break;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // no timestamp returned
        }
        return timeStamp;
    }

    /**
     * This method returns the undefined subclass or entity name. For Parts and Documents the default undefined
     * subclass/entity name is the equivalent of Items.
     * 
     * @return a <code>String</code> instance containing the entity name for Items.
     */
    public String getUndefinedItemEntityName()
    {
        return "item";
    }

    /**
     * This method locates the row of a file table whose value in the given field ends with the given value. Baseline
     * rows are skipped. If no value is given the first row is returned.
     * 
     * @param fileTable an <code>ITable</code> instance representing the table to search.
     * @param fieldId an <code>Integer</code> instance representing the field to compare.
     * @param value a <code>String</code> instance representing the value to look for.
     * @return a <code>IRow</code> instance representing the matching row, or <code>null</code> if none matches.
     * @throws APIException if an error occurs
     */
    public IRow findFileInTable(ITable fileTable, Integer fieldId, String value) throws APIException
    {
        Iterator rowiter = fileTable.iterator();
        IRow currentRow = null;
        while (rowiter.hasNext())
        {
            currentRow = (IRow) rowiter.next();
            // A null or empty value returns the first row, without the baseline check. An empty
            // table returns null.
            if ((null == value) || ("".equals(value)))
                return currentRow;
            Object baseLine = null;
            // Baseline rows are only skipped when searching the attachment file name field; for
            // any other field no row is skipped.
            if (fieldId.equals(ItemConstants.ATT_ATTACHMENTS_FILENAME))
                baseLine = currentRow.getValue(ItemConstants.ATT_ATTACHMENTS_FOLDER_NUMBER);
            if (baseLine != null && baseLine.toString().indexOf("BASELINE") > 0)
                continue;
            Map values = currentRow.getValues();
            // validate the row
            String rowValue = getProperty(values, fieldId).toLowerCase();
            // The match is a case-insensitive suffix test. For example, "dir/Part.prt" matches the
            // value "part.prt".
            if (rowValue.endsWith(value.toLowerCase()))
            {
                return currentRow;
            }
        }
        return null;
    }

    /**
     * Find attachment for a particular data object. The search is performed by name from the attachments table (or
     * the files table if the object is a file folder). Depending on the requested class the method returns either the
     * file row, the file folder or the timestamp of the file.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param session an <code>IAgileSession</code> instance representing the current session.
     * @param dataObject an <code>IDataObject</code> instance representing the parent object of the attachments
     * @param fileName a <code>String</code> instance representing the name of the attachment to be located.
     * @param cls the class of the result: <code>IRow</code> for the file row, <code>IFileFolder</code> for the file
     * folder, <code>Long</code> for the timestamp.
     * @return the requested object for the matching attachment file, or <code>null</code> if none is found.
     * @throws APIException if an error occurs
     */
    public Object findFileInAttachment(
            PlmContext context,
            IAgileSession session,
            IDataObject dataObject,
            String fileName,
            Class cls) throws APIException
    {

        IRow foundRow = null;
        IFileFolder foundFolder = null;

        // A null name returns null at once; an empty name is still searched.
        if (null == fileName)
        {
            return null;
        }
        if (isItem(dataObject))
        {

            ITable attTable = dataObject.getTable(ItemConstants.TABLE_ATTACHMENTS);
            Iterator attIter = attTable.iterator();

            IRow fileRow = null;
            while (attIter.hasNext())
            {
                IFileFolder fileFolder = (IFileFolder) ((IRow) attIter.next()).getReferent();

                // Folders whose number contains "BASELINE" after its first character are skipped.
                // An occurrence at position 0 does not count, because indexOf must be greater than
                // 0.
                Object baseLine = fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_NUMBER);
                if (baseLine != null && baseLine.toString().indexOf("BASELINE") > 0)
                    continue;
                // When the current user holds the folder checked out, the first entry of
                // getVersions is made current before the files table is read. The user check
                // compares the checkout user text with the current user, ignoring case.
                if (fileFolder.isCheckedOut()
                        && fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER).toString()
                                .equalsIgnoreCase(session.getCurrentUser().toString()))
                {
                    Object[] versions = fileFolder.getVersions();
                    fileFolder.setCurrentVersion(versions[0]);
                }
                ITable filesTable = fileFolder.getTable(FileFolderConstants.TABLE_FILES);
                Iterator filesIter = filesTable.iterator();

                while (filesIter.hasNext())
                {
                    fileRow = (IRow) filesIter.next();

                    Map rowMap = fileRow.getValues();

                    // The item branch matches names through fileMatch, while the file folder
                    // branch below uses a case-insensitive suffix test.
                    if (fileMatch(getProperty(rowMap, FileFolderConstants.ATT_FILES_FILE_NAME),
                            fileName))
                    {

                        foundRow = fileRow;
                        foundFolder = fileFolder;

                        // get the file timestamp from the configured timestamp field

                        Integer timeStampField = getTimestampField(context);
                        // The timestamp comes from the configured timestamp field. If no field is
                        // configured or the value is null, it is 0.
                        Date viewDate = ((null == timeStampField) ? null : (Date) rowMap.get(timeStampField));

                        Long longViewDate = ((null == viewDate) ? new Long(0) : new Long(viewDate.getTime()));

                        if (null != viewDate)
                        {
                            longViewDate = new Long(viewDate.getTime());
                        }

                        // If cls is none of the three supported classes, the match is ignored and
                        // the search goes on; the method then ends with null.
                        if (cls.equals(IRow.class))
                        {
                            return foundRow;
                        }
                        else if (cls.equals(IFileFolder.class))
                        {
                            return foundFolder;
                        }
                        else if (cls.equals(Long.class))
                        {
                            return longViewDate;
                        }
                    }
                }
            }
        }

        // This branch applies only when dataObject is itself a file folder. Items with no matching
        // file fall through it and return null.
        FilefolderService filefolderService = new FilefolderService(getClass());

        if (filefolderService.isFileFolder(dataObject))
        {
            ITable filesTable = dataObject.getTable(FileFolderConstants.TABLE_FILES);
            Iterator filesIter = filesTable.iterator();

            while (filesIter.hasNext())
            {
                IRow ffRow = (IRow) filesIter.next();
                Map rowValues = ffRow.getValues();

                if (getProperty(rowValues, FileFolderConstants.ATT_FILES_FILE_NAME).toLowerCase()
                        .endsWith(fileName.toLowerCase()))
                {
                    foundRow = ffRow;
                    foundFolder = (IFileFolder) dataObject;

                    // Unlike the item branch, the file folder branch always reads the last view
                    // date field, not the configured timestamp field.
                    Date viewDate = (Date) rowValues.get(FileFolderConstants.ATT_FILES_LAST_VIEW_DATE);
                    Long longViewDate = new Long(0);
                    if (viewDate != null)
                    {
                        longViewDate = new Long(viewDate.getTime());
                    }

                    if (cls.equals(IRow.class))
                    {
                        return foundRow;
                    }
                    else if (cls.equals(IFileFolder.class))
                    {
                        return foundFolder;
                    }
                    else if (cls.equals(Long.class))
                    {
                        return longViewDate;
                    }
                }
            }

        }
        return null;
    }

    /**
     * This method retrieves structure from PLM for the objects in the request.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param request an <code>PlmRequest</code> instance representing the PLM Request to process.
     * @param includeAllRelations a <code>boolean</code> instance which tells if all relations should be included. If
     * false, the BOM tables relations are only returned, otherwise all relations (BOM, Attachments, and ChangeAffected)
     * are returned.
     * @return an <code>PlmResponse</code> instance representing the results of the attempted call.
     */
    public PlmResponse getStructure(PlmContext context, PlmRequest request, boolean includeAllRelations)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(context);

        PlmData data = request.getData();
        PlmData resultData = response.getData();

        int loadOption = 0;
        boolean recurse = false;

        // A missing or non-numeric "load-option" falls back to 0, the latest pending revision.
        try
        {
            String strLoadOption = request.getHeader().getParameterValue("load-option");
            loadOption = Integer.parseInt(strLoadOption);
        }
        catch (Exception ex)
        {
            loadOption = 0;
        }

        String strRecurse = request.getHeader().getParameterValue("recurse");
        // Only the exact text "true" turns recursion on.
        if (String.valueOf(true).equals(strRecurse))
        {
            recurse = true;
        }

        Map revisions = null;

        PlmObject object = null;
        try
        {
            Collection objects = data.getObjects();

            // iterate over all objects and resolve associated objects
            if ((null == objects) || (objects.size() == 0))
            {
                String msg = "No objects were found in the request from which to obtain the structure";
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLMAPI",
                        PlmException.class.getName(), null, new PlmException(msg));
                return response;
            }

            Iterator iter = objects.iterator();
            while (iter.hasNext())
            {
                object = (PlmObject) iter.next();

                // Add the basic properties
                PlmObject basicObj = createBasicClonedObject(context, object);

                resultData.addObject(basicObj);
                getStructureHelper(session, context, basicObj, loadOption, recurse, revisions, includeAllRelations);

            }
        }
        catch (APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        catch (PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }

        return response;

    }

    /**
     * Processes the structure of the given object and of every object queued while processing it.
     * 
     * @param session the agile session in which all this stuff is happening
     * @param context an <code>PlmContext</code> instance representing the context of the processing call.
     * @param object an <code>PlmObject</code> instance representing the object for which the structure should be
     * retrieved.
     * @param revisionResolution an <code>int</code> indicating how the revisions of the components are resolved.
     * @param recursive a <code>boolean</code> instance indicating that the retrieval should be performed
     * recursively.
     * @param revisionsMap a <code>Map</code> instance holding mapping information for sub-assembly revisions.
     * @param includeAllRelations a <code>boolean</code> instance which tells if all relations should be included. If
     * true, all the relations are returned (BOM, Attachments, and ChangeAffected).
     * @throws APIException if an error occurs
     * @throws PlmException if an error occurs
     */
    public void getStructureHelper(
            IAgileSession session,
            PlmContext context,
            PlmObject object,
            int revisionResolution,
            boolean recursive,
            Map revisionsMap,
            boolean includeAllRelations)
            throws APIException, PlmException
    {
        // An explicit stack replaces recursion, so deep BOMs do not grow the call stack.
        // Components are pushed in BOM order and popped last-in first-out, so the last BOM row of
        // a level is loaded first. An object reached through several parents is loaded once per
        // occurrence.
        Stack objects = new Stack();
        objects.push(object);

        while (objects.size() > 0)
        {
            getStructureRecursionHelper(session, context, objects, revisionResolution, recursive, revisionsMap,
                    includeAllRelations);
        }
    }

    /**
     * Takes the next object from the stack, loads its properties and relationships and pushes its components onto the
     * stack when processing recursively.
     * 
     * @param session the agile session to use
     * @param context an <code>PlmContext</code> instance representing the context of the processing call.
     * @param objects a <code>Stack</code> instance holding the objects still to be processed.
     * @param revisionResolution an <code>int</code> indicating how the revisions of the components are resolved.
     * @param recursive a <code>boolean</code> instance which tells if we are processing recursively
     * @param revisionsMap a <code>Map</code> instance holding the map of revisions to use for the processing
     * @param includeAllRelations a <code>boolean</code> instance which tells if all relations should be included. If
     * true, all the relations are returned (BOM, Attachments, and ChangeAffected).
     * @return a <code>PlmObject</code> instance holding the item.
     * @throws APIException if an error occurs
     * @throws PlmException if an error occurs
     */
    public PlmObject getStructureRecursionHelper(
            IAgileSession session,
            PlmContext context,
            Stack objects,
            int revisionResolution,
            boolean recursive,
            Map revisionsMap,
            boolean includeAllRelations)
            throws APIException, PlmException
    {
        PlmObject plmObject = (PlmObject) objects.pop();

        IAgileObject agObject = getObjectFromPlmObject(context, plmObject);
        if (null == agObject)
        {
            // An object that cannot be found is only flagged through "internal.found" and keeps
            // whatever the caller sent. Processing of the remaining stack continues.
            plmObject.setOptionValue("internal.found", String.valueOf(false));
            return plmObject;
        }

        if ((null != agObject) && (agObject instanceof IDataObject))
        {
            plmObject.setOptionValue("internal.found", String.valueOf(true));
            setObjectAttribute(plmObject, "class-name", ((IDataObject) agObject).getAgileClass().getName());
            IDataObject dataObject = (IDataObject) agObject;

            // getObjectFromPlmObject goes through getObject, which always switches the item to the
            // COMMON site. The requested site has to be reapplied here, before the properties are
            // read.
            String mfrSite = getObjectOptionValue(plmObject, "internal.mfr-site");
            if ((!StringHelper.isEmpty(mfrSite)) && (agObject instanceof IManufacturingSiteSelectable))
            {
                setManufacturingSite((IManufacturingSiteSelectable) agObject, mfrSite);
            }

            addObjectProperties(context, session, dataObject, plmObject, plmObject.getEntity().getName());

            try
            {
                addObjectRelationships(session, context, dataObject, plmObject, objects, revisionResolution, recursive,
                        includeAllRelations);
            }
            catch (XmlException e)
            {
                throw new PlmException("Error while trying to retrieve the objects relationships. Error is '"
                        + e.getMessage() + "'", e);
            }
        }
        return plmObject;
    }

    /**
     * A null object is ignored. "all-sites" selects all sites. Otherwise the site name must match
     * exactly, including case. A null entry ends the search, and no match falls back to COMMON.
     */
    public void setManufacturingSite(IManufacturingSiteSelectable object, String siteName) throws APIException
    {
        if (object == null)
            return;
        if ("all-sites".equals(siteName))
        {
            object.setManufacturingSite(ManufacturingSiteConstants.ALL_SITES);
            return;
        }

        IManufacturingSite[] sites = object.getManufacturingSites();
        for (int i = 0; (sites != null) && (i < sites.length); i++)
        {
            if (sites[i] == null)
                break;
            if (sites[i].getName().equals(siteName))
            {
                object.setManufacturingSite(sites[i]);
                return;
            }
        }
        // set manufacturing site to COMMON if the manufacturing site not found
        object.setManufacturingSite(ManufacturingSiteConstants.COMMON_SITE);
    }

    /**
     * Adds the object relationships.
     * 
     * @param session an <code>IAgileSession</code> instance representing the current session
     * @param context a plm context to process against
     * @param dataObject a data object representing the current object
     * @param plmObject a <code>PlmObject</code> which the relationships are added to
     * @param objects a <code>Stack</code> instance containing the list of objects
     * @param revisionResolution an <code>int</code> indicating how the revisions of the components are resolved: 0
     * latest pending, 1 latest released, 2 the revision saved in the BOM
     * @param recursive determines whether the components are queued for processing
     * @param includeAllRelations a <code>boolean</code> instance which tells if all relations should be included. If
     * true, all the relations are returned (BOM, Attachments, and ChangeAffected).
     * @throws APIException if something happens with api calls
     * @throws PlmException if something happens with object retrieval
     */
    public void addObjectRelationships(
            IAgileSession session,
            PlmContext context,
            IDataObject dataObject,
            PlmObject plmObject,
            Stack objects,
            int revisionResolution,
            boolean recursive,
            boolean includeAllRelations) throws APIException, PlmException, XmlException
    {

        isItem(dataObject);

        if (includeAllRelations)
        {
            IItem item = (IItem) dataObject;

            // Load the Attachments table
            ITable filesTable = item.getTable(ItemConstants.TABLE_ATTACHMENTS);
            Iterator iter = filesTable.iterator();

            IRow fileRow = null;

            if (iter.hasNext())
            {

                while (iter.hasNext())
                {
                    fileRow = (IRow) iter.next();

                    // Create the document file
                    PlmObject file = PlmFactory.createObject("file");
                    // Relation
                    PlmRelation fileRelation = plmObject.createRelation("document-file-relation", file);

                    addPropertiesFromSdkRowToPlmChild(context, fileRow, fileRelation,
                            fileRelation.getEntity().getName(), null);

                    // Set the timestamp for the file
                    setAttributeValue(fileRelation, "cad-last-view-date", getTimestamp(context, dataObject, fileRow));

                    Map rowValues = fileRow.getValues();

                    // Checkout data is copied only when a checkout user is set; it goes to both
                    // the file and the parent's options.
                    Object checkoutUser = rowValues.get(ItemConstants.ATT_ATTACHMENTS_CHECKOUT_USER);
                    Object checkoutDate = rowValues.get(ItemConstants.ATT_ATTACHMENTS_CHECKOUT_DATE);
                    if ((null != checkoutUser) && (!"".equals(checkoutUser.toString())))
                    {
                        setObjectSourceAttribute(context, file, null,
                                ItemConstants.ATT_ATTACHMENTS_CHECKOUT_USER.toString(), checkoutUser.toString());
                        // The parent option is overwritten for every checked-out attachment, so
                        // the last one wins.
                        setObjectOption(plmObject, "internal.check-out-user", checkoutUser.toString());

                        setObjectSourceAttribute(context, file, null,
                                ItemConstants.ATT_ATTACHMENTS_CHECKOUT_DATE.toString(), checkoutDate.toString());
                        setObjectOption(plmObject, "internal.check-out-date", checkoutDate.toString());
                    }

                    // populate the basic attributes for the file
                    IDataObject referent = null;

                    // A referent that cannot be read is passed on as null.
                    try
                    {
                        referent = fileRow.getReferent();
                    }
                    catch (Exception ex)
                    {
                        referent = null;
                    }

                    populateFileBasicAttributes(fileRow, file, referent);
                }

            }
        }

        getLogger().debug("getStructure: load BOM table");

        ITable bomTable = null;
        // The BOM is read for every object, whether or not all relations are requested.
        bomTable = ((IItem) dataObject).getTable(ItemConstants.TABLE_BOM);

        getLogger().debug("getStructure: BOM");
        if (bomTable != null)
        {
            // add the BOM Items to the list
            Iterator iter = bomTable.iterator();
            while (iter.hasNext())
            {
                getLogger().debug("getStructure: get BOM entry data");
                IRow bomRow = (IRow) iter.next();

                IDataObject child = bomRow.getReferent();
                Map rowValues = bomRow.getValues();

                String entity = getEntityForSubclass(context, child.getAgileClass().getName());
                PlmObject component = PlmFactory.createObject(entity);

                String relationEntity = getBomRelationEntityName(plmObject, component);
                PlmRelation relation = plmObject.createRelation(relationEntity, component);

                addPropertiesFromSdkRowToPlmChild(context, bomRow, relation, relationEntity, null);

                // Without recursion the component only gets what addPropertiesFromSdkRowToPlmChild
                // put on the relation.
                Object componentNumber = null;
                Object componentRev = null;

                Integer classId = null;

                getLogger().debug("getStructure: get BOM entry data loaded");

                // if recursive then the component is queued for processing
                // for both Parts and Documents.
                if (recursive)
                {
                    componentNumber = rowValues.get(ItemConstants.ATT_BOM_ITEM_NUMBER);
                    componentRev = rowValues.get(ItemConstants.ATT_BOM_ITEM_REV);
                    classId = ItemConstants.CLASS_ITEM_BASE_CLASS;

                    // The load option selects the component revision. 0 asks for the latest
                    // pending and 1 for the latest released; both keywords are resolved later by
                    // getObject. 2 takes the saved value of the CAX_TRANSFORM column. Any other
                    // value keeps the item revision from the BOM row.
                    if (revisionResolution == 0)
                    {
                        // latest pending
                        componentRev = VALUE_REVISION_LATEST_PENDING;
                    }
                    else if (revisionResolution == 1)
                    {
                        // latest released
                        componentRev = VALUE_REVISION_LATEST_RELEASED;
                    }
                    else if (revisionResolution == 2)
                    {
                        // value in the BOM
                        Object savedRev = getValueByAttName(bomRow, "CAX_TRANSFORM");
                        // A missing saved revision becomes "", which getObject treats as the
                        // latest pending revision.
                        componentRev = (null == savedRev) ? "" : savedRev;
                    }

                    String componentEntity = component.getEntity().getName();
                    component.setAttributeValue("class-id", classId.toString());

                    // Number and revision are written under the entity's mapped source attribute
                    // names, because that is where getObjectFromPlmObject reads them when the
                    // component is popped. A null number becomes the text "null".
                    component.setAttributeValue(
                            context.getSourceAttribute(componentEntity, ItemConstants.ATT_TITLE_BLOCK_NUMBER
                                    .toString()), String.valueOf(componentNumber));
                    component.setAttributeValue(
                            context.getSourceAttribute(componentEntity, ItemConstants.ATT_TITLE_BLOCK_REV
                                    .toString()), String.valueOf(componentRev));

                    // The pushed component is the same instance that was attached as the
                    // relation's child. Loading it later, when it is popped, fills in the tree
                    // returned to the caller.
                    objects.push(component);
                }
            }
        }

        // Get the change affected
        if (includeAllRelations)
        {
            if (isItem(dataObject))
            {
                IItem item = (IItem) dataObject;

                IChange eco = item.getChange();
                if (null != eco)
                {

                    String entity = getEntityForSubclass(context, ((IDataObject) eco).getAgileClass().getName());

                    PlmObject change = PlmFactory.createObject(entity);

                    // The relation is attached before the change is filled, and the same object is
                    // filled from the first cover page row.
                    plmObject.createRelation("item-change-relation", change);

                    // get properties from table using coverpage table
                    IRow row = (IRow) eco.getTable(ChangeConstants.TABLE_COVERPAGE).iterator().next();
                    addPropertiesFromSdkRowToPlmChild(context, row, change,
                            change.getEntity().getClassName(), eco.getAgileClass().getName());
                }
            }
        }
    }

    /**
     * get relation entity name for child.
     * 
     * @param parent - parent object
     * @param child - child object
     * @return relation entity name
     */
    public String getBomRelationEntityName(PlmObject parent, PlmObject child)
    {
        // The parent is tested by entity name and the child by class name. A document child under
        // a part gives part-document. Any other child under a part gives part-part. Any parent
        // other than a part gives document-document.
        if ("part".equals(parent.getEntity().getName()))
        {
            if ("document".equals(child.getEntity().getClassName()))
            {
                return ("part-document-relation");
            }
            else
            {
                return ("part-part-relation");
            }
        }
        else
        {
            return ("document-document-relation");
        }
    }

    /**
     * This method retrieves Parent Item assignment for the objects provided based on 'Item Number', 'Item Rev' and
     * 'Config' information provided on the PlmObject. For Parts its for self based on number and rev. For others its
     * based on 'item-where-used-relation' information.
     * 
     * @param context a <code>PlmContext</code> instance holding the contextual information for this processing session.
     * @param request a <code>PlmRequest</code> instance holding the request for this processing session.
     * @return an <code>PlmResponse</code> instance holding the response data for the operation.
     */
    public PlmResponse getParentItemAssignment(PlmContext context, PlmRequest request)
    {
        // The first object whose parent item cannot be found stops the loop. The response keeps
        // the parents already added, plus an error status.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(context);

        PlmData data = response.getData();

        PlmObject object = null;
        try
        {
            Collection objects = request.getData().getObjects();
            if ((null != objects) && (objects.size() > 0))
            {
                // there should be one item
                Iterator iter = objects.iterator();
                while (iter.hasNext())
                {
                    object = (PlmObject) iter.next();
                    IItem item = getAssociatedParentItemHelper(session, context, object);

                    if (null == item)
                    {
                        String msg = "Was not able to locate the associated item for an object.";
                        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                                null, PlmException.class.getName(), null,
                                new PlmException(msg));
                        return response;
                    }

                    // construct the result PlmObject
                    PlmObject parentObject = PlmFactory.createObject(getEntityForSubclass(context, item
                            .getAgileClass().getName()));

                    data.addObject(getPlmObject(context, item, parentObject));
                }

            }

        }
        catch (APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        catch (PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        return response;
    }

    /**
     * This method retrieves Parent Item assignment for the objects provided based on 'Item Number', 'Item Rev' and
     * 'Config' information provided on the PlmObject. If a parent object number is given as option, that item is
     * used; otherwise it is based on 'item-where-used-relation' information.
     * 
     * @param session an <code>IAgileSession</code> instance representing the current session
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param object an <code>PlmObject</code> instance representing the document for which the associated object is
     * to be located.
     * @return an <code>IItem</code> instance containing the associated item fetched from PLM.
     * @throws PlmException if something happens with configuration of the connector
     * @throws APIException if something happens with api calls
     */
    public IItem getAssociatedParentItemHelper(
            IAgileSession session,
            PlmContext context,
            PlmObject object)
            throws PlmException, APIException
    {
        IItem assocItem = null;

        IDataObject cadObject = getObjectFromPlmObject(context, object);

        if (cadObject == null)
        {
            return null;
        }

        // An explicit "parent-object-number" option takes precedence and is looked up in the parts
        // class. An empty revision option means the latest pending revision. If no item is found,
        // the where-used lookup is used instead.
        if (!StringHelper.isEmpty(getObjectOptionValue(object, "parent-object-number")))
        {
            String itemNumber = getObjectOptionValue(object, "parent-object-number");
            String itemRev = getObjectOptionValue(object, "parent-object-revision");

            assocItem = (IItem) getObject(session, ItemConstants.CLASS_PARTS_CLASS, itemNumber, itemRev);
            if (assocItem != null)
                return assocItem;
        }

        return getAssociatedParentItemHelper(context, cadObject, object);
    }

    /**
     * This method retrieves Parent Item assignment for the objects provided based on 'Item Number', 'Item Rev' and
     * 'Config' information provided on the PlmObject, using the 'item-where-used-relation' information.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param cadObject an <code>IDataObject</code> instance which represents the cad object
     * @param object an <code>PlmObject</code> instance representing the document for which the associated object is
     * to be located.
     * @return an <code>IItem</code> instance containing the associated item fetched from PLM.
     * @throws APIException if something happens with api calls
     * @throws PlmException if something happens with configuration of the connector
     */
    public IItem getAssociatedParentItemHelper(PlmContext context, IDataObject cadObject, PlmObject object)
            throws PlmException, APIException
    {
        IItem assocItem = null;

        // Without a "cad-config" option, rows are compared against the literal "EMPTY" (ignoring
        // case).
        String caxConfig = getObjectOptionValue(object, "cad-config");
        if ((null == caxConfig) || ("".equals(caxConfig)))
        {
            caxConfig = VALUE_CAD_CONFIG_EMPTY;
        }

        FilefolderService filefolderService = new FilefolderService(this.getClass());

        boolean isFF = filefolderService.isFileFolder(cadObject);
        String entityName = "item-where-used-relation";
        ITable bomTable = null;

        // If the config column is not mapped to a numeric field id, configId is null and the first
        // item parent found in the where-used table is accepted.
        Integer configId = null;
        try
        {
            configId = new Integer(getTargetAttribute(context, entityName, null, "cad-config"));
        }
        catch (NumberFormatException ex)
        {
            configId = null;
        }

        // The ident column is only needed for items, because file folders are matched through the
        // parent's attachments table.
        Integer identId = null;
        if (isFF)
        {
            bomTable = cadObject.getTable(FileFolderConstants.TABLE_WHEREUSED);
        }
        else
        {
            bomTable = cadObject.getTable(ItemConstants.TABLE_WHEREUSED);
            try
            {
                identId = new Integer(getTargetAttribute(context, entityName, null, "cad-ident"));
            }
            catch (NumberFormatException ex)
            {
                identId = null;
            }
        }

        IDataObject itemObject;

        Map rowValues;
        if (bomTable.isEmpty())
        {
            return null;
        }
        else
        {
            Iterator i = bomTable.iterator();
            IRow row;

            while (i.hasNext())
            {
                row = (IRow) i.next();
                rowValues = row.getValues();

                itemObject = row.getReferent();
                try
                {
                    // Where-used rows that do not refer to an item are skipped.
                    if (!(itemObject instanceof IItem))
                        continue;

                    // get parent item using file folder table if its filefolder
                    // for documents/change objects.
                    if (isFF)
                    {
                        if ((configId == null) || (caxConfig == null))
                        {
                            assocItem = (IItem) itemObject;
                            break;
                        }
                        // For a file folder, the parent's attachment row that refers to this
                        // folder must carry the matching config value.
                        ITable attachmentsTable = itemObject.getTable(ItemConstants.TABLE_ATTACHMENTS);
                        Iterator ffs = attachmentsTable.iterator();
                        while (ffs.hasNext())
                        {
                            IRow filesRow = (IRow) ffs.next();
                            if (filesRow.getReferent().equals(cadObject))
                            {
                                if (configId != null)
                                {
                                    String caxCfg = filesRow.getValue(configId).toString();
                                    if (caxCfg.equalsIgnoreCase(caxConfig))
                                    {
                                        assocItem = (IItem) itemObject;
                                        return assocItem;
                                    }
                                }
                                // only the first attachment referring to the cad object is checked
                                break;
                            }
                        }

                    }
                    // otherwise by item's part bom table - get parent item with
                    // cad_ident = 'CAX-ITEM' and proper cad_config for parts only.
                    if (!isFF && isPart(itemObject))
                    {
                        if ((configId == null) || (caxConfig == null))
                        {
                            assocItem = (IItem) itemObject;
                            break;
                        }

                        String caxCfg = getProperty(rowValues, configId);

                        String caxIde = getProperty(rowValues, identId);

                        if (caxCfg.equalsIgnoreCase(caxConfig)
                                && caxIde.equalsIgnoreCase(DEFAULT_CAD_IDENT_ITEM))
                        {
                            assocItem = (IItem) itemObject;
                            break;
                        }

                    }
                }
                catch (APIException ex)
                {
                    assocItem = null;
                }
            }
        }

        // The result is null when no row matched.
        return assocItem;
    }

    /**
     * This method adds object properties to an <code>PlmObject</code> instance from the data object in context. It
     * sets the class, revision, pending, manufacturing site and privilege information and adds the values of the
     * title block, page two and page three tables.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param session an <code>IAgileSession</code> instance which represents the session for this request
     * @param dataObject an <code>IDataObject</code> instance representing the object to load the properties for.
     * @param plmObject an <code>PlmObject</code> instance representing the object to add the values to.
     * @param entity the entity name used for the mapping of the values.
     * @throws APIException if something happens with api calls
     * @throws PlmException if the object was not found
     */
    @Override
    public void addObjectProperties(PlmContext context, IAgileSession session, IDataObject dataObject,
            PlmObject plmObject, String entity) throws APIException, PlmException
    {
        // A missing object is reported as a PlmException instead of producing an empty result.
        if (null == dataObject)
        {
            throw new PlmException("Cannot add object properties. Object was not found");
        }

        IAgileClass cls = dataObject.getAgileClass();
        String revision = ((IItem) dataObject).getRevision();
        boolean isPending = isPending(dataObject);

        // set the sub class info
        setObjectSourceAttribute(context, plmObject, cls.getName(), "class-id", cls.getId()
                .toString());
        setObjectSourceAttribute(context, plmObject, cls.getName(), "class-name", cls.getName());

        // setup the pending and current_revision info
        setObjectOption(plmObject, "internal.is-pending", String.valueOf(isPending));
        setObjectAttribute(plmObject, context.getSourceAttribute(plmObject.getEntity().getName(),
                ItemConstants.ATT_TITLE_BLOCK_REV.toString()), revision);

        // The current site name is recorded so it can be reapplied when the object is cloned and
        // reloaded.
        IManufacturingSite site = ((IManufacturingSiteSelectable) dataObject).getManufacturingSite();
        if (null != site)
        {
            String siteName = site.getName();
            setObjectOption(plmObject, "internal.mfr-site", siteName);
        }

        // check the special privileges
        boolean sendPriv = session.getCurrentUser().hasPrivilege(15, dataObject);
        // setup the special privileges options
        setObjectOption(plmObject, "internal.has-send-privilege", String.valueOf(sendPriv));

        getLogger().debug("getProperties : getValues : TitleBlock");
        // The title block, page two and page three tables are each read from their first row.
        IRow row = (IRow) dataObject.getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
        getLogger().debug("getProperties : getValues : PageTwo");
        row = (IRow) dataObject.getTable(ItemConstants.TABLE_PAGETWO).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
        getLogger().debug("getProperties : getValues : PageThree");
        row = (IRow) dataObject.getTable(ItemConstants.TABLE_PAGETHREE).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
    }

    /**
     * Create a basic PlmObject for this source object, copying only the number, the revision and the manufacturing
     * site option.
     * 
     * @param context an <code>PlmContext</code> instance used for other connection activities.
     * @param source an <code>PlmObject</code> containing the call inforamtion.
     * @return an <code>PlmObject</code> containing the info.
     * @throws PlmException if some trouble happens with the conversion from incoming data
     */
    @Override
    public PlmObject createBasicClonedObject(PlmContext context, PlmObject source) throws PlmException
    {
        // Only number, revision and the site option are copied; every other attribute is loaded
        // later from PLM.
        String objectNumber = getObjectSourceAttribute(context, source, null, ItemConstants.ATT_TITLE_BLOCK_NUMBER
                .toString(), source.getEntity().getName(), getLogger());
        String objectRev = getObjectSourceAttribute(context, source, null, ItemConstants.ATT_TITLE_BLOCK_REV.toString(), source
                .getEntity().getName(), getLogger());

        PlmObject result = PlmFactory.createObject(source.getEntity().getName());
        setObjectSourceAttribute(context, result, null, ItemConstants.ATT_TITLE_BLOCK_NUMBER.toString(), objectNumber);
        setObjectSourceAttribute(context, result, null, ItemConstants.ATT_TITLE_BLOCK_REV.toString(), objectRev);

        String mfrSite = getObjectOptionValue(source, "internal.mfr-site");
        if (!StringHelper.isEmpty(mfrSite))
        {
            setObjectOption(result, "internal.mfr-site", mfrSite);
        }

        return result;
    }

    /**
     * Checks whether the item is pending. It is not pending if it has no change and more than one revision, or if its
     * change is released.
     * 
     * @param item an <code>IDataObject</code> instance representing the item to check.
     * @return <code>true</code> if the item is pending.
     * @throws APIException if something happens with api calls
     */
    public boolean isPending(IDataObject item) throws APIException
    {
        // The item is not pending when it has no change but more than one revision, or when its
        // change is released. An item with no change and a single revision counts as pending.
        boolean pending = false;
        pending = true;
        IChange change = ((IItem) item).getChange();
        if ((change == null) && (((IItem) item).getRevisions().size() > 1))
        {
            pending = false;
        }
        if ((change != null) && (change.isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)))
        {
            pending = false;
        }
        return pending;
    }

    /**
     * This method locates an item in PLM and sets its revision. If the revision is not given the latest pending
     * revision is used. The revision values 'LATESTRELEASED' and 'LATESTPENDING' are resolved to the corresponding
     * revision of the item. The manufacturing site is set to 'COMMON'.
     * 
     * @param session an <code>IAgileSession</code> instance representing the current session on which the PLM calls
     * will be performed
     * @param classId an <code>Integer</code> instance representing the subclass id of the object to be located
     * @param objectId a <code>String</code> instance representing the RID/number of the object to be located
     * @param revision a <code>String</code> instance representing the revision to use.
     * @return an <code>IDataObject</code> instance holding the item/document if it was found.
     * @throws APIException if something happens with api calls
     * @throws PlmException if the object found is not an item.
     */
    public IDataObject getObject(IAgileSession session, Integer classId, String objectId, String revision)
            throws APIException, PlmException
    {
        IDataObject result = super.getObject(session, classId, objectId);

        if (null == result)
        {
            return null;
        }

        // A found object that is not an item is reported as a PlmException, while an object that
        // is not found returns null.
        if (!isItem(result))
        {
            throw new PlmException("Object found is not an item.");
        }

        getLogger().debug("getObject: object " + objectId + " found");

        try
        {
            // resolve the revisions
            if ((null == revision) || (revision.length() == 0))
            {
                revision = VALUE_REVISION_LATEST_PENDING;
            }

            if ((null != revision) && (revision.length() > 0))
            {
                // The keywords are matched ignoring case and replaced by the resolved revision. If
                // resolution yields null, setRevision receives null.
                if (VALUE_REVISION_LATEST_RELEASED.equalsIgnoreCase(revision))
                {
                    revision = getLatestReleasedRevision((IItem) result);
                }
                if (VALUE_REVISION_LATEST_PENDING.equalsIgnoreCase(revision))
                {
                    revision = getLatestPendingRevision((IItem) result);
                }

                // Part or Document
                getLogger().debug("getObject: object located is of type Item. Setting revision to " + revision);

                // A failing setRevision is logged and reported as a PlmException.
                try
                {
                    ((IItem) result).setRevision(revision);
                }
                catch (Exception ex)
                {
                    getLogger().error(ex.getMessage(), ex);
                    throw new PlmException("Could not set revision '" + revision + "' on object " + objectId, ex);
                }
            }
            else
            {
                ((IItem) result).setRevision(null);
            }

            getLogger().debug(
                    "getObject: object located is of type Item. Setting manufacturing site to 'COMMON'.");
            ((IItem) result).setManufacturingSite(ManufacturingSiteConstants.COMMON_SITE);

            String objectClass = ((IItem) result).getAgileClass().getName() + " "
                    + "(" + ((IItem) result).getAgileClass().getId() + ") ";

            String superClass = ((IItem) result).getAgileClass().getSuperClass().getName() + " (" +
                    ((IItem) result).getAgileClass().getSuperClass().getId() + ") ";

            getLogger().debug(superClass + objectClass + objectId + " rev " + ((IItem) result).getRevision());

        }
        catch (PlmException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            getLogger().error(ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Get the latest pending revision. Only the first revision entry is checked; it is returned if its change is not
     * released.
     * 
     * @param item an <code>IItem</code> instance representing the item to search for the revision.
     * @return a <code>String</code> instance reprenting the outgoing latest pending revision.
     * @throws APIException if some error occurs during api calls.
     */
    public String getLatestPendingRevision(IItem item) throws APIException
    {
        // Only the first entry yielded by the revisions map is examined. Its revision is returned
        // only if it has a change that is not released. A null change, a released change or
        // "Introductory" gives null.
        String result = null;
        Map revisions = null;

        revisions = item.getRevisions();

        if (!revisions.isEmpty())
        {
            Iterator iter = revisions.entrySet().iterator();
            if (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                IChange change = (IChange) entry.getKey();

                // null means released all others are pending
                if ((null != change) && (!change.isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)))
                {
                    result = (String) entry.getValue();
                }

                if ("Introductory".equalsIgnoreCase(result))
                {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Get the latest released (there may be just one) revision.
     * 
     * @param item an <code>IItem</code> instance representing the item to search for the revision.
     * @return a <code>String</code> instance reprenting the outgoing latest released revision.
     * @throws APIException if some error occurs during api calls.
     */
    public String getLatestReleasedRevision(IItem item) throws APIException
    {
        String result = null;
        Map revisions = null;

        revisions = item.getRevisions();

        if (!revisions.isEmpty())
        {
            Iterator iter = revisions.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                result = (String) entry.getValue();
                // we need to find the first revision which is not marked with ')'
                if (result.indexOf(")") <= 0)
                {
                    break;
                }
            }

            // "Introductory" is not a usable revision here and is returned as null.
            if ("Introductory".equalsIgnoreCase(result))
            {
                result = null;
            }
        }
        return result;
    }

    /**
     * This method loads the metadata for the entity of the request: the known subclasses with their autonumbers, the
     * possible values of the selection attributes and, if a single object is given, its revisions and sites.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param request an <code>PlmRequest</code> instance representing the PLM Request to process.
     * @return an <code>PlmResponse</code> instance containing the PLM response which is a metadata entry.
     */
    public PlmResponse loadMetaData(PlmContext context, PlmRequest request)
    {
        // The metadata tree has "subclasses" and "lists", plus "revisions" and "sites" when a
        // single object is found. On an error the response carries only a status and no metadata.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        PlmMetaDataEntry root = PlmImplHelper.createMetaDataEntry("root");

        PlmMetaDataEntry subclasses = PlmImplHelper.createMetaDataEntry("subclasses");
        PlmImplHelper.addChildMetaDataEntry(root, subclasses);

        String entityName = extractEntityNameFromRequest(request);
        IAgileSession session = getSession(context);

        PlmObject object = null;
        try
        {
            IAgileClass sClass = session.getAdminInstance().getAgileClass(getBaseClassId());
            IAgileClass[] agileClasses = sClass.getSubclasses();

            // add subclasses for known entities
            getSubClasses(context, subclasses, entityName, agileClasses);

            IAgileObject agObject = null;
            PlmData data = request.getData();
            if ((null != data) && (null != data.getObjects()))
            {
                // An object context is used only when exactly one object is given; otherwise the
                // list values come from the class definitions.
                if (data.getObjects().size() == 1)
                {
                    object = (PlmObject) data.getObjects().iterator().next();
                    agObject = getObjectFromPlmObject(context, object);
                }
            }

            // - For each entity find the corresponding enum attributes and post tehir enum values
            PlmMetaDataEntry lists = PlmImplHelper.createMetaDataEntry("lists");
            PlmImplHelper.addChildMetaDataEntry(root, lists);

            PlmEntity entity = PlmImplHelper.getDefinition().getEntity(entityName);

            loadListValues(context, entityName, session, agObject, lists, entity);

            //         - IF ( Calling object found )
            if (null != agObject)
            {
                //             - If the object is an IRevisioned then we need to post all its revision values
                if (agObject instanceof IRevisioned)
                {
                    PlmMetaDataEntry revisions = PlmImplHelper.createMetaDataEntry(
                            "revisions");
                    PlmImplHelper.addChildMetaDataEntry(root, revisions);

                    IRevisioned revisioned = (IRevisioned) agObject;
                    Map revisionMap = revisioned.getRevisions();

                    Iterator i = revisionMap.entrySet().iterator();
                    while (i.hasNext())
                    {
                        Map.Entry entry = (Map.Entry) i.next();
                        String revString = (String) entry.getValue();
                        String revChangeString = revString;

                        IChange change = (IChange) entry.getKey();
                        if (change != null)
                        {
                            String changeNumber = change.getValue(ChangeConstants.ATT_COVER_PAGE_NUMBER).toString();
                            // The entry name is the revision, eight spaces and the change number,
                            // while the value stays the bare revision. Revision "B" with change
                            // "C-100" gives "B        C-100".
                            revChangeString = revChangeString + "        " + changeNumber;//space
                        }
                        PlmMetaDataEntry revisionEntry = PlmImplHelper.createMetaDataEntry(revChangeString, revString);
                        PlmImplHelper.addChildMetaDataEntry(revisions, revisionEntry);
                    }
                }

                //             - If the object is an IManufacturingSiteSelectable then we need to post all its site 
                // values
                if (agObject instanceof IManufacturingSiteSelectable)
                {
                    PlmMetaDataEntry sitesEntry = PlmImplHelper.createMetaDataEntry(
                            "sites");
                    PlmImplHelper.addChildMetaDataEntry(root, sitesEntry);

                    IManufacturingSiteSelectable mss = (IManufacturingSiteSelectable) agObject;
                    IManufacturingSite[] sites = mss.getManufacturingSites();
                    // A null entry ends the list of sites.
                    for (int i = 0; (sites != null) && (i < sites.length); i++)
                    {
                        if (sites[i] == null)
                            break;
                        PlmMetaDataEntry entry = PlmImplHelper.createMetaDataEntry(sites[i].getName());
                        PlmImplHelper.addChildMetaDataEntry(sitesEntry, entry);
                    }
                }
            }
        }
        catch (APIException e)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, e.getClass().getName(), null, e);
            return response;
        }
        catch (PlmException e)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, e.getClass().getName(), null, e);
            return response;
        }

        response.setMetaData(root);

        return response;
    }

    /**
     * Loads the possible values for all the entities attributes mapped to  attributes which could have a 
     * choice field definition
     * (attribute's type is 'single-selection' or 'multiple-selection')
     * 
     * @param context the plm context to process against
     * @param entityName the name of the 'parent' entity to be used with the dtd definition.
     * @param session the agile session for this operation
     * @param agObject acts as the object context in which to look for the attribute values
     * @param lists the entry where the new list entries will be place
     * @param entity the entity which contains the defined attributes to use for this operation
     */
    @SuppressWarnings("unchecked")
    public void loadListValues(PlmContext context, String entityName, IAgileSession session,
            IAgileObject agObject, PlmMetaDataEntry lists, PlmEntity entity)
    {
        // For each entity find the corresponding enum attributes and post its enum values
        if (null != entity)
        {
            Collection definitions = entity.getAttributeDefinitions();
            if (null != definitions)
            {
                Iterator iter = definitions.iterator();
                while (iter.hasNext())
                {
                    PlmAttributeDefinition attrDef = (PlmAttributeDefinition) iter.next();

                    // if it is a list/enum/selection type then it should be handled
                    // differently from the regular field types.
                    if (("single-selection".equals(attrDef.getType()))
                            || ("multiple-selection".equals(attrDef.getType())))
                    {
                        String strAttribId = context.getTargetAttribute(entityName, attrDef.getName());
                        try
                        {
                            Integer attribId = new Integer(strAttribId);

                            // object
                            IAgileList list = null;
                            // With an object, the values available for that object's cell are
                            // used; without one, the searchable values of the item base class
                            // attribute are used.
                            if (agObject != null)
                            {
                                // use the fields branch
                                list = ((IDataObject) agObject).getCell(attribId).getAttribute().getAvailableValues();
                            }
                            else
                            {
                                // use the classes branch
                                list = session.getAdminInstance().getAgileClass(
                                        ItemConstants.CLASS_ITEM_BASE_CLASS).getAttribute(attribId)
                                        .getSearchableValues();
                            }

                            if (null != list)
                            {
                                PlmMetaDataEntry listEntry = PlmImplHelper.createMetaDataEntry(attrDef
                                        .getName());

                                PlmImplHelper.addChildMetaDataEntry(lists, listEntry);
                                Object[] values = list.getChildren();
                                for (int i = 0; i < values.length; i++)
                                {
                                    PlmMetaDataEntry listValueEntry = PlmImplHelper.createMetaDataEntry(String
                                            .valueOf(((IAgileList) values[i]).getValue()));
                                    PlmImplHelper.addChildMetaDataEntry(listEntry, listValueEntry);
                                }
                            }
                        }
                        catch (APIException ex)
                        {
                            getLogger().error(
                                    "APIException while trying to load the possible values for attribute '"
                                            + attrDef.getName() + "' mapped to SDK attribute '" + strAttribId
                                            + "'. Error is: " + ex.getMessage());
                            // do nothing, just don't add them.
                        }
                        catch (NumberFormatException ex)
                        {
                            getLogger().error(
                                    "Attribute '" + attrDef.getName() + "', defined as of type '"
                                            + attrDef.getType()
                                            + "' is not properly mapped to an SDK attribute, could not load its possible values.");
                            // do nothing, just don't add them.
                        }
                    }
                }
            }
        }
    }

    /**
     * This utility method provides the id of the base class for items.
     * 
     * @return an <code>Integer</code> instance representing the id of the base class.
     */
    @Override
    public Integer getBaseClassId()
    {
        return (ItemConstants.CLASS_ITEM_BASE_CLASS);
    }

    /**
     * This method provides the field id which holds the number of the object.
     * 
     * @return an <code>Integer</code> instance representing the id of the number field.
     */
    @Override
    public Integer getNumberFieldId()
    {
        return (ItemConstants.ATT_TITLE_BLOCK_NUMBER);
    }

    /**
     * Iterates through the list of sub-classes of the parent class which was passed in and adds its children info to
     * the parent entry.
     * 
     * @param context the plm context to process against
     * @param subclasses a parent entry which contains sublevel items.
     * @param entityName the name of the 'parent' entity to be used with the dtd definition.
     * @param agileClasses an enumeration of the available agile classes to enumerate through in this search.
     * @throws APIException if something happens with api calls
     */
    public void getSubClasses(
            PlmContext context,
            PlmMetaDataEntry subclasses,
            String entityName,
            IAgileClass[] agileClasses)
            throws APIException
    {

        // Only subclasses known for the entity are listed, each with an "autonumbers" child that
        // may be empty.
        for (int i = 0; i < agileClasses.length; i++)
        {
            if (isKnownSubclassForEntity(context, entityName, agileClasses[i].getName()))
            {
                // create the new entry
                PlmMetaDataEntry subClassEntry = PlmImplHelper.createMetaDataEntry(
                        agileClasses[i].getName(), agileClasses[i].getId());

                PlmImplHelper.addChildMetaDataEntry(subclasses, subClassEntry);

                PlmMetaDataEntry autonumbers = PlmImplHelper
                        .createMetaDataEntry("autonumbers");

                PlmImplHelper.addChildMetaDataEntry(subClassEntry, autonumbers);

                // pull out the autonumbers of the subclass
                IAutoNumber[] autoNumbers = agileClasses[i].getAutoNumberSources();
                for (int j = 0; j < autoNumbers.length; j++)
                {
                    PlmMetaDataEntry autoNumberEntry = PlmImplHelper.createMetaDataEntry(
                            autoNumbers[j].getName(), autoNumbers[j].getId());
                    PlmImplHelper.addChildMetaDataEntry(autonumbers, autoNumberEntry);
                }
            }
        }
    }

    /**
     * This method creates the BOM relations of a PlmObject in PLM. If the parent object does not exist it is created.
     * The child objects are created or updated as needed and the relations are added to the BOM table of the parent.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param parentObject an <code>PlmObject</code> which is the parent to which the relations will be added
     * @param deleteRows a <code>boolean</code> which tells if BOM rows not sent by the client are to be removed.
     * @return an <code>PlmObject</code> instance representing the altered coming object.
     * @throws APIException if something happens with api calls
     * @throws PlmException for any connector relate d exceptions
     */
    public PlmObject createRelations(PlmContext context, PlmObject parentObject, boolean deleteRows)
            throws PlmException, APIException
    {
        if (parentObject == null)
        {
            getLogger()
                    .error("The Given relation has no parent Described. Specify a parent to create a relation.");
            throw new PlmException(
                    "The parent PlmObject is null for the given. Specify a parent to create a relation.");
        }
        IAgileSession session = getSession(context);

        Map objAttributes = parentObject.getAttributes();
        String entityName = parentObject.getEntity().getName();
        IDataObject agParentObject = getObjectFromPlmObject(context, parentObject);
        // if the parent agile object is empty create a new document/part
        if (agParentObject == null)
        {
            String subclassName = getSubclassName(context, entityName);
            Integer classId = getSubClassId(session, subclassName);

            // A numeric "subclass" option overrides the default subclass of the entity. A missing
            // or non-numeric option keeps the default.
            try
            {
                String optionClassId = getObjectOptionValue(parentObject, "subclass");
                classId = new Integer(optionClassId);
                subclassName = getSubclassName(session, classId);
            }
            catch (Exception ex)
            {
                // just use the default one
            }

            Map fields = new HashMap();

            // setup the field map
            extractTargetFieldValue(context, entityName, subclassName, objAttributes, fields, "create");
            // The new parent gets the values mapped for the "create" operation.
            agParentObject = (IDataObject) session.createObject(classId, fields);
        }

        if (agParentObject == null)
        {
            getLogger().error("The parent PLM object was not found in PLM server");
            throw new PlmException("The parent PLM object was not found in PLM server");
        }

        // get the relations to create.
        Collection<PlmRelation> allRelations = parentObject.getRelations();
        Collection<PlmRelation> relations =
                getRelationTypes(allRelations, new String[] { "document-document-relation", "part-part-relation",
                        "part-document-relation" });

        // The relations are collected from the incoming object above, before parentObject is
        // reassigned to the object read back from PLM.
        parentObject = getPlmObject(context, agParentObject, parentObject);
        if (null != relations)
        {
            Iterator iter = relations.iterator();
            while (iter.hasNext())
            {
                PlmRelation relation = (PlmRelation) iter.next();
                createRelationsHelper(context, agParentObject, parentObject, relation, deleteRows);
            }

        }

        // Deletion runs after all relations have been written, so the rows added in this call are
        // matched by the relations list and kept.
        if (deleteRows)
        {
            deletePreviousRelations(context, agParentObject, relations, DEFAULT_CAD_IDENT, parentObject
                    .getEntity().getName());
        }
        return (parentObject);

    }

    /**
     * Removes the rows from the cax_bom that are not being sent by the client.
     * 
     * @param context the plm context to process against
     * @param dataObject the data object representing the item from which the rows will be removed
     * @param relations a collection of the relations which were sent
     * @param cadIdentValue the value for the cad ident to check do
     * @param parentObjectType the type of the parent object.
     * @throws APIException if something happens with api calls
     * @throws PlmException if something happens with configuration of the connector
     */
    public void deletePreviousRelations(
            PlmContext context,
            IDataObject dataObject,
            Collection relations,
            String cadIdentValue,
            String parentObjectType)
            throws APIException, PlmException
    {
        IItem item = (IItem) dataObject;
        ITable bomTable = null;

        // The site is set to COMMON before the BOM is read, so rows are taken from the common
        // view.
        item.setManufacturingSite(ManufacturingSiteConstants.COMMON_SITE);

        // An item with a pending (unreleased) change is edited through its redline BOM; otherwise
        // the released BOM table is used.
        if ((item.getChange() != null) && (!item.getChange().isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)))
        {
            bomTable = item.getTable(ItemConstants.TABLE_REDLINEBOM);
        }
        else
        {
            bomTable = item.getTable(ItemConstants.TABLE_BOM);
        }

        // action any deletion from BOM
        // delete all previous relations
        IRow row;
        Map values;
        // The rows are copied into an array before any removal, so removing rows from the table
        // cannot disturb the iteration.
        IRow[] rows = new IRow[bomTable.size()];
        Iterator iter = bomTable.iterator();
        int index = 0;
        while (iter.hasNext())
        {
            rows[index++] = (IRow) iter.next();
        }

        for (int i = 0; i < rows.length; i++)
        {
            boolean preserve = false;
            row = rows[i];
            values = row.getValues();

            // get child number
            String childNumber = getProperty(values, ItemConstants.ATT_BOM_ITEM_NUMBER);

            // If the cad ident column is not mapped to a numeric field id for the self-relation
            // entity, every row is preserved and nothing is deleted.
            String identAttr = context.getTargetAttribute(getRelationToSelfEntityName(parentObjectType), "cad-ident");
            Integer identId = null;
            try
            {
                identId = new Integer(identAttr);

            }
            catch (NumberFormatException ex)
            {
                identId = null;
            }
            if (null == identId)
            {
                preserve = true;
            }
            else
            {
                String ident = getProperty(values, identId);
                preserve = checkPreserveRow(context, childNumber, ident, relations, cadIdentValue);
            }

            // it was not found in the list, so it must be removed.
            if (!preserve)
            {
                getLogger().debug("Removing BOM row for object: " + childNumber);
                bomTable.removeRow(row);
            }
        }
    }

    /**
     * returns relation to self entity name based on the parent object type.
     * 
     * @param objectType - parent object type.
     * @return relation entity name
     */
    public String getRelationToSelfEntityName(String objectType)
    {
        String className = getClassForEntity(objectType);
        if ("document".equals(className))
        {
            return "document-document-relation";
        }
        else if ("part".equals(className))
        {
            return "part-part-relation";
        }
        return null;
    }

    /**
     * This method figures out if a particular row should be preserved based on the incoming relations and whether or
     * not the row item is CAX item.
     * 
     * @param context the context to process against
     * @param childNumber RID of the child in context
     * @param ident the cad ident of the row
     * @param relations a collection of the relations passed with the incoming
     * @param cadIdentValue value of the cad ident
     * @return <code>true</code> if the row is to be preserved
     * @throws PlmException if something happens with configuration of the connector
     */
    public boolean checkPreserveRow(PlmContext context, String childNumber, String ident, Collection relations,
            String cadIdentValue) throws PlmException
    {
        // Decides whether an existing BOM row survives the delete pass. When no relations were
        // sent, a row is kept only if its cad ident differs from cadIdentValue (case-insensitive).
        // With cadIdentValue "*", any row with a non-empty ident is dropped instead. A row whose
        // ident is CAX-ITEM is always kept. Example with cadIdentValue "CAX_BOM": ident "CAX_BOM"
        // is removed, while "" and "CAX-ITEM" are kept.
        boolean preserve = false;
        if ((null == relations) || (relations.size() == 0))
        {
            if (!ident.equalsIgnoreCase(cadIdentValue))
            {
                preserve = true;
            }

            if ("*".equals(cadIdentValue) && (ident.length() > 0))
            {
                preserve = false;
            }

            // now if the number is CAX-ITEM then we must preserver
            // the item.
            if (DEFAULT_CAD_IDENT_ITEM.equalsIgnoreCase(ident))
            {
                preserve = true;
            }

        }
        else
        {
            // When relations were sent, the row is kept as soon as one relation matches it. A
            // relation matches when its child number equals the row's child number
            // (case-insensitive), or when its ident differs from the row's ident, or when the
            // row's ident is CAX-ITEM. Example: a single relation for child "P2" with ident
            // "CAX_BOM" removes row "P1" with ident "CAX_BOM" but keeps row "P1" with ident
            // "OTHER".
            Iterator iter = relations.iterator();
            while (iter.hasNext())
            {
                PlmRelation relation = (PlmRelation) iter.next();

                String childIdAttr = context.getSourceAttribute(relation.getEntity().getName(),
                        ItemConstants.ATT_BOM_ITEM_NUMBER.toString());
                // If the child number is not mapped for the relation entity, the child id is "",
                // which only equals an empty row number.
                String childId = ((null == childIdAttr) ? "" : relation.getAttributeValue(childIdAttr));

                if (childId.equalsIgnoreCase(childNumber))
                {
                    preserve = true;
                }
                else
                {
                    // the cad ident from the request may not match
                    // the cad ident from the row
                    String identValue = getObjectAttributeValue(relation, "cad-ident");
                    if (null == identValue)
                    {
                        identValue = getObjectAttributeValue(relation.getChild(), "cad-ident");
                    }
                    if (null == identValue)
                    {
                        identValue = cadIdentValue;
                    }

                    if (!identValue.equalsIgnoreCase(ident))
                    {
                        preserve = true;
                    }

                    if (DEFAULT_CAD_IDENT_ITEM.equalsIgnoreCase(ident))
                    {
                        preserve = true;
                    }
                }

                // found it - we can quit looping
                if (preserve)
                {
                    break;
                }
            }
        }

        return preserve;
    }

    /**
     * This method creates the relations specified by the object passed in in context. The relations must be fully
     * populated. This means that the child information must also be populated. This method also creates the
     * in-context objects.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param parentAgileObject a (parent) data object to which the relations are to be added
     * @param parentPlmObject a (parent) PLM object to which the relations are to be added
     * @param relation an <code>PlmRelation</code> which specifies the details about the relation
     * @param deleteRows a <code>boolean</code> which tells if BOM rows not sent by the client are to be removed.
     * @throws APIException if something happens with api calls
     * @throws PlmException if the BOM table is read only
     */
    @SuppressWarnings("unchecked")
    public void createRelationsHelper(PlmContext context, IDataObject parentAgileObject, PlmObject parentPlmObject,
            PlmRelation relation, boolean deleteRows) throws PlmException, APIException
    {
        IAgileSession session = getSession(context);

        Map relationFieldMap = new HashMap();

        //         - Right now we only do the BOM tables
        //           Add the objects back.
        Map relationObjAttributes = relation.getAttributes();
        PlmObject plmChildObject = relation.getChild();
        boolean isInBOM = false;
        IRow relationRow = null;

        ITable bomTable = null;

        Map objAttributesLcl = relation.getAttributes();
        Map fieldLcl = new HashMap();
        IItem parentItem;
        // The parent is reloaded through getObject with no revision, which selects its latest
        // pending revision on the COMMON site, so the BOM of that revision is edited. If the
        // reload finds nothing, the original object is kept.
        if (isItem(parentAgileObject))
        {
            parentItem = (IItem) parentAgileObject;
            if (parentItem != null)
            {
                IAgileObject parentItemTmp = getObject(session,
                        (Integer) parentItem.getAgileClass().getId(),
                        (String) parentItem.getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER), null);
                if (parentItemTmp != null)
                    parentItem = (IItem) parentItemTmp;
            }
            parentAgileObject = parentItem;

            if ((parentItem.getChange() != null)
                    && (!parentItem.getChange().isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)))
            {
                bomTable = parentItem.getTable(ItemConstants.TABLE_REDLINEBOM);
            }
            else
            {
                bomTable = parentItem.getTable(ItemConstants.TABLE_BOM);
            }
        }
        if (plmChildObject != null)
        {

            // create the child passed in the PLM Object
            try
            {
                IAgileObject agChildObject = getObjectFromPlmObject(context, plmChildObject);
                PlmObject child = null;
                // The child is created when it does not exist or when its number is
                // "#AUTO_NUMBER". It is then read back, so the number PLM assigned can be copied
                // onto the relation below.
                if (agChildObject == null || "#AUTO_NUMBER".equals(getAttributeValue(plmChildObject, "number")))
                {
                    child = getPlmObject(context, create(context, plmChildObject), child);
                }
                else
                {
                    child = plmChildObject;
                }

                String childNumber = getAttributeValue(relation, "number");
                if (StringHelper.isEmpty(childNumber))
                {
                    childNumber = getAttributeValue(child, "number");
                    setAttributeValue(relation, "number", childNumber);
                }

                // Nested structures are written recursively. A document under a document passes
                // deleteRows on. A document under a part always deletes rows not sent. A part
                // under a part never deletes.
                if (("document".equalsIgnoreCase(plmChildObject.getEntity().getClassName()))
                        && ("document".equals(parentPlmObject.getEntity().getClassName())))
                {
                    plmChildObject = createRelations(context, plmChildObject, deleteRows);
                }
                else if (("document".equalsIgnoreCase(plmChildObject.getEntity().getClassName()))
                        && ("part".equals(parentPlmObject.getEntity().getClassName())))
                {
                    plmChildObject = createRelations(context, plmChildObject, true);
                }
                else if (("part".equalsIgnoreCase(plmChildObject.getEntity().getClassName()))
                        && ("part".equals(parentPlmObject.getEntity().getClassName())))
                {
                    plmChildObject = createRelations(context, plmChildObject, false);
                }
            }
            catch (PlmException e)
            {
                getLogger().error(
                        "The object creation for the ID : " + plmChildObject.getAttributeValue("number"), e);
                throw e;
            }
            catch (Exception e)
            {
                getLogger().error("Error in creating child object " + e.getMessage(), e);
                throw new PlmException("Error in creating child object " + e.getMessage(), e);
            }

            //Check if the BOM row already exists. 
            if (bomTable != null && !bomTable.isEmpty())
            {
                // An existing row is found by comparing the mapped "child-number" cell with the
                // relation's "child-number" value. The loop does not stop at a hit, so the last
                // matching row is the one used.
                String plmObjChildNumber = relation.getAttributeValue("child-number");

                // Traverse the BOM rows to find the child
                Iterator structureIter = bomTable.iterator();
                while (structureIter != null && structureIter.hasNext())
                {
                    IRow element = (IRow) structureIter.next();
                    String strAttribute = context.getTargetAttribute(relation.getEntity().getName(), "child-number");
                    if (element.getCell(new Integer(strAttribute)) != null)
                    {
                        String childNumber = (String) element.getCell(new Integer(strAttribute)).getValue();
                        if (childNumber != null && childNumber.equals(plmObjChildNumber))
                        {
                            isInBOM = true;
                            relationRow = element;
                        }
                    }
                }
            }

            if ((null != relationObjAttributes) && (objAttributesLcl.size() > 0))
            {
                Iterator iterLcl = relationObjAttributes.keySet().iterator();
                while (iterLcl.hasNext())
                {
                    Object key = iterLcl.next();
                    PlmAttribute attribute = (PlmAttribute) objAttributesLcl.get(key);

                    String attribName = String.valueOf(key);
                    String strAttribute = context.getTargetAttribute(
                            relation.getEntity().getName(), attribName);

                    // record it in the field map
                    relationFieldMap.put(attribName, strAttribute);

                    Object targetAttribute;
                    try
                    {
                        // A numeric mapping is used as an Integer field id; any other mapping text
                        // is used as the field key unchanged.
                        targetAttribute = new Integer(strAttribute);
                    }
                    catch (NumberFormatException e)
                    {
                        targetAttribute = strAttribute;
                    }

                    String condition = "";
                    if (!isInBOM && bomTable != null && !bomTable.isReadOnly())
                    {
                        condition = context.getAttributeValueForSource("document-document-relation", attribName,
                                "create");
                    }
                    else if (isInBOM && bomTable != null && !bomTable.isReadOnly())
                    {
                        condition = context.getAttributeValueForSource("document-document-relation", attribName,
                                "update");
                    }

                    //PathName is not editable when an object exists in BOM
                    //Other attributes like ItemNumber,ItemRev... should not be set as editable flag is false
                    if (null != targetAttribute
                            && (!isInBOM
                                    || (!targetAttribute.equals(ItemConstants.ATT_BOM_ITEM_NUMBER) && (condition == null
                                            || condition.length() == 0 || "true".equalsIgnoreCase(condition))
                                            && attribute.getValue() != null && attribute
                                                .getValue().length() > 0)))
                    {
                        fieldLcl.put(targetAttribute, attribute.getValue());
                    }
                }
            }

            //         - The null bomTable implies that this could be a release item being sent.
            if (!isInBOM && (bomTable != null) && (!bomTable.isReadOnly()))
            {
                relationRow = bomTable.createRow(fieldLcl);
            }
            else if (bomTable.isReadOnly())
            {
                throw new PlmException("The BOM table is readonly may be other user has locked it");
            }
            else if (isInBOM && (bomTable != null) && (!bomTable.isReadOnly()))
            {
                relationRow.setValues(fieldLcl);
            }
        }
    }

    /**
     * This method retrieves the associated parent items for the objects provided based on 'Item Number', 'Item Rev'
     * and 'Config' information provided on the PlmObject. For Parts its for self based on number and rev. For others its
     * based on 'item-where-used-relation' information.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param request an <code>PlmRequest</code> instance representing the PLM Request to process.
     * @return an <code>PlmResponse</code> instance representing a data bucket of items that represent the associated
     * Item objects.
     */
    public PlmResponse getAssociatedParentItem(PlmContext context, PlmRequest request)
    {
        // The first object whose parent item cannot be found stops the loop. The error status here
        // carries no object.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(context);

        PlmData data = response.getData();

        PlmObject object = null;
        try
        {
            Collection objects = request.getData().getObjects();
            if ((null != objects) && (objects.size() > 0))
            {
                // there should be one item
                Iterator iter = objects.iterator();
                while (iter.hasNext())
                {
                    object = (PlmObject) iter.next();
                    IItem item = getAssociatedParentItemHelper(session, context, object);

                    if (null == item)
                    {
                        String msg = "Was not able to locate the associated item for an object.";
                        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null,
                                "PLMAPI", PlmException.class.getName(), null,
                                new PlmException(msg));
                        return response;
                    }

                    // construct the result PlmObject
                    PlmObject parentObject = PlmFactory.createObject(getEntityForSubclass(context, item
                            .getAgileClass().getName()));

                    data.addObject(getPlmObject(context, item, parentObject));
                }

            }

        }
        catch (APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        catch (PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        return response;
    }

    /**
     * This method retrieves the CAD associating objects from PLM based on the Parts. This is used for Parts to find out
     * which Documents a part is associated with in PLM This is used to open the Parts associated Documents in a CAD
     * system.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param request an <code>PlmRequest</code> instance representing the PLM Request to process.
     * @return an <code>PlmResponse</code> instance representing the data for the results.
     */
    public PlmResponse getCADAssociation(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(context);

        PlmData data = request.getData();
        PlmData resultData = response.getData();

        if (null == data)
        {
            String msg = "Data in incoming request is null.";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null,
                    "PLMAPI", PlmException.class.getName(), null,
                    new PlmException(msg));
            return response;
        }

        // Load option 0 opens the latest revision of each document; any other value uses the
        // revision saved in the cad-transform column.
        int loadOption = 0;
        try
        {
            String strLoadOption = request.getHeader().getParameterValue("load-option");
            loadOption = Integer.parseInt(strLoadOption);
        }
        catch (Exception ex)
        {
            loadOption = 0;
        }

        PlmObject object = null;
        try
        {
            Collection objects = data.getObjects();

            // for each object in the set get the associated object
            Iterator iter = objects.iterator();
            while (iter.hasNext())
            {
                boolean someAdded = false;
                object = (PlmObject) iter.next();
                IDataObject dataObject = getObjectFromPlmObject(context, object);

                if (null == dataObject)
                {
                    String msg = "Could not locate corresponding data object.";
                    PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                            null, PlmException.class.getName(), null,
                            new PlmException(msg));

                    return response;
                }

                String attrNumber = context.getSourceAttribute(object.getEntity().getName(), String
                        .valueOf(ItemConstants.ATT_TITLE_BLOCK_NUMBER));
                String attrRev = context.getSourceAttribute(object.getEntity().getName(), String
                        .valueOf(ItemConstants.ATT_TITLE_BLOCK_REV));

                // if its a document then return it as it is, otherwise
                // look for the associated documents in its bom.

                PlmObject assocObject = null;

                if (isItem(dataObject))
                {
                    IItem item = (IItem) dataObject;

                    // A document is returned as itself.
                    if (isDocument(dataObject))
                    {
                        assocObject = PlmFactory.createObject(getEntityForSubclass(context, dataObject
                                .getAgileClass().getName()));

                        assocObject.setAttributeValue(attrNumber, String.valueOf(item
                                .getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER)));

                        if (null != attrRev)
                        {
                            assocObject.setAttributeValue(attrRev, String.valueOf(item
                                    .getValue(ItemConstants.ATT_TITLE_BLOCK_REV)));
                        }

                        someAdded = true;
                    }
                    else
                    {
                        // Process item for CAD association.
                        // This a Part or other type of item

                        getLogger().debug("Item revision:" + item.getRevision());

                        // The redline BOM is preferred; the released BOM is used only when the
                        // redline BOM is empty.
                        ITable bomTable = item.getTable(ItemConstants.TABLE_REDLINEBOM);
                        if (bomTable.isEmpty())
                        {
                            bomTable = item.getTable(ItemConstants.TABLE_BOM);
                        }
                        Iterator it = bomTable.iterator();

                        IItem doc = null;
                        while (it.hasNext())
                        {
                            IRow row = (IRow) it.next();
                            doc = (IItem) row.getReferent();

                            if (isDocument(doc))
                            {
                                String entityName = "part-document-relation";
                                // get th cad ident
                                Integer idKey = null;
                                try
                                {
                                    idKey = new Integer(getTargetAttribute(context, entityName, null, "cad-ident"));
                                }
                                catch (NumberFormatException ex)
                                {
                                    idKey = null;
                                }

                                // get the cad transform
                                Integer revKey = null;
                                try
                                {
                                    revKey = new Integer(getTargetAttribute(context, entityName, null, "cad-transform"));
                                }
                                catch (NumberFormatException ex)
                                {
                                    revKey = null;
                                }

                                // Without an ident mapping, every document row counts as a
                                // CAX-ITEM row.
                                String strId = DEFAULT_CAD_IDENT_ITEM;
                                if (idKey != null)
                                    strId = row.getValue(idKey).toString();
                                // it's a CAX Item so we need to get the item
                                // itself
                                if (strId.equals(DEFAULT_CAD_IDENT_ITEM))
                                {
                                    IItem docRev = doc;

                                    // The empty revision makes getObject pick the latest pending
                                    // revision.
                                    if (loadOption == 0)
                                    { // Load Latest
                                        docRev = (IItem) getObject(session, ItemConstants.CLASS_ITEM_BASE_CLASS,
                                                row.getValue(ItemConstants.ATT_BOM_ITEM_NUMBER).toString(), "");
                                    }
                                    else
                                    { // Revisioned
                                        docRev = (IItem) getObject(session, ItemConstants.CLASS_ITEM_BASE_CLASS,
                                                row.getValue(ItemConstants.ATT_BOM_ITEM_NUMBER).toString(),
                                                row.getValue(revKey).toString());
                                    }

                                    assocObject = PlmFactory.createObject(getEntityForSubclass(context, docRev
                                            .getAgileClass().getName()));

                                    assocObject.setAttributeValue(attrNumber, String.valueOf(docRev
                                            .getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER)));

                                    if (null != attrRev)
                                    {
                                        assocObject.setAttributeValue(attrRev, docRev.getRevision());
                                    }
                                    someAdded = true;
                                }
                            }
                        }
                    }
                }
                else if (isFileFolder(dataObject))
                {
                    String msg = "Configuration Error: The object is a FileFolder. Connector is configured for Documents base class.";
                    PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                            null, PlmException.class.getName(), null,
                            new PlmException(msg));

                    return response;
                }

                // add the object itself if no associated document was found
                if (!someAdded)
                {
                    assocObject = PlmFactory.createObject(getEntityForSubclass(context, dataObject
                            .getAgileClass().getName()));

                    assocObject.setAttributeValue(attrNumber, String.valueOf(dataObject
                            .getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER)));

                    if (null != attrRev)
                    {
                        assocObject.setAttributeValue(attrRev, String.valueOf(dataObject
                                .getValue(ItemConstants.ATT_TITLE_BLOCK_REV)));
                    }
                }

                if (null != assocObject)
                {
                    resultData.addObject(assocObject);
                }
            }

        }
        catch (APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        catch (PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null,
                    null, ex.getClass().getName(), null, ex);
        }
        return response;
    }

    /**
     * This method retrieves the attachments for a particular item.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param session an <code>IAgileSession</code> instance available for use in the operation.
     * @param object an <code>PlmObject</code> instance to process.
     * @return an <code>PlmObject</code> instance representing the results for the operation.
     * @throws APIException if some failure occurred with PLM interaction
     * @throws PlmException if failure happens with connector data processing
     */
    @Override
    public PlmObject getFilesHelper(PlmContext context, IAgileSession session, PlmObject object)
            throws APIException, PlmException
    {
        // The object is reloaded by number and revision through getObject, which resets its site
        // to COMMON.
        IAgileObject agObject = getObjectFromPlmObject(context, object);
        if (null == agObject)
        {
            throw new PlmException("Could not locate the object to retrieve its files.");
        }

        // the agile object is an IItem
        IDataObject item = (IDataObject) agObject;

        Integer classId = (Integer) item.getAgileClass().getId();
        Object identifier = item.getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER);
        Object revision = item.getValue(ItemConstants.ATT_TITLE_BLOCK_REV);

        PlmObject result = getPlmObject(
                context, getObject(session, classId, String.valueOf(identifier), String.valueOf(revision)), null);

        fillAttachments(context, item, result);
        return (result);
    }

    /**
     * Gets the data object for this object.
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param object an <code>PlmObject</code> instance holding the data for the incoming object.
     * @return an <code>IDataObject</code> instance representing the data object for this PlmObject
     * @throws APIException if something happens with api calls
     * @throws PlmException if the object found is not an item
     */
    @Override
    public IDataObject getObjectFromPlmObject(PlmContext context, PlmObject object) throws APIException, PlmException
    {
        String attrNumber = context.getSourceAttribute(object.getEntity().getName(), String
                .valueOf(ItemConstants.ATT_TITLE_BLOCK_NUMBER));
        String attrRev = context.getSourceAttribute(object.getEntity().getName(),
                String.valueOf(ItemConstants.ATT_TITLE_BLOCK_REV));

        // if the number is null then this object cannot be found
        if (null == attrNumber)
        {
            return null;
        }

        String number = object.getAttributeValue(attrNumber);
        String revision = ((null == attrRev) ? null : object.getAttributeValue(attrRev));
        IAgileSession session = getSession(context);
        // The lookup always uses the item base class, so any item subclass is found.
        return (getObject(session, ItemConstants.CLASS_ITEM_BASE_CLASS, number, revision));
    }

    /**
     * Does nothing for items.
     */
    @Override
    public void fillAttachments(PlmContext context, IDataObject dataObject, PlmObject plmObject) throws APIException,
            PlmException
    {
    }

    /**
     * This method returns the users who have the discover privilege on the given object (PlmObject).
     * 
     * @param context an <code>PlmContext</code> instance used as a processing context in this operation.
     * @param userIds a <code>String</code> instance containing a comma separated list of ids to do the compare with
     * @param object an <code>PlmObject</code> instance to process here representing the object on which the privilege in
     * question will be processed.
     * @return the result of the privilege check for the given users
     * @throws APIException if something happens with api calls
     * @throws PlmException if the object or the user ids cannot be found
     */
    public String[] getUsersWithDiscoverPrivilege(PlmContext context, String userIds, PlmObject object)
            throws APIException, PlmException
    {
        IDataObject dataObject = getObjectFromPlmObject(context, object);
        if (null == dataObject)
        {
            String msg = "Could not locate the object based on the information in the request to execute "
                    + "'get-users-with-privilege'";
            throw new PlmException(msg);
        }

        // Both the object and the user ids are required; each missing input is reported as its own
        // PlmException.
        if (null == userIds)
        {
            String msg = "Could not find the user ids in the request to execute 'getuserswithprivilege'";
            throw new PlmException(msg);
        }

        // now get the users with those ids that we can leverage
        UserdataService userdataService = new UserdataService(this.getClass());
        IUser[] users = userdataService.getUsersFromIds(getSession(context), userIds);

        // The users are checked for privilege id 23 on the located object.
        return (hasPrivilege(users, 23, dataObject));
    }

}
