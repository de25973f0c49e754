/*
 * Translates between SDK change objects and the PlmObject/PlmRequest model in both directions.
 * Reading copies the first row of the cover page, page two and page three tables onto a PlmObject,
 * and getChangeStructure then adds privilege options and relations built from the affected items,
 * attachments, workflow, reference and history tables. Writing resolves a change by its "number"
 * attribute through getEcoFromPlmObject, which can also create one, then pushes field values and
 * synchronises the affected items table through updateAffectedRow and updateAffectedRowHelper. The
 * request-level methods report failures as error statuses on the returned response instead of
 * throwing, and every SDK call goes through the session returned by getSession(context).
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.api.IStatus;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmAttribute;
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
import com.jalvono.plmapi.util.BlowFishEncrypter;
import com.jalvono.share.lang.ClassHelper;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Supplies the change base class and the cover-page number attribute through the overridden
 * DataObjectService hooks, and adds change-specific reading, writing, approval and affected-item
 * handling.
 */
public class ChangeService extends DataObjectService {
    /**
     * approveReject compares its action argument with these two constants; any other action value
     * makes it return the response without calling approve or reject and without an error status.
     */
    public static final String ACTION_APPROVE = "approve";
    public static final String ACTION_REJECT = "reject";
    /**
     * Holds the same value as the child entity name that the fill methods pass to fillFromTable as
     * a literal.
     */
    public static final String ROW_ENTITY = "row";

    public ChangeService(Class clazz) {
        super(clazz);
    }

    /**
     * Resolves the reference table id by reflection, so the code does not depend on which of the
     * two constants ChangeConstants declares. TABLE_REFERENCES is tried first, then
     * TABLE_RELATIONSHIPS, and if neither exists the error is logged and 0 is returned.
     */
    public Integer getChangeReferenceTableId(Logger logger) {
        Integer result = new Integer(0);

        try {
            // If the class cannot be loaded, the ClassNotFoundException branch logs the error and
            // result stays at the initial 0.
            Class changeConstants = ClassHelper.forName("com.jalvono.api.ChangeConstants");
            Field tableIdField;

            try {
                tableIdField = changeConstants.getDeclaredField("TABLE_REFERENCES");
                // The constant is static, so get(null) reads it without an instance, and the value
                // is cast to Integer.
                result = (Integer) tableIdField.get(null);
            } catch (Exception e) {
                try {
                    tableIdField = changeConstants.getDeclaredField("TABLE_RELATIONSHIPS");
                    result = (Integer) tableIdField.get(null);
                } catch (Exception ex) {
                    logger.error("Could not locate a constant to represent either the references or relationships table in ChangeConstants");
                    result = new Integer(0);
                }
            }
        } catch (ClassNotFoundException ex) {
            logger.error("Could not find ChangeConstants class to retrieve references table id");
        }

        return result;
    }

    /**
     * Runs the same two-step probe as getChangeReferenceTableId, so fillReference gets a relation
     * type and a table id that agree. Either constant yields "change-relationships-relation", and
     * neither yields the empty string.
     */
    public String getChangeReferenceRelationType(Logger logger) {
        String result = "";

        try {
            Class changeConstants = ClassHelper.forName("com.jalvono.api.ChangeConstants");
            Field tableIdField;

            try {
                // The field is looked up only to test that it exists; its value is not read here.
                tableIdField = changeConstants.getDeclaredField("TABLE_REFERENCES");
                result = "change-relationships-relation";
            } catch (Exception e) {
                try {
                    tableIdField = changeConstants.getDeclaredField("TABLE_RELATIONSHIPS");
                    result = "change-relationships-relation";
                } catch (Exception ex) {
                    logger.error("Could not locate a constant to represent either the references or relationships table in ChangeConstants");
                    result = "";
                }
            }
        } catch (ClassNotFoundException ex) {
            logger.error("Could not find ChangeConstants class to retrieve references relation type");
        }

        return result;
    }

    /**
     * Convert an SDK ECO object to a PlmObject
     *
     * @param session
     * @param object
     * @return
     */
    public PlmObject getPlmObject(PlmContext context, IAgileSession session, IAgileObject object, PlmObject plmObject) throws PlmException{
        // When no target object is passed in, one is created for the entity that
        // getEntityForSubclass maps from the SDK subclass name. Otherwise the caller's object is
        // filled in place and returned.
        try {
            if (plmObject == null) {
                String name = ((IDataObject) object).getAgileClass().getName();
                plmObject = PlmFactory.createObject(getEntityForSubclass(context, name));
            }

            IDataObject dataObj = (IDataObject) object;
            IAgileClass cls = dataObj.getAgileClass();
            String revision = "";
            // Both locals keep their initial values, so "internal.is-pending" is always written as
            // "false" and the source attribute mapped to the title-block revision is always set to
            // the empty string.
            boolean isPending = false;

            setObjectAttribute(plmObject, "class-id", cls.getId().toString());
            setObjectAttribute(plmObject, "class-name", cls.getName());
            setObjectOption(plmObject, "internal.is-pending", String.valueOf(isPending));

            setObjectSourceAttribute(context, plmObject, cls.getName(),
                    getSourceAttribute(context, getEntityForSubclass(context,dataObj.getAgileClass().getName()),
                            dataObj.getAgileClass().getName(), ItemConstants.ATT_TITLE_BLOCK_REV.toString()), revision);

            getLogger().debug("getProperties : getValues : TitleBlock");

            // Only the first row of each page table is read, and iterator().next() assumes each
            // table has at least one row. The three pages are mapped in turn under the entity that
            // getClassForEntity returns for the subclass name.
            IRow row = (IRow) dataObj.getTable(ChangeConstants.TABLE_COVERPAGE).iterator().next();
            addPropertiesFromSdkRowToPlmChild(context, row, plmObject, getClassForEntity(cls.getName()), cls.getName());

            getLogger().debug("getProperties : getValues : PageTwo");

            row = (IRow) dataObj.getTable(ChangeConstants.TABLE_PAGETWO).iterator().next();
            addPropertiesFromSdkRowToPlmChild(context, row, plmObject, getClassForEntity(cls.getName()), cls.getName());

            getLogger().debug("getProperties : getValues : PageThree");

            row = (IRow) dataObj.getTable(ChangeConstants.TABLE_PAGETHREE).iterator().next();
            addPropertiesFromSdkRowToPlmChild(context, row, plmObject, getClassForEntity(cls.getName()), cls.getName());

        } catch (APIException e) {
            // The message prefers the cause's text when a cause exists. Both exception types are
            // rewrapped into a PlmException with the same prefix and keep the original as the
            // cause.
            String errMessage = null == e.getCause() ? e.getMessage() : e.getCause().getMessage();
            throw new PlmException("Could not create representation of Agile object. Error is: " + errMessage, e);
        } catch (PlmException e) {
            String errMessage = null == e.getCause() ? e.getMessage() : e.getCause().getMessage();
            throw new PlmException("Could not create representation of Agile object. Error is: " + errMessage, e);
        }

        return plmObject;
    }

    @Override
    public Integer getBaseClassId() {
        return ChangeConstants.CLASS_CHANGE_BASE_CLASS;
    }

    @Override
    public Integer getNumberFieldId() {
        return ChangeConstants.ATT_COVER_PAGE_NUMBER;
    }

    /**
     * Convert an SDK ECO object to a PlmChild object
     *
     * @param session
     * @param dataObject
     * @param plmObject
     */
    @Override
    public void addObjectProperties(PlmContext context, IAgileSession session, IDataObject dataObject, PlmObject plmObject, String entity) throws APIException, PlmException {

        // The object is checked before any table is read, so a non-change object fails with a
        // PlmException and leaves plmObject untouched.
        if (!isChange(dataObject))
            throw new PlmException("Object is not a change.");

        IAgileClass cls = dataObject.getAgileClass();

        setObjectAttribute(plmObject, "class-id", cls.getId().toString());
        // Unlike getPlmObject, "class-name" here holds the mapped entity name rather than the raw
        // SDK subclass name.
        setObjectAttribute(plmObject, "class-name", getEntityForSubclass(context, cls.getName()));

        getLogger().debug("getProperties : getValues : CoverPage");

        IRow row = (IRow) dataObject.getTable(ChangeConstants.TABLE_COVERPAGE).iterator().next();

        // The entity argument is used as the mapping key for all three pages, with the SDK
        // subclass name for subclass-specific mappings.
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());

        getLogger().debug("getProperties : getValues : PageTwo");

        row = (IRow) dataObject.getTable(ChangeConstants.TABLE_PAGETWO).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());

        getLogger().debug("getProperties : getValues : PageThree");

        row = (IRow) dataObject.getTable(ChangeConstants.TABLE_PAGETHREE).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());

    }

    protected void fillHistory(PlmContext context, IChange change, PlmObject object) throws APIException, PlmException {
        // Each history table row becomes a "change-history-relation" with a "row" child.
        fillFromTable(context, change, object, "change-history-relation", "row", ChangeConstants.TABLE_HISTORY);
    }

    protected void fillReference(PlmContext context, IChange change, PlmObject object) throws APIException, PlmException {
        // The relation type and table id are resolved by reflection on every call. If neither
        // reference constant exists, the relation type is "" and the table id is 0.
        fillFromTable(context, change, object, getChangeReferenceRelationType(getLogger()), "row", getChangeReferenceTableId(getLogger()));
    }

    protected void fillWorkflow(PlmContext context, IChange change, PlmObject object) throws APIException, PlmException {
        fillFromTable(context, change, object, "change-workflow-relation", "row", ChangeConstants.TABLE_WORKFLOW);
    }

    /**
     * Only rows whose referent passes isItem become relations; other affected rows are skipped.
     */
    protected void fillAffectedItems(PlmContext context, IChange change, PlmObject object) throws APIException, PlmException {
        ITable affItems = change.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
        Iterator iter = affItems.iterator();
        int i = 0;

        while (iter.hasNext()) {
            i++;
            IRow row = (IRow) iter.next();
            IDataObject dataObject = row.getReferent();

            if (isItem(dataObject)) {
                // The child object is typed by the referent's own subclass and receives only its
                // basic attributes. The affected row's columns are written onto the relation
                // itself, mapped under "change-item-relation" with no subclass.
                String entityName = getEntityForSubclass(context, dataObject.getAgileClass().getName());
                PlmObject child = PlmFactory.createObject(entityName);

                populateChildBasicAttributes(context, dataObject, child);

                PlmRelation affItemsRelation = object.createRelation("change-item-relation", child);

                addPropertiesFromSdkRowToPlmChild(context, row, affItemsRelation, "change-item-relation", null);
            }
        }
    }

    /**
     * Returns the IChange object corresponding to the given request
     *
     * @param context
     * @param request
     * @return
     */
    public IChange getEcoFromRequest(PlmContext context, PlmRequest request) throws PlmException, APIException {
        // Walks the request objects in order and returns the first one with class name "change"
        // that resolves to an IChange. The result is null when data is null, empty or has no
        // match. The lookup never creates a change, because getObjectFromPlmObject passes
        // create=false.
        PlmData data = request.getData();
        IChange change = null;

        if (null != data && data.getObjects().size() > 0) {
            Iterator iter = data.getObjects().iterator();

            while (iter.hasNext()) {
                PlmObject object = (PlmObject) iter.next();

                if ("change".equals(object.getEntity().getClassName())) {

                    IDataObject dataObject = getObjectFromPlmObject(context, object);

                    if (null != dataObject && dataObject instanceof IChange) {
                        change = (IChange) dataObject;
                        break;
                    }
                }
            }
        }
        return change;
    }

    /**
     * Gets the SDK object corresponding to the given object Returns null if no
     * corresponding object can be found in the system or cached set
     *
     * @param context
     * @param object
     * @return
     * @throws PlmException
     */
    @Override
    public IDataObject getObjectFromPlmObject(PlmContext context, PlmObject object) throws PlmException, APIException {
        // Lookup only: create is false, so a change that does not exist yields null rather than a
        // new object.
        return getEcoFromPlmObject(context, object, false);
    }

    /**
     * Returns the IChange object corresponding to the given PlmObject
     *
     * @param context
     * @param object
     * @param create
     * @return null if the change can neither be found nor created
     */
    private IDataObject getEcoFromPlmObject(PlmContext context, PlmObject object, boolean create) throws APIException {
        // An empty "number" returns null at once. "#AUTO_NUMBER" skips the lookup, so with
        // create=false it returns null and with create=true it always goes down the creation path.
        IAgileSession session = getSession(context);
        Map objAttributes = object.getAttributes();
        String changeNumber = getObjectAttributeValue(object, "number");

        if (StringHelper.isEmpty(changeNumber)) {
            return null;
        }

        IChange change = null;

        if (!"#AUTO_NUMBER".equals(changeNumber))
            change = (IChange) session.getObject(ChangeConstants.CLASS_CHANGE_ORDERS_CLASS, changeNumber);

        if ((null == change) && create == true) {
            // The new change defaults to CLASS_ECO. A "subclass" option that parses as an integer
            // overrides it, and a parse failure or any other exception keeps the default.
            Integer classId = ChangeConstants.CLASS_ECO;

            try {
                if (null != object.getOption("subclass"))
                    classId = new Integer(object.getOptionValue("subclass"));
            } catch (Exception ex) {
                // keep the default ECO class
            }

            Map fields = new HashMap();

            if (null != objAttributes) {
                Iterator iter = objAttributes.keySet().iterator();

                while (iter.hasNext()) {
                    Object key = iter.next();
                    PlmAttribute attribute = (PlmAttribute) objAttributes.get(key);
                    String attribName = String.valueOf(key);
                    // Each PLM attribute name is mapped through getTargetAttribute for the entity
                    // and subclass. A numeric mapping becomes an Integer key (for example "1001"
                    // gives 1001), and any other text stays a String key.
                    String strAttribute = getTargetAttribute(context,object.getEntity().getName(), getSubclassName(session, classId),attribName);
                    Object targetAttribute;
                    try {
                        targetAttribute = new Integer(strAttribute);
                    } catch (NumberFormatException e) {
                        targetAttribute = strAttribute;
                    }

                    // A null mapping also throws NumberFormatException in the Integer constructor,
                    // so targetAttribute becomes that null string and the attribute is left out of
                    // fields.
                    if (null != targetAttribute) {
                        fields.put(targetAttribute, attribute.getValue());
                    }
                }
            }

            // createObject receives the class, the collected field map and the cover-page number
            // attribute id, and the result is cast to IChange.
            change = (IChange) createObject(session, classId, fields, ChangeConstants.ATT_COVER_PAGE_NUMBER, null);
        }

        return change;
    }

    /**
     * Approves or rejects the objects specified in the given request.
     *
     * @param context
     * @param request
     * @return
     */
    public PlmResponse approveReject(PlmContext context, PlmRequest request, String action) {
        // The response is created first so that every failure path can attach an error status to
        // the request's first object and return it. Errors are reported this way and not thrown.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        try {
            IChange change = getEcoFromRequest(context, request);

            if (null == change) {
                String msg = "Could not locate the change object based on the information in the request to execute 'change.approve'";
                PlmObject plmObject = PlmImplHelper.getFirstObject(request);
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, msg, null, null, null, null);
                return response;
            }

            // The "users-ids" header is required; when it is missing an error status is returned
            // before any user lookup.
            String userIds = request.getHeader().getParameterValue("users-ids");

            if (null == userIds) {
                String msg = "Could not find the user ids in the request to execute 'change.approve'";
                PlmObject plmObject = PlmImplHelper.getFirstObject(request);
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, msg, null, null, null, null);
                return response;
            }

            UserdataService userdataService = new UserdataService(getClass());
            IUser[] users = userdataService.getUsersFromIds(getSession(context), userIds);
            // The resolved users are copied into a Vector in the order getUsersFromIds returns
            // them, because that Vector is what approve and reject receive.
            Vector usersVector = new Vector(users.length);

            for (int i = 0; i < users.length; i++) {
                usersVector.add(users[i]);
            }

            String encryptedPwd = request.getHeader().getParameterValue("approve-reject-password");
            // The password header is decrypted with BlowFishEncrypter before use, and the
            // parameter is passed to decrypt as read, even when absent.
            String password = BlowFishEncrypter.decrypt(encryptedPwd);
            String comment = request.getHeader().getParameterValue("comment");

            // A missing comment is sent as the empty string.
            if (null == comment) {
                comment = "";
            }

            if (ACTION_APPROVE.equals(action))
                change.approve(password, comment, usersVector);
            else if (ACTION_REJECT.equals(action))
                change.reject(password, comment, usersVector);

            return response;
        } catch (APIException ex) {
            PlmObject plmObject = PlmImplHelper.getFirstObject(request);
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, null, null, null, null, ex);
            return response;
        } catch (PlmException ex) {
            PlmObject plmObject = PlmImplHelper.getFirstObject(request);
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, null, null, null, null, ex);
            return response;
        } catch (Throwable ex) {
            // For any other failure the message prefers the cause's text, and the Throwable is
            // still attached to the status.
            String errMessage = null == ex.getCause() ? ex.getMessage() : ex.getCause().getMessage();
            PlmObject plmObject = PlmImplHelper.getFirstObject(request);
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, errMessage, null, null, null, ex);
            return response;
        }
    }

    /**
     * Updates the given agile table to reflect the relations specified in
     * plmRelations
     *
     * @param table
     * @param plmRelations
     * @throws PlmException
     */
    public void updateAffectedRow(PlmContext context, ITable table, Collection plmRelations, boolean create)
            throws APIException, PlmException {
        // Only relations whose class name is "change-item-relation" are applied, one after
        // another. Two relations for the same item number are both applied, so the later values
        // overwrite the earlier ones.
        Iterator iterator = plmRelations.iterator();

        while (iterator.hasNext()) {
            PlmRelation changeItemRelation = (PlmRelation) iterator.next();

            if ("change-item-relation".equals(changeItemRelation.getEntity().getClassName())) {
                updateAffectedRowHelper(context, table, changeItemRelation, create);
            }
        }
    }

    /**
     * Updates the affected item row in the ECO based on the specified
     * change-item-relation.
     *
     * @param table
     * @param plmRelation
     * @param create
     * @throws APIException
     * @throws PlmException
     */
    public void updateAffectedRowHelper(PlmContext context, ITable table, PlmRelation plmRelation, boolean create)
            throws APIException, PlmException {
        // A null relation or table is ignored with no error.
        if (plmRelation == null || table == null) {
            return;
        }

        IRow updateRow = null;
        // The relation attribute that carries the item number is looked up through the context
        // mapping for the affected-items item-number field. With no mapping, updateItemNr is null
        // and no existing row can match.
        String attrAffItemNumber = context.getSourceAttribute("change-item-relation",
                ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER.toString());
        String updateItemNr = (null == attrAffItemNumber ? null
                : plmRelation.getAttributeValue(attrAffItemNumber));

        Iterator iterator = table.iterator();
        // The whole table is scanned without stopping, so if several rows have the same item
        // number the last one is updated.
        while (iterator.hasNext()) {
            IRow row = (IRow) iterator.next();
            String itemNr = (String) row.getValue(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER);
            if (itemNr.equals(updateItemNr)) {
                updateRow = row;
            }
        }

        Map objAttributes = plmRelation.getAttributes();
        Map fields = new HashMap();

        if (null != objAttributes) {
            Iterator iter = objAttributes.keySet().iterator();

            while (iter.hasNext()) {
                Object key = iter.next();
                PlmAttribute attribute = (PlmAttribute) objAttributes.get(key);
                String attribName = String.valueOf(key);
                // The mapping is looked up with no subclass, and only numeric results are kept as
                // Integer keys. Non-numeric names are dropped, unlike in getEcoFromPlmObject,
                // which keeps them as String keys.
                String strAttribute = getTargetAttribute(context, "change-item-relation", null,
                        attribName);
                Integer targetAttribute = null;

                try {
                    targetAttribute = new Integer(strAttribute);
                } catch (NumberFormatException e) {
                }

                if (null != targetAttribute) {
                    fields.put(targetAttribute, attribute.getValue());
                }
            }
        }

        // A matching row is updated in place. With no match, a row is added only when create is
        // true; otherwise the relation has no effect.
        if (updateRow != null) {
            updateRow.setValues(fields);
        } else if (create) {
            // Creates a new row

            Object phase = null;

            // The lifecycle phase is taken out before createRow and set in a second setValues
            // call. A failure there is only logged, and the row created by createRow is kept.
            if (fields.containsKey(ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE)) {
                phase = fields.remove(ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE);
            }

            updateRow = table.createRow(fields);

            // Try to set the lifecycle phase with a separate API call
            if (null != phase) {
                try {
                    // The same map is reused: it is cleared so that the second call sends only the
                    // phase.
                    fields.clear();
                    fields.put(ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE, phase);
                    updateRow.setValues(fields);
                } catch (APIException ex) {
                    getLogger()
                            .error("Error while trying to set the lifecycle phase to '" + phase + "'. Error is: " + ex.getMessage(), ex);
                }
            }
        }
    }

    public void getItemsAffectedHelper(PlmContext context, IAgileSession agileSession, PlmData data,
                                       PlmObject reqObject, Object classId) throws APIException, PlmException {
        // Objects whose class name is not "change" (compared case-insensitively) are skipped
        // silently. A change that cannot be found by classId and "number" raises a PlmException.
        getLogger().debug("getItemsAffected4Change: load Affected items table");

        String entityReq = reqObject.getEntity().getClassName();

        if (!"change".equalsIgnoreCase(entityReq))
            return;

        String changeId = getAttributeValue(reqObject, "number");
        IAgileObject agObject = agileSession.getObject(classId, changeId);
        if (null == agObject)
            throw new PlmException("Could not locate the change object corresponding to the given object");
        ITable affectedItemsTable = ((IChange) agObject).getTable(ChangeConstants.TABLE_AFFECTEDITEMS);

        getLogger().debug("getAffectedItems: AffectedItems");

        if (affectedItemsTable != null) {
            Iterator iter = affectedItemsTable.iterator();

            while (iter.hasNext()) {
                getLogger().debug("getAffectedItems: get AffectedItems entry data");
                IRow affectedItemsRow = (IRow) iter.next();
                PlmObject object = null;
                IAgileObject agItem = null;
                String objectEntity = "";
                String itemNumber = (String) affectedItemsRow.getValue(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER);

                // The row's class id decides the lookup: the documents class is fetched as
                // CLASS_DOCUMENT and the parts class as CLASS_PART, and each is typed by the
                // entity mapped from its subclass name.
                if (ItemConstants.CLASS_DOCUMENTS_CLASS.equals(affectedItemsRow.getClassId())) {
                    agItem = agileSession.getObject(ItemConstants.CLASS_DOCUMENT, itemNumber);
                    objectEntity = ((IDataObject) agItem).getAgileClass().getName();
                    object = PlmFactory.createObject(getEntityForSubclass(context, objectEntity));
                } else if (ItemConstants.CLASS_PARTS_CLASS.equals(affectedItemsRow.getClassId())) {
                    agItem = agileSession.getObject(ItemConstants.CLASS_PART, itemNumber);
                    objectEntity = ((IDataObject) agItem).getAgileClass().getName();
                    object = PlmFactory.createObject(getEntityForSubclass(context, objectEntity));
                }

                // A new ItemService copies the item's properties onto the object, which is then
                // added to the caller's result data. Affected items are therefore returned as
                // standalone objects, not as relations.
                ItemService itemService = new ItemService(this.getClass());
                itemService.addObjectProperties(context, agileSession, (IDataObject) agItem, object, object.getEntity().getClassName());
                data.addObject(object);
            }
        }
    }

    /**
     * Returns the set of all items affected by the changes in the given request.
     *
     * @param context
     * @param request
     * @param agileChangeClassId
     * @return
     */
    public PlmResponse getItemsAffected(PlmContext context, PlmRequest request, Integer agileChangeClassId) {
        // Processes the request objects in order into the response data. The first APIException or
        // PlmException stops the loop and records an error status against the object being
        // processed; objects added before the failure stay in the response.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(context);

        PlmData data = request.getData();
        PlmData resultData = response.getData();
        PlmObject currentObject = null;

        try {
            Collection objects = data.getObjects();

            if (null == objects || objects.size() == 0) {
                String msg = "No objects were found in the request from which to obtain the affected-items";
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null,
                        "PLMAPI", null, null, new PlmException(msg));
                return response;
            }

            Iterator iter = objects.iterator();

            while (iter.hasNext()) {
                currentObject = (PlmObject) iter.next();
                getItemsAffectedHelper(context, session, resultData, currentObject, agileChangeClassId);
            }

            return response;
        } catch (APIException ex) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, currentObject, null, null, null, null, ex);
            getLogger().debug(ex);
            return response;
        } catch (PlmException ex) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, currentObject, null, null, null, null, ex);
            getLogger().debug(ex);
            return response;
        }
    }

    @Override
    public PlmObject createBasicClonedObject(PlmContext context, PlmObject source) throws PlmException {
        // The clone carries only the cover-page number and the change type, read through the
        // source entity's attribute mapping and written back under the same mapping into a new
        // object of the same entity.
        String objectNumber = getObjectSourceAttribute(context, source, null, ChangeConstants.ATT_COVER_PAGE_NUMBER.toString(), source.getEntity().getName(), getLogger());
        String changeType = getObjectSourceAttribute(context, source, null, ChangeConstants.ATT_COVER_PAGE_CHANGE_TYPE.toString(), source.getEntity().getName(), getLogger());

        PlmObject result = PlmFactory.createObject(source.getEntity().getName());
        setObjectSourceAttribute(context, result, null, ChangeConstants.ATT_COVER_PAGE_NUMBER.toString(), objectNumber);
        setObjectSourceAttribute(context, result, null, ChangeConstants.ATT_COVER_PAGE_CHANGE_TYPE.toString(), changeType);
        return result;
    }

    @Override
    public PlmObject getCompleteStructureHelper(PlmContext context, IAgileSession session, PlmObject object) throws PlmException, APIException {
        // Non-change entities return null so that other handling can apply, while a change object
        // that cannot be resolved raises a PlmException.
        if ("change".equals(object.getEntity().getClassName())) {
            IDataObject dataObject = getObjectFromPlmObject(context, object);

            if (null != dataObject && dataObject instanceof IChange) {
                IChange change = (IChange) dataObject;
                String changeEntity = ((IDataObject) change).getAgileClass().getName();
                // Request options are copied onto the new object, and "class-name" is set to the
                // raw SDK subclass name before the structure is filled.
                PlmObject plmObject = PlmImplHelper.createObject(getEntityForSubclass(context, changeEntity));
                copyOptions(object, plmObject);

                if (null != change) {
                    setObjectAttribute(plmObject, "class-name", change.getAgileClass().getName());
                }

                getChangeStructure(context, change, plmObject);
                return plmObject;
            } else {
                throw new PlmException("Could not locate the change object corresponding to the given object");
            }
        }
        return null;
    }

    /**
     * Obtains the IChange structure corresponding to the given agile object and
     * adds it to the given object.
     *
     * @param context
     * @param change
     */
    public void getChangeStructure(PlmContext context, IChange change, PlmObject object) throws PlmException, APIException {

        // The next-status option and the change-status privilege option are both written only when
        // a default next status exists. The other three privilege results are always stored as
        // "true" or "false".
        IStatus nextStatus = change.getDefaultNextStatus();

        if (nextStatus != null)
            setObjectOption(object, "internal.next-status-id", String.valueOf(nextStatus.getObjectId()));

        IUser user = getSession(context).getCurrentUser();
        // The current session user is checked against privilege ids 28, 15, 2 and 38 for this
        // change, and each result is stored under its own option name.
        boolean changeStatusPriv = user.hasPrivilege(28, change);

        if (nextStatus != null)
            setObjectOption(object, "internal.has-change-status-privilege", String.valueOf(changeStatusPriv));

        boolean sendPriv = user.hasPrivilege(15, change);
        setObjectOption(object, "internal.has-send-privilege", String.valueOf(sendPriv));

        boolean commentPriv = user.hasPrivilege(2, change);
        setObjectOption(object, "internal.has-comment-privilege", String.valueOf(commentPriv));

        boolean approveRejectPriv = user.hasPrivilege(38, change);
        setObjectOption(object, "internal.has-approval-privilege", String.valueOf(approveRejectPriv));

        String subclassName = ((IDataObject) change).getAgileClass().getName();
        IRow row = (IRow) change.getTable(ChangeConstants.TABLE_COVERPAGE).iterator().next();
        // Page fields are mapped with the target object's entity name and the change's subclass
        // name.
        addPropertiesFromSdkRowToPlmChild(context, row, object, object.getEntity().getName(), subclassName);

        row = (IRow) change.getTable(ChangeConstants.TABLE_PAGETWO).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, object, object.getEntity().getName(), subclassName);

        row = (IRow) change.getTable(ChangeConstants.TABLE_PAGETHREE).iterator().next();
        addPropertiesFromSdkRowToPlmChild(context, row, object, object.getEntity().getName(), subclassName);

        // The relations are added in this order: affected items, attachments, workflow,
        // references, history. Each comes from its own SDK table.
        fillAffectedItems(context, change, object);

        fillAttachments(context, change, object);

        fillWorkflow(context, change, object);

        fillReference(context, change, object);

        fillHistory(context, change, object);
    }

    public PlmResponse updateAffectedItems(PlmContext context, PlmRequest request) {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = this.getSession(context);

        // Without a session an error status is returned before the request data is read.
        if (null == session) {
            String msg = "Could not locate valid SDK session in context to execute 'Document.create'";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, "PLMAPI", null, null, null, new PlmException(msg));
            return response;
        }

        boolean createIfNonExistent = true;

        String createFlag = request.getHeader().getParameterValue("create-if-does-not-exist");

        // Creation is enabled by default; only the exact header value "false" turns it off.
        if (String.valueOf(false).equals(createFlag)) {
            createIfNonExistent = false;
        }

        PlmData data = request.getData();
        PlmData resultData = response.getData();
        PlmObject currentObject = null;

        try {
            Collection objects = data.getObjects();

            if (null != objects) {
                Iterator iter = objects.iterator();
                while (iter.hasNext()) {
                    // Only "change" objects are processed, and each result is added to the
                    // response data. The first exception stops the loop and is reported against
                    // the current object.
                    currentObject = (PlmObject) iter.next();
                    if ("change".equals(currentObject.getEntity().getClassName())) {
                        resultData.addObject(updateAffectedItems(context, currentObject, createIfNonExistent));
                    }
                }
            }

            return response;
        } catch (APIException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, currentObject, null, null, e.getClass().getName(), null, e);
            return response;
        } catch (PlmException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, currentObject, null, null, e.getClass().getName(), null, e);
            return response;
        }
    }

    public PlmObject updateAffectedItems(PlmContext context, PlmObject object, boolean createIfNonExisting) throws APIException, PlmException {
        IAgileSession session = getSession(context);
        // createIfNonExisting controls only whether the change itself may be created. Affected
        // rows are always created when missing, because true is passed to updateAffectedRow.
        IChange change = (IChange) getEcoFromPlmObject(context, object, createIfNonExisting);

        if (null != change) {
            ITable affectedItems = change.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
            updateAffectedRow(context, affectedItems, object.getRelations(), true);
            PlmObject plmECO = PlmFactory.createObject("change");
            // The rebuilt object is typed "change", filled with the page fields and then with the
            // full structure, including privileges and relations.
            plmECO = getPlmObject(context, session, change, plmECO);
            getChangeStructure(context, change, plmECO);
            return plmECO;
        }

        throw new PlmException("The change object specified could not be located or created.");
    }

    /**
     * Matches by the string form of each next status's object id, returns the first match, and
     * returns null when none matches.
     */
    public IStatus getNextStatusById(IChange change, String statusId) throws APIException {
        IStatus[] nextStatuses = change.getNextStatuses();

        for (int i = 0; i < nextStatuses.length; i++) {
            if (String.valueOf(nextStatuses[i].getObjectId()).equals(statusId))
                return nextStatuses[i];
        }

        return null;
    }

    @Override
    public PlmObject getFilesHelper(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException {
        // Resolves the change without creating it, builds its representation with the
        // three-argument getPlmObject and a null target, and adds only the attachment relations.
        IAgileObject agObject = getObjectFromPlmObject(context, object);
        IDataObject change = (IDataObject) agObject;
        PlmObject result = getPlmObject(context, change, null);
        fillAttachments(context, change, result);
        return result;
    }

    @Override
    public void fillAttachments(PlmContext context, IDataObject dataObject, PlmObject plmObject) throws APIException, PlmException {
        // Attachments are filled only when a table mapping exists for "change-file-relation" with
        // child "file". The child entity name and table id come from that mapping.
        SdkConnectorTableMapping connectorTableMapping = getTableMappingByRelationAndChildName(context, "change-file-relation", "file");
        if (connectorTableMapping != null) {
            fillFromTable(context, dataObject, plmObject, "change-file-relation", connectorTableMapping.getChildEntityName(), connectorTableMapping.getId());
        }
    }

    /**
     * Returns an array of userids having discover privileges to the given
     * object
     *
     * @param context
     * @param userIds
     * @param object
     * @return
     */
    public String[] getUsersWithDiscoverPrivilege(PlmContext context, String userIds, PlmObject object)
            throws APIException, PlmException {
        // The object must resolve without creation and userIds must be non-null, otherwise a
        // PlmException is thrown. The user ids are resolved and checked against privilege id 23 on
        // the object.
        IDataObject dataObject = getObjectFromPlmObject(context, object);

        if (null == dataObject) {
            String msg = "Could not locate the object based on the information in the request to execute 'get-users-with-privilege'";
            throw new PlmException(msg);
        }

        if (null == userIds) {
            String msg = "Could not find the user ids in the request to execute 'getuserswithprivilege'";
            throw new PlmException(msg);
        }

        UserdataService userdataService = new UserdataService(getClass());
        IUser[] users = userdataService.getUsersFromIds(getSession(context), userIds);
        return hasPrivilege(users, 23, dataObject);
    }

    @Override
    protected PlmObject update(PlmContext context, PlmObject object, boolean createIfNonExistent)
            throws APIException, PlmException {
        // The change is found, or created when createIfNonExistent is true. Its fields are taken
        // from the object's attributes through extractTargetFieldValue in "update" mode and
        // written in one setValues call.
        if (object == null) {
            getLogger().error("The given object is null");
            throw new PlmException("The given object is null");
        }

        IAgileSession session = getSession(context);
        Map objAttributes = object.getAttributes();
        IChange change = (IChange) getEcoFromPlmObject(context, object, createIfNonExistent);
        if (null == change)
            throw new PlmException("The change object specified could not be located or created.");
        Map fields = new HashMap();
        extractTargetFieldValue(context, object.getEntity().getName(), change.getAgileClass().getName(), objAttributes, fields, "update");

        change.setValues(fields);
        ITable affectedItems = change.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
        // Here affected rows are only updated, never added, because create is false. The returned
        // object carries the page fields but not the relations that getChangeStructure would add.
        updateAffectedRow(context, affectedItems, object.getRelations(), false);
        PlmObject plmECO = PlmFactory.createObject("change");
        plmECO = getPlmObject(context, session, change, plmECO);

        return plmECO;
    }
}
