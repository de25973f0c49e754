/*
 * Filters a list of users down to those holding a given privilege on a change.
 * getUsersWithPrivilege resolves the change from the request and turns the "users-ids" header
 * parameter into users through UserdataService. It asks ChangeService.hasPrivilege which of them
 * hold privilege 23 on the change and writes the resulting ids back under "users-ids" in the
 * response header. A missing change or missing ids give an error status tied to no object and
 * carrying the source "PLMAPI". Exceptions give an error tied to the request's first object.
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

public class ChangeGetUsersWithPrivilegeHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeGetUsersWithPrivilegeHandler.class);

  public ChangeGetUsersWithPrivilegeHandler()
  {
    super(ChangeGetUsersWithPrivilegeHandler.class);
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return getUsersWithPrivilege(context, request);
  }
  
  private PlmResponse getUsersWithPrivilege(PlmContext context, PlmRequest request)
  {
    final PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    PlmObject object = null;
    
    try
    {
      // The first object is kept only so that exception statuses can refer to it.
      object = PlmImplHelper.getFirstObject(request);
      final IChange change = changeService.getEcoFromRequest(context, request);
      
      if (null == change)
      {
        String msg = "Could not locate the change object based on the information in the request to execute 'get-users-with-privilege'";
        // Unlike the exception paths, this status carries no object and uses the source "PLMAPI".
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
        return response;
      }
      
      String userIds = request.getHeader().getParameterValue("users-ids");
      if (null==userIds)
      {
        String msg = "Could not find the user ids in the request to execute 'get-users-with-privilege'";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
        return response;
      }
            
      UserdataService userdataService = new UserdataService(this.getClass());
      IUser[] users = userdataService.getUsersFromIds( getSession(context), userIds );
      
      // Keep only the users holding privilege 23 on the change
      String[] ids = changeService.hasPrivilege(users, 23, change);
      // The filtered ids go back under the same parameter name the request used, so a caller reads
      // the result where it sent the input.
      response.getHeader().setParameter("users-ids", ids);
    }
    catch (APIException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    catch (PlmException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    
    return response;
  }
}
