/*
 * UserdataService serves the current user's personal data to the request/response API: the home
 * and recently visited folder trees, the active user list, preference updates, and folder edits
 * such as rename, create and remove content. Each request-handling method creates a response,
 * takes the session from the context, works on the session's current user, and records caught
 * exceptions as an error status on the response instead of throwing. addObjects is the shared
 * converter that turns a folder tree into nested objects linked by "content" relations. It hands
 * items, file folders and changes to their own services. The lookup helpers search the recently
 * visited folder first and the home folder second.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IFolder;
import com.jalvono.api.IItem;
import com.jalvono.api.IQuery;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
import com.jalvono.api.IUser;
import com.jalvono.api.UserConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class UserdataService extends SdkService
{
    public UserdataService(Class callerClass)
    {
        super(callerClass);
    }

    /**
     * Converts the current user's whole home folder tree into one folder object with nested
     * content relations, built by addObjects with no parent. On an APIException or PlmException,
     * the response carries an error status with category "USERDATA" instead of the folder object.
     */
    public PlmResponse getHomeFolder(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        IAgileSession session = getSession(context);

        try
        {
            PlmData data = response.getData();
            IFolder folder = session.getCurrentUser().getFolder(FolderConstants.TYPE_HOME);

            // A null parent means the root is linked to nothing; addObjects returns the root so it
            // can be added to the response data.
            PlmObject obj = addObjects(context, session, folder, null);
            data.addObject(obj);
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", ex.getClass().getName(), null, ex);
        }
        catch(PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", ex.getClass().getName(), null, ex);
        }

        return response;
    }

    /**
     * Works like getHomeFolder but reads the recently visited folder and tags the root with the
     * option "internal.is-recently-visited-folder" set to "true", which marks it apart from a home
     * folder result in the same response format.
     */
    public PlmResponse getRecentlyVisitedFolder(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        IAgileSession session = getSession(context);

        try
        {
            PlmData data = response.getData();
            IFolder folder = session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT);

            PlmObject obj = addObjects(context, session, folder, null);

            data.addObject(obj);
            setObjectOption(obj, "internal.is-recently-visited-folder", String.valueOf(true));
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_ADD_RECENTLYVISITED", ex.getClass().getName(), null, ex);
        }
        catch(PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_ADD_RECENTLYVISITED", ex.getClass().getName(), null, ex);
        }

        return response;
    }

    /**
     * Resolves each id in the ids string to an active user by comparing string forms of object
     * ids, so the result follows the order of the ids. An id with no active user is skipped, and
     * inactive users are never returned. A repeated id adds the same user twice, because each id
     * scans the user list on its own. For example, with two ids where only the second belongs to
     * an active user, the result holds one user.
     */
    public IUser[] getUsersFromIds(IAgileSession session, String ids)
        throws APIException
    {
        ArrayList result = new ArrayList();
        
        // The active user query runs once, before the loop, no matter how many ids are given.
        IUser[] users = getActiveUsers(session);
        
        Object[] arr = PlmImplHelper.convertToArray(ids);
        for (int i = 0; i < arr.length; i++)
        {
            for (int j = 0; j < users.length; j++)
            {
                String strId = String.valueOf( users[j].getObjectId() );
                if (String.valueOf(arr[i]).equals( strId) )
                {
                    result.add(users[j]);
                    // Stops at the first user whose id matches, so each id contributes at most one
                    // user.
                    break;
                }
            }
        }

        return (IUser[])result.toArray(new IUser[result.size()]);
    }
    
    /**
     * Runs a query over Users restricted to Status 'Active' and keeps only the result referents
     * that are IUser. It returns an empty array when nothing matches.
     */
    protected IUser[] getActiveUsers(IAgileSession session)
        throws APIException
    {
        ArrayList result = new ArrayList();
        
        String qrystr = "Select [General Info.First Name], [General Info.Last Name] from [Users] where [Status] == 'Active'";    

        // -5 is the query object type
        IQuery query = (IQuery)session.createObject(-5, qrystr);
        
        // The referent iterator yields the objects behind the result rows, and the instanceof
        // check below drops any that are not users.
        ITwoWayIterator it = query.execute().getReferentIterator();
        while (it.hasNext())
        {
            Object obj = it.next();
            if (obj instanceof IUser)
            {
                result.add(obj);
            }
        }
        
        return (IUser[])result.toArray(new IUser[result.size()]);
    }
    
    /**
     * Converts one object into a PlmObject and, when a parent is given, attaches it to the parent
     * with a "content" relation. It returns null for unhandled types, for queries whose class
     * chain has no mapped entity, and for queries whose criteria cannot be processed. Such
     * children are left out of the parent, because the relation needs both objects to be non-null.
     * The type checks are independent ifs, so an object matching several of them ends with the
     * result of the last matching branch.
     */
    public PlmObject addObjects(PlmContext context, IAgileSession session, IAgileObject agObject, PlmObject parentObject)
        throws PlmException, APIException
    {
        PlmObject object = null;

        if (agObject instanceof IFolder)
        {
            IFolder folder = (IFolder)agObject;
            object = PlmFactory.createObject("folder");
            setObjectAttribute(object, "name", folder.getName() );
            setObjectAttribute(object, "id", String.valueOf(folder.getObjectId()) );
            // has-parent is "false" only for a folder whose getParentNode returns null, such as a
            // top-level folder.
            setObjectAttribute(object, "has-parent", String.valueOf(folder.getParentNode() != null));
            setObjectAttribute(object, "type", String.valueOf(folder.getFolderType().getTypeId()));

            // Each child goes through addObjects with this folder object as its parent, and
            // subfolders recurse further, so a single call converts the whole subtree in iterator
            // order.
            Iterator iter = folder.iterator();
            while (iter.hasNext())
            {
                IAgileObject childObject = (IAgileObject)iter.next();
                addObjects(context, session, childObject, object);
            }
        }
        if (agObject instanceof IQuery)
        {
            IQuery query = (IQuery)agObject;
            IAgileClass agClass = query.getQueryClass();
            QueryService qrySrvc = new QueryService(getClass());
         
            if (null != agClass)
            {
                String entityName = getEntityForSubclass(context, agClass.getName());
                // If the class has no mapped entity, the walk moves to the superclass and looks
                // up its mapped entity. The loop ends as soon as an entity is found or there is no
                // superclass left.
                for(  ; (null == entityName) && (agClass.getSuperClass() != null) ; )
                {
                    agClass = agClass.getSuperClass();
                    entityName = getEntityForSubclass(context, agClass.getName());
                }

                // After the superclass walk, agClass is the class whose entity was found, so
                // processCriteria receives that class's name and not the query's own class name.
                // If no class in the chain is mapped, no object is built for this query.
                if (null != entityName)
                {
                    String processedCriteria = qrySrvc.processCriteria(context, entityName, agClass.getName(), query.getCriteria(), true);
                    // A null result from processCriteria leaves object null, so the query is
                    // omitted from its parent folder.
                    if (null != processedCriteria)
                    {
                        object = PlmFactory.createObject("savedquery");
                        setObjectAttribute(object, "name", agObject.getName() );
                        setObjectAttribute(object, "id", String.valueOf(agObject.getObjectId()) );
                        setObjectAttribute(object, "criteria", processedCriteria);
                        setObjectAttribute(object, "entity", entityName);
                        setObjectAttribute(object, "case-sensitive", String.valueOf(query.isCaseSensitive()));
                        // The query parameters are stored as a single attribute joined by
                        // convertToDelimitedString.
                        setObjectAttribute(object, "parameters", PlmImplHelper.convertToDelimitedString(query.getParams()));
                        // query type 2 marks a system query
                        setObjectOption(object, "internal.is-system-query", String.valueOf(query.getQueryType() == 2));
                    }

                }
            }
            else
                if (getLogger().isDebugEnabled())
                    getLogger().debug("The IAgileClass of this query is unknown : " + query.getName());
        }
        // Items are converted by ItemService, and the object's own id is kept in the option
        // "internal.node-id" on the resulting object.
        if (agObject instanceof IItem)
        {
            ItemService handlerService = new ItemService(getClass());
            if (handlerService.isDocument(agObject))
                object = handlerService.getPlmObject(context, (IDataObject)agObject, null);
            else
                object = handlerService.getPlmObject(context, (IDataObject)agObject, null);

            if (null != object)
                object.setOptionValue("internal.node-id", String.valueOf(agObject.getObjectId()) );
        }
        // File folders go through FilefolderService and are tagged with the same
        // "internal.node-id" option as items.
        if (agObject instanceof IFileFolder)
        {
            FilefolderService handlerService = new FilefolderService(getClass());
            object = handlerService.getPlmObject(context, (IDataObject)agObject, null);
            if (null != object)
                object.setOptionValue("internal.node-id", String.valueOf(agObject.getObjectId()) );
        }
        // Changes go through ChangeService and are tagged with "internal.node-id" in the same way.
        if (agObject instanceof IChange)
        {
            ChangeService changeHandlerService = new ChangeService(getClass());
            object = changeHandlerService.getPlmObject(context, (IDataObject)agObject, null);
            if (null != object)
                object.setOptionValue("internal.node-id", String.valueOf(agObject.getObjectId()) );
        }
        
        // A top-level call passes a null parent, so it only returns the object, and the caller
        // adds it to the response.
        if ( (null != parentObject) && (null != object) )
        {
            parentObject.createRelation("content", object);
        }
        return object;
    }

    /**
     * Builds one "user" object per active user with id, first-name and last-name attributes.
     * String.valueOf turns a null name into the text "null" rather than leaving the attribute
     * empty.
     */
    public PlmResponse getActiveUsers(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        IAgileSession session = getSession(context);

        try
        {
            IUser[] users = getActiveUsers(session);
            
            for (int i = 0; i < users.length; i++)
            {
                PlmObject object = PlmFactory.createObject("user");
                object.setAttributeValue("id", String.valueOf(users[i].getObjectId()));
                object.setAttributeValue("first-name", String.valueOf(users[i].getValue(UserConstants.ATT_GENERAL_INFO_FIRST_NAME)));
                object.setAttributeValue("last-name", String.valueOf(users[i].getValue(UserConstants.ATT_GENERAL_INFO_LAST_NAME)));
                
                response.getData().addObject(object);
            }
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_GET_ACTIVEUSERS", ex.getClass().getName(), null, ex);
        }
        catch(PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_GET_ACTIVEUSERS", ex.getClass().getName(), null, ex);
        }

        return response;
    }

    
    
    
    /**
     * Writes language and timezone from the first non-null object in the request data into the
     * current user's preferences row. A blank or missing value leaves that setting unchanged.
     * Missing request data gives a "No data" error under category "PLMAPI". An empty collection,
     * or one whose elements are all null, gives "The method cannot be executed" under
     * "USERDATA_UPDATE".
     */
    public PlmResponse updateUserData(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        IAgileSession session = getSession(context);
        
        if (null == request.getData() )
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "PLMAPI", PlmException.class.getName(), null, 
                    new PlmException("No data"));
            return response;
        }
        
        
        try
        {
            // Get the data, which contains the new user data.
            PlmData data = request.getData();
            Collection col = data.getObjects();
            if (null != col && col.size() > 0)
            {
                Iterator iter = col.iterator();
                while (iter.hasNext())
                {
                    PlmObject object = (PlmObject)iter.next();
                    if (null != object)
                    {
                        IUser currentUser = session.getCurrentUser();
                        ITable table = currentUser.getTable(UserConstants.TABLE_PREFERENCES);
                        // The first row of the preferences table is the row that gets updated.
                        IRow pref = (IRow)table.iterator().next();

                        String lang = object.getAttributeValue("language");
                        if ( !StringHelper.isEmpty(lang) )
                        {
                            pref.setValue(UserConstants.ATT_PREFERENCES_LANGUAGE, lang);
                        }

                        String timezone = object.getAttributeValue("timezone");
                        if ( !StringHelper.isEmpty(timezone) )
                        {
                            pref.setValue(UserConstants.ATT_PREFERENCES_TIME_ZONE, timezone);
                        }
                        // Returning here means any further objects in the request are ignored, and
                        // a successful update adds no status.
                        return response;
                    }
                }
                
            }
            
            // Reached only when the collection is null or empty or every element in it is null.
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                null, "USERDATA_UPDATE", PlmException.class.getName(), null, 
                new PlmException("The method cannot be executed"));
            
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_UPDATE", ex.getClass().getName(), null, ex);
        }
        catch(PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_UPDATE", ex.getClass().getName(), null, ex);
        }

        return response;
    }
    
    /**
     * Depth-first search for a folder by id that checks the given folder before its children and
     * descends only into subfolders. It returns the first match in iteration order, or null. For
     * example, an id equal to the root's own id returns the root without iterating.
     */
    public IFolder findFolderById(IFolder parentFolder, String id)
        throws APIException
    {
        if ( String.valueOf(parentFolder.getObjectId()).equals( id) )
        {
            return parentFolder;
        }

        Iterator iter = parentFolder.iterator();
        while (iter.hasNext())
        {
            IAgileObject object = (IAgileObject)iter.next();
            if (object instanceof IFolder)
            {
                IFolder folder = findFolderById((IFolder)object, id);
                if (null != folder)
                    return folder;
            }
        }
        
        return null;
    }
    
    /**
     * Renames a folder or saved query given by the header parameters object-id and new-name. A
     * missing parameter gives an error status. An id found in neither folder tree, or an object of
     * another type, leaves the response without any status. Only APIException is caught here.
     */
    public PlmResponse renameObject(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        String objectId = request.getHeader().getParameterValue("object-id");
        String objectName = request.getHeader().getParameterValue("new-name");
        
        if ( (null == objectId) || (null == objectName) )
        {
            String msg = "Missing id or new name when attempting to rename an object.";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_RENAME_OBJECT", PlmException.class.getName(), null, 
                    new PlmException(msg));
            return response;
        }
        
        IAgileSession session = getSession(context);

        try
        {
            // The recently visited tree is searched first, and the home tree is searched only when
            // nothing matched there.
            IAgileObject object = findObjectById(session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT), objectId);
            if (null != object)
            {
                renameObject(object, objectName);
            }
            else
            {
                object = findObjectById(session.getCurrentUser().getFolder(FolderConstants.TYPE_HOME), objectId);
                if (null != object)
                {
                    renameObject(object, objectName);
                }
            }
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA_RENAME_OBJECT", ex.getClass().getName(), null, ex);
        }

        return response;
    }

    /**
     * Only folders and queries are renamed, and objects of any other type pass through unchanged
     * without an error.
     */
    private void renameObject(IAgileObject object, String name)
        throws APIException
    {
        if (object instanceof IFolder)
        {
            ((IFolder)object).setName(name);
        }
        if (object instanceof IQuery)
        {
            ((IQuery)object).setName(name);
        }
    }
    
    /**
     * Unlike findFolderById, also matches non-folder children by id. Subfolders are checked
     * through the recursive call, which compares their own id first. For example, an item with the
     * requested id inside a nested subfolder is returned once its parent subfolder is searched.
     */
    private IAgileObject findObjectById(IFolder parentFolder, String id)
        throws APIException
    {
        if ( String.valueOf(parentFolder.getObjectId()).equals( id) )
        {
            return parentFolder;
        }

        Iterator iter = parentFolder.iterator();
        while (iter.hasNext())
        {
            IAgileObject object = (IAgileObject)iter.next();
            if (object instanceof IFolder)
            {
                IAgileObject obj = findObjectById((IFolder)object, id);
                if ( null != obj)
                    return obj;
            }
            else if ( String.valueOf( object.getObjectId()).equals( id) )
            {
                return object;
            }
        }
        
        return null;
    }
    
    /**
     * Creates a folder named by the header parameter child-folder under the folder whose id is in
     * parent-folder. The parent is looked up in the recently visited tree first and the home tree
     * second. The new folder is returned converted through addObjects. If neither tree holds the
     * parent, nothing is created and no status is added.
     */
    public PlmResponse createFolder(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        String parentFolderId = request.getHeader().getParameterValue("parent-folder");
        String childFolderName = request.getHeader().getParameterValue("child-folder");
        
        if ( (null == parentFolderId) || (null == childFolderName) )
        {
            String msg = "Missing parent id or child name when attempting to create a folder.";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_CREATE_FOLDER", PlmException.class.getName(), null, 
                    new PlmException(msg));
            return response;
        }
        
        IAgileSession session = getSession(context);

        try
        {
            // See if this is a 'recently visited' folder
            IFolder folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT), parentFolderId);
            if (null != folder)
            {
                // The new folder has no children yet, so the converted object carries no content
                // relations.
                PlmObject resultPlmObj = addObjects(context, session, createFolder(session, folder, childFolderName), null);
                response.getData().addObject(resultPlmObj);
            }
            else
            {
                // Now see if this is a 'home folder' folder
                folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_HOME), parentFolderId);
                if (null != folder)
                {
                    PlmObject resultPlmObj = addObjects(context, session, createFolder(session, folder, childFolderName), null);
                    response.getData().addObject(resultPlmObj);
                }
            }
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_CREATE_FOLDER", ex.getClass().getName(), null, 
                    ex);
        }
        catch(PlmException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_CREATE_FOLDER", ex.getClass().getName(), null, 
                    ex);
        }

        return response;
    }

    /**
     * Removes the direct child whose id is given in the header parameter child-folder from the
     * folder in parent-folder. Despite the parameter name, the child may be any object in that
     * folder. An unknown parent or child leaves everything unchanged and adds no status.
     */
    public PlmResponse deleteFolderContent(PlmContext context, PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

        String parentFolderId = request.getHeader().getParameterValue("parent-folder");
        String childObjectId = request.getHeader().getParameterValue("child-folder");
        
        if ( (null == parentFolderId) || (null == childObjectId) )
        {
            String msg = "Missing parent or child ids when attempting to execute 'delete-folder-content'";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_DELETE_FOLDER", PlmException.class.getName(), null,
                    new PlmException(msg));
            return response;
        }
        
        IAgileSession session = getSession(context);

        try
        {
            // See if this is a 'recently visited' folder
            IFolder folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT), parentFolderId);
            if (null != folder)
            {
                deleteContentFromFolder(folder, childObjectId);
            }
            else
            {
                // Now see if this is a 'home folder' folder
                folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_HOME), parentFolderId);
                if (null != folder)
                {
                    deleteContentFromFolder(folder, childObjectId);
                }
            }
        }
        catch(APIException ex)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, 
                    null, "USERDATA_DELETE_FOLDER", ex.getClass().getName(), null,
                    ex);
        }

        return response;
    }
    
    /**
     * Creates the folder by passing a map that holds the parent folder and the new name to
     * createObject, then casts the result to IFolder.
     */
    private IFolder createFolder(IAgileSession session, IFolder parent, String name)
        throws APIException
    {
        HashMap params = new HashMap();
        params.put(FolderConstants.ATT_PARENT_FOLDER, parent);
        params.put(FolderConstants.ATT_FOLDER_NAME, name);
        
        // -4 is the folder object type
        return (IFolder)session.createObject(-4, params);
    }

    /**
     * Checks only the direct children of the folder and removes the first one whose id matches,
     * then returns at once. As a result, at most one child is removed per call, and a folder with
     * no matching child is left as it was.
     */
    private void deleteContentFromFolder(IFolder folder, String objectId)
        throws APIException
    {
        Iterator iter = folder.iterator();
        while (iter.hasNext())
        {
            IAgileObject object = (IAgileObject)iter.next();
            if ( String.valueOf( object.getObjectId() ).equals(objectId) )
            {
                folder.remove(object);
                return;
            }
        }
    }    
}
