/*
 * Adds a comment to a file folder and sends notifications chosen in the request. The call method
 * goes straight to comment, which takes the first object from the request data and resolves it to
 * an IFileFolder through FilefolderService. It then turns the "users-ids" header parameter into
 * IUser objects through UserdataService and reads the comment text and three notification flags
 * from header parameters before calling IFileFolder.comment. A missing object, an unresolved
 * folder, missing user ids, or an APIException or PlmException is recorded as an error status on
 * the response instead of being thrown, so callers must check the response status.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IUser;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Vector;

public class FilefolderCommentHandler
    extends SdkHandler
{
    private FilefolderService filefolderService;
    
    public FilefolderCommentHandler()
    {
        super(FilefolderCommentHandler.class);
        filefolderService = new FilefolderService(FilefolderCommentHandler.class);
    }
    
    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        return comment(context, request);
    }
    
    private PlmResponse comment(PlmContext context, PlmRequest request)
    {
        // The response is created before any check so every early return and catch block has a
        // response to attach its error to.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        
        // The session is fetched once here; it is used only for the user lookup further down.
        IAgileSession session = getSession(context);
        
        // Resolve the object identified in the PLM request
        PlmObject object = null;
        
        if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0)
        {
            // Only the first object the collection's iterator yields is used; any further objects
            // in the request are ignored.
            object = (PlmObject) request.getData().getObjects().iterator().next();
        }
        
        // Covers both a null object collection and an empty one, since in either case object is
        // still null here.
        if (null == object)
        {
            String msg = "Could not locate the object information in the request";
            
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
            
            return response;
        }
        
        
        try
        {
            // Every later step works on this resolved folder, so a lookup that returns null ends
            // the request before any header parameter is read.
            IFileFolder fFolder = (IFileFolder)filefolderService.getObjectFromPlmObject(context, object);
            
            if (null == fFolder)
            {
                String msg = "Could not locate the object based on the information in the request to execute 'comment'";
                
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
                
                return response;
            }
            
            // Identify the user ids
            String userIds = request.getHeader().getParameterValue("users-ids");
            
            // Only a missing parameter stops here; an empty string passes on to UserdataService.
            if (null == userIds)
            {
                String msg = "Could not find the user ids in the request to execute 'comment'";
                
                PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
                
                return response;
            }
            
            // Get the users
            UserdataService userdataService = new UserdataService(UserdataService.class);
            // The raw header value goes to UserdataService unparsed; splitting it into individual
            // ids is that service's job.
            IUser[] users = userdataService.getUsersFromIds(session, userIds);
            
            // IFileFolder.comment takes a Vector, so the array is copied into one sized to the
            // number of users found.
            Vector usersVector = new Vector(users.length);
            
            for (int i = 0; i < users.length; i++)
            {
                usersVector.add(users[i]);
            }
            
            // Get the comment 
            String comment = request.getHeader().getParameterValue("comment");
            // A missing comment becomes the empty string so the folder call always receives text
            // rather than null.
            if (null == comment)
            {
                comment = "";
            }
            
            // Notify originator 
            boolean notifyOriginator = false;
            String strNotifyOriginator = request.getHeader().getParameterValue("notify-originator");
            // Only the exact lowercase text "true" turns the flag on: "TRUE", "yes" or a missing
            // parameter all leave it false, and calling equals on the literal keeps a null value
            // from throwing.
            if (String.valueOf(true).equals(strNotifyOriginator))
            {
                notifyOriginator = true;
            }
            
            // Notify change coordinator
            boolean notifyChangeCoordinator = false;
            String strNotifyChangeCoordinator = request.getHeader().getParameterValue("notify-change-coordinator");
            // Same exact-match rule as above for the change coordinator flag.
            if (String.valueOf(true).equals(strNotifyChangeCoordinator))
            {
                notifyChangeCoordinator = true;
            }
            
            // Notify CCB
            boolean notifyChangeControlBoard = false;
            String strNotifyChangeControlBoard = request.getHeader().getParameterValue("notify-change-control-board");
            // Same exact-match rule for the change control board flag.
            if (String.valueOf(true).equals(strNotifyChangeControlBoard))
            {
                notifyChangeControlBoard = true;
            }
            
            // Add the comment
            fFolder.comment(notifyOriginator, notifyChangeCoordinator, 
                    notifyChangeControlBoard, comment, usersVector);
   
        }
        catch (APIException e)
        {
            // Both catch blocks record the same status, passing the exception where the earlier
            // checks pass a message, and control then falls through to return the response.
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
        }
        catch (PlmException e)
        {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
        }
        
        return response;
    }
}
