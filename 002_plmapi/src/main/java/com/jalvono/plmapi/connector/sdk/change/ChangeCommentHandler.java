/*
 * Adds a comment to a change and sends it to chosen users. comment resolves the change through
 * ChangeService.getEcoFromRequest and turns the "users-ids" header parameter into users through
 * UserdataService. It reads the comment text and three notification flags from header parameters,
 * then calls change.comment once. A missing change or missing user ids, and any APIException or
 * PlmException, end with an error status on the response tied to the request's first object.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.IChange;
import com.jalvono.api.IUser;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Vector;

public class ChangeCommentHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeCommentHandler.class);

  public ChangeCommentHandler()
  {
    super(ChangeCommentHandler.class);
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return comment(context, request);
  }
  
  private PlmResponse comment(PlmContext context, PlmRequest request)
  {
    final PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    PlmObject object = null;
    
    try
    {
      // The first object is kept only so that error statuses can refer to it.
      object = PlmImplHelper.getFirstObject(request);
      final IChange change = changeService.getEcoFromRequest(context, request);
      
      if (null == change)
      {
        String msg = "Could not locate the change object based on the information in the request to execute 'change.comment'";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, PlmException.class.getName(), null, new PlmException(msg));
        return response;
      }
      
      // Missing user ids stop the request, whereas a missing comment only defaults to empty text
      // below.
      String userIds = request.getHeader().getParameterValue("users-ids");
      if (null==userIds)
      {
        String msg = "Could not find the user ids in the request to execute 'change.comment'";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, PlmException.class.getName(), null, new PlmException(msg));
        return response;
      }
      
      UserdataService userdataService = new UserdataService(this.getClass());
      IUser[] users = userdataService.getUsersFromIds( getSession(context), userIds );
      
      // The users are copied in their original order into a Vector, the form in which
      // change.comment receives them.
      Vector usersVector = new Vector(users.length);
      for (int i=0; i < users.length; i++)
      {
        usersVector.add(users[i]);
      }
      
      String comment = request.getHeader().getParameterValue("comment");
      // An absent comment parameter is sent as an empty comment rather than rejected.
      if (null == comment) comment = ""; 
      
      boolean notifyOriginator = false;
      String strNotifyOriginator = request.getHeader().getParameterValue("notify-originator");
      // String.valueOf(true) is "true" and equals is case-sensitive, so only the exact text "true"
      // sets a flag; "TRUE", "yes" or an absent parameter leave it false, and the two flags below
      // follow the same rule.
      if (String.valueOf(true).equals(strNotifyOriginator))
      {
        notifyOriginator = true;
      }
      
      boolean notifyChangeCoordinator = false;
      String strNotifyChangeCoordinator = request.getHeader().getParameterValue("notify-change-coordinator");
      if (String.valueOf(true).equals(strNotifyChangeCoordinator))
      {
        notifyChangeCoordinator = true;
      }
      
      boolean notifyChangeControlBoard = false;
      String strNotifyChangeControlBoard = request.getHeader().getParameterValue("notify-change-control-board");
      if (String.valueOf(true).equals(strNotifyChangeControlBoard))
      {
        notifyChangeControlBoard = true;
      }
      
      change.comment(notifyOriginator, notifyChangeCoordinator, notifyChangeControlBoard, comment, usersVector);
      
    }
    catch (APIException ex)
    {
      String errMessage = ( null == ex.getCause() ? ex.getMessage() : ex.getCause().getMessage() );
      // The exception itself is handed to the status helper, so the response reports it with its
      // class name.
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    catch (PlmException ex)
    {
      String errMessage = ( null == ex.getCause() ? ex.getMessage() : ex.getCause().getMessage() );
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    
    return response;
  }
}
