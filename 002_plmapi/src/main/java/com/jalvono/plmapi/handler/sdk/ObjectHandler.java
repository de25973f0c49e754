/*
 * Routes each legacy action either to a new connector service built for that call or to mService,
 * a single HandlerService built once per handler. HandlerService is an item service whose object
 * look-up, deletion and check-out toggling call back into the abstract hooks, so the subclass
 * decides how objects are found and removed. The services built per call do not pass through those
 * hooks. The relation helpers at the end turn the rows of a PLM table into PlmRelations on a
 * PlmObject, filtered by the superclass of each row's referent.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.callables.CreateSnapshotCallable;
import com.jalvono.plmapi.connector.sdk.service.ItemCreateService;
import com.jalvono.plmapi.connector.sdk.service.ItemFindService;
import com.jalvono.plmapi.connector.sdk.service.ItemGetOptionService;
import com.jalvono.plmapi.connector.sdk.service.ItemGetRevisionToCadService;
import com.jalvono.plmapi.connector.sdk.service.ItemGetWhereUsedService;
import com.jalvono.plmapi.connector.sdk.service.ItemLoadMetaDataService;
import com.jalvono.plmapi.connector.sdk.service.ItemSendToUsersService;
import com.jalvono.plmapi.connector.sdk.service.QueryService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.trace.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the legacy per-object-type handlers (Part, Document, FileFolder, File). The subclasses
 * supply the object type hooks; the actions are done by the services of the connector
 * (connector.sdk.service), whose object look-up, deletion and check-out go through these hooks.
 */
public abstract class ObjectHandler
{
    /**
     * Built while the fields are set up, before any subclass constructor body runs, with the
     * runtime subclass as its notifier class. The hooks are only called later, when a service
     * method is used, so subclass state is ready by then.
     */
    private final HandlerService mService = new HandlerService(getClass());

    protected abstract String getRelationEntityName();

    protected abstract String getFileRelationEntityName();

    /**
     * Class searched by findObject and passed to loadMetaData.
     */
    protected abstract Integer getBaseClassId();

    /**
     * Object types handed to QueryService.quickSearch.
     */
    protected abstract int[] getQuickSearchTypes();

    /**
     * Reached through HandlerService.getObjectFromPlmObject, which casts the result to
     * IDataObject. An implementation must therefore return a data object, or null when nothing is
     * found.
     */
    protected abstract IAgileObject getObjectFromPlmObject(IAgileSession session, PlmContext context, PlmObject object)
            throws PlmException, APIException;

    /**
     * Used for the error statuses of getUsersWithPrivilege and passed to executeQuery.
     */
    protected abstract Logger getLogger();

    /**
     * Reached through HandlerService.delete, which discards the returned object.
     */
    protected abstract PlmObject delete(PlmContext context, IAgileSession session, PlmObject object)
            throws APIException, PlmException;

    /**
     * Reached through HandlerService.toggleCheckOutStatusHelper; mode is passed on unchanged.
     */
    protected abstract PlmObject toggleCheckOutStatus(PlmContext context, IAgileSession session, PlmObject object, String mode)
            throws APIException, PlmException;

    protected PlmResponse loadMetaData(PlmContext context, PlmRequest request)
    {
        // A new service per call, so the hooks of this handler do not take part here.
        return new ItemLoadMetaDataService(getClass()).loadMetaData(context, request, getBaseClassId());
    }

    protected PlmResponse create(PlmContext context, PlmRequest request)
    {
        // The operation name fills the operation argument, which createItem does not use. That
        // service looks objects up on its own, not through getObjectFromPlmObject.
        return new ItemCreateService(getClass()).createItem(context, request.getHeader().getOperationName(), request);
    }

    protected PlmResponse update(PlmContext context, PlmRequest request)
    {
        // Goes through mService, so any object look-up or deletion made by the update uses this
        // handler's hooks.
        return mService.update(context, request);
    }

    protected PlmResponse delete(PlmContext context, PlmRequest request)
    {
        // Through mService, whose delete override hands each object to the abstract delete hook.
        return mService.delete(context, request);
    }

    protected PlmResponse getObjectOptions(PlmContext context, PlmRequest request)
    {
        // A fresh ItemGetOptionService, so the found check uses that service's own look-up rather
        // than the getObjectFromPlmObject hook.
        return new ItemGetOptionService(getClass()).getObjectOptions(context, request);
    }

    protected PlmResponse getStructure(PlmContext context, PlmRequest request, boolean includeAllRelations)
    {
        return mService.getStructure(context, request, includeAllRelations);
    }

    protected PlmResponse getCompleteStructure(PlmContext context, PlmRequest request)
    {
        return mService.getCompleteStructure(context, request);
    }

    protected PlmResponse getNextAutoNumber(PlmContext context, PlmRequest request)
    {
        return mService.getNextAutoNumber(context, request);
    }

    protected PlmResponse getCADAssociation(PlmContext context, PlmRequest request)
    {
        return mService.getCADAssociation(context, request);
    }

    protected PlmResponse getWhereUsed(PlmContext context, PlmRequest request)
    {
        return new ItemGetWhereUsedService(getClass()).getWhereUsed(context, request);
    }

    protected PlmResponse addToRecentlyVisited(PlmContext context, PlmRequest request)
    {
        return mService.addToRecentlyVisited(context, request);
    }

    protected PlmResponse quickSearch(PlmContext context, PlmRequest request)
    {
        return new QueryService(getClass()).quickSearch(context, request, getQuickSearchTypes());
    }

    protected PlmResponse executeQuery(PlmContext context, PlmRequest request)
    {
        return new QueryService(getClass()).executeQuery(context, request, getLogger());
    }

    /**
     * Finds the objects of the entity named by the operation in the base class of this handler.
     */
    protected PlmResponse findObject(PlmContext context, PlmRequest request)
    {
        String entityName = mService.extractEntityNameFromRequest(request);
        // The entity name comes from the request, while the class searched is always this
        // handler's base class.
        return new ItemFindService(getClass()).findObject(context, request, entityName, getBaseClassId());
    }

    protected PlmResponse createBaseline(PlmContext context, PlmRequest request)
    {
        // The callable is given null as its first argument and the operation name of the request.
        return new CreateSnapshotCallable().call(null, context, request.getHeader().getOperationName(), request);
    }

    protected PlmResponse getParentItemAssignment(PlmContext context, PlmRequest request)
    {
        return mService.getParentItemAssignment(context, request);
    }

    protected PlmResponse getRevisionToCad(PlmContext context, PlmRequest request)
    {
        return new ItemGetRevisionToCadService(getClass()).getRevisionToCad(context, request);
    }

    /**
     * Answers, in the header parameter "users-ids", which of the users named there have the
     * discovery privilege on the first object of the request.
     */
    protected PlmResponse getUsersWithPrivilege(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        PlmObject object = null;
        try
        {
            // Guards against both a null and an empty object collection. Only the first object is
            // used and any others are ignored.
            if ((null != request.getData().getObjects()) && (request.getData().getObjects().size() > 0))
            {
                object = (PlmObject) request.getData().getObjects().iterator().next();
            }
            // With no object, the PlmException thrown here is caught below and answered as an
            // error response, not thrown to the caller.
            if (null == object)
            {
                throw new PlmException("Could not find a PlmObject in the request to execute 'get-users-with-privilege'");
            }
            String userIds = request.getHeader().getParameterValue("users-ids");
            // The answer is written to the response header under the same parameter name the user
            // ids were read from.
            response.getHeader().setParameter("users-ids", mService.getUsersWithDiscoverPrivilege(context, userIds, object));
        }
        catch (APIException e)
        {
            // Unlike the item services, no exception class name is passed, so the status carries
            // null there.
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, e);
        }
        catch (PlmException e)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, e);
        }
        return response;
    }

    protected PlmResponse sendToUsers(PlmContext context, PlmRequest request)
    {
        return mService.sendToUsers(context, request);
    }

    protected PlmResponse changeCheckOutStatus(PlmContext context, PlmRequest request)
    {
        return mService.changeCheckOutStatus(context, request);
    }

    protected PlmResponse toggleCheckOutStatus(PlmContext context, PlmRequest request, String mode)
    {
        return mService.toggleCheckOutStatus(context, request, mode);
    }

    protected PlmResponse addConfiguredTables(PlmContext context, PlmRequest request, List excludeTables)
    {
        return mService.addConfiguredTables(context, request, excludeTables);
    }

    /**
     * Creates the object in PLM and answers it as read back, with the number PLM gave it.
     */
    protected PlmObject create(PlmContext context, IAgileSession session, PlmObject object)
            throws APIException, PlmException
    {
        // Goes through HandlerService.createDataObject, which reaches the inherited item-service
        // create.
        IDataObject dataObject = mService.createDataObject(context, object);
        // The answer is a new object of the same entity, filled from what PLM stored, not the
        // object that was sent.
        return mService.getPlmObject(context, dataObject, PlmFactory.createObject(object.getEntity().getName()));
    }

    protected PlmObject getPlmObject(PlmContext context, IAgileSession session, IAgileObject agileObject, PlmObject object)
            throws PlmException
    {
        return mService.getPlmObject(context, (IDataObject) agileObject, object);
    }

    /**
     * Removes the BOM rows of the parent that the relations do not name (see
     * ItemService.deletePreviousRelations).
     */
    protected void deletePreviousRelations(PlmContext context, IAgileSession session, IDataObject parent,
            Collection relations, String identValue) throws APIException, PlmException
    {
        // The parent's entity is looked up from the name of its PLM subclass, so the relations are
        // matched against that entity's mapping.
        String parentEntity = mService.getEntityForSubclass(context, parent.getAgileClass().getName());
        mService.deletePreviousRelations(context, parent, relations, identValue, parentEntity);
    }

    protected void extractTargetFieldValue(PlmContext context, String entityName, String subclassName,
            Map objAttributes, Map fields, String conditionAttributeName)
    {
        mService.extractTargetFieldValue(context, entityName, subclassName, objAttributes, fields, conditionAttributeName);
    }

    protected Object findFileInAttachment(PlmContext context, IAgileSession session, IDataObject dataObject,
            String fileName, Class cls) throws APIException
    {
        return mService.findFileInAttachment(context, session, dataObject, fileName, cls);
    }

    protected IRow findFileInTable(ITable fileTable, Integer fieldId, String value) throws APIException
    {
        return mService.findFileInTable(fileTable, fieldId, value);
    }

    protected String getProperty(Map values, Integer attributeKey)
    {
        return mService.getProperty(values, attributeKey);
    }

    protected void setProperties(IRow row, Map attributes) throws APIException
    {
        mService.setProperties(row, attributes);
    }

    protected boolean isItem(IDataObject object)
    {
        return mService.isItem(object);
    }

    /**
     * Adds to the object one relation of the given type for each row of the table whose referent
     * is of the given class (any class when null), and returns these relations.
     */
    protected Collection getRelations4Type(PlmContext context, PlmObject object, IAgileSession session, ITable table,
            Integer classId, String relationType) throws APIException, PlmException
    {
        // Each matching row adds a relation to the object, and the same relations are also
        // collected here. Calling this twice on one object adds duplicates to it.
        Collection result = new ArrayList();
        Iterator rows = table.iterator();
        while (rows.hasNext())
        {
            IRow row = (IRow) rows.next();
            IDataObject referent = row.getReferent();
            if (isOfClass(referent, classId))
            {
                // The child's entity is taken from the referent's subclass, so one table can yield
                // children of different entities.
                PlmObject child = PlmFactory.createObject(mService.getEntityForSubclass(context, referent.getAgileClass().getName()));
                PlmRelation relation = object.createRelation(relationType, child);
                // Copies the row's values into the relation; the last argument is null.
                mService.addPropertiesFromSdkRowToPlmChild(context, row, relation, relationType, null);
                result.add(relation);
            }
        }
        return result;
    }

    /**
     * Fills the relation from the row of the table whose child number is the relation's
     * "child-number" and whose referent is of the given class (any class when null). Returns null
     * when there is no such row.
     */
    protected PlmRelation getRelation4Type(PlmContext context, PlmRelation relation, IAgileSession session, ITable table,
            Integer classId, String relationType) throws APIException, PlmException
    {
        // The target attribute is parsed as a number. A non-numeric mapping throws
        // NumberFormatException, which is not among the declared exceptions.
        Integer numberId = new Integer(context.getTargetAttribute(relationType, "child-number"));
        String childNumber = relation.getAttributeValue("child-number");
        Iterator rows = table.iterator();
        while (rows.hasNext())
        {
            IRow row = (IRow) rows.next();
            // The cell is compared as text: a cell value 1001 becomes "1001" and matches a
            // child-number of "1001". An empty cell gives "null". A relation without a
            // child-number never matches. The first matching row wins.
            if (String.valueOf(row.getValue(numberId)).equals(childNumber) && isOfClass(row.getReferent(), classId))
            {
                mService.addPropertiesFromSdkRowToPlmChild(context, row, relation, relationType, null);
                return relation;
            }
        }
        return null;
    }

    private boolean isOfClass(IDataObject dataObject, Integer classId) throws APIException
    {
        // Compares classId with the id of the superclass of the referent's class, one level up,
        // not with the class itself. A null classId accepts every row, even one with no referent.
        // A null referent with a non-null classId is rejected.
        return (null == classId) || ((null != dataObject) && classId.equals(dataObject.getAgileClass().getSuperClass().getId()));
    }

    /**
     * The item services of this handler. Object look-up, deletion and check-out go through the
     * hooks of the handler, so that the services also serve the file folder handler.
     */
    private class HandlerService extends ItemSendToUsersService
    {
        HandlerService(Class clazz)
        {
            super(clazz);
        }

        @Override
        public IDataObject getObjectFromPlmObject(PlmContext context, PlmObject object) throws APIException, PlmException
        {
            // Each call asks for the session from the context and passes it to the hook along with
            // the context.
            return (IDataObject) ObjectHandler.this.getObjectFromPlmObject(getSession(context), context, object);
        }

        @Override
        public void delete(PlmContext context, PlmObject object) throws APIException, PlmException
        {
            // The object returned by the hook is dropped, so the deletion's answer is not used.
            ObjectHandler.this.delete(context, getSession(context), object);
        }

        @Override
        public PlmObject toggleCheckOutStatusHelper(PlmContext context, IAgileSession session, PlmObject object, String mode)
                throws PlmException, APIException
        {
            return ObjectHandler.this.toggleCheckOutStatus(context, session, object, mode);
        }

        /**
         * Package-private, so it is reachable from ObjectHandler.create through mService.
         */
        IDataObject createDataObject(PlmContext context, PlmObject object) throws APIException, PlmException
        {
            // Inside this inner class, create resolves to the inherited item-service method, not
            // to the handler's create overloads. Because of this, the call does not loop back into
            // ObjectHandler.create.
            return create(context, object);
        }
    }
}
