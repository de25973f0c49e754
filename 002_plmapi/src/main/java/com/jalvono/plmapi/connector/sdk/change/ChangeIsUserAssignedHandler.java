/*
 * Reports whether the session's current user is assigned to a change at its present status. The
 * change comes from the change service using the whole request, and the user comes from the
 * handler's session. The code checks the approvers for that status and, only if no match is found
 * there, the observers. Each entry is either a user, compared directly, or a user group whose
 * users table is walked. The answer goes into the response header "user-is-assigned" as "true" or
 * "false". A missing change, or an API or PLM exception, yields an error status instead.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRoutable;
import com.jalvono.api.IStatus;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.IUserGroup;
import com.jalvono.api.UserGroupConstants;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

public class ChangeIsUserAssignedHandler extends SdkHandler
{


  private ChangeService changeService = new ChangeService(ChangeIsUserAssignedHandler.class);
  
	public ChangeIsUserAssignedHandler()
	{
		super(ChangeIsUserAssignedHandler.class);
	}
	
	@Override
	public PlmResponse call(PlmContext context, String methodId,
			PlmRequest request)
	{
		return isUserAssigned(context, request);
	}

	private PlmResponse isUserAssigned(PlmContext context, PlmRequest request)
	{
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmObject object = null;
	    try
	    {
	      // Fetched only so that the error statuses in the catch blocks can point at the request's
	      // first object; the change itself is resolved separately on the next line.
	      object = PlmImplHelper.getFirstObject(request);
	      IChange change = changeService.getEcoFromRequest(context, request);
	      if (null == change)
	      {
	        String msg = "Could not locate the change object based on the information in the request to execute 'change.isuserassigned'";
	        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_ISUSERASSIGNED",
	            PlmException.class.getName(), null, new PlmException(msg));
	        return response;
	      }

		    IUser user = getSession(context).getCurrentUser();
		    
				IRoutable route = (IRoutable)change;
				IStatus stat = route.getStatus();
				boolean userAssigned= false;
				// A change with no current status skips both searches, so the header is still set,
				// to "false".
				if (stat != null) {
					IDataObject[] app = route.getApproversEx(stat);
					// The !userAssigned guard ends the scan at the first match. Entries that are
					// neither users nor user groups are ignored.
					for (int inx=0;!userAssigned && inx<app.length;inx++) {
						if (app[inx] instanceof IUser) {
							if (user.equals(app[inx]))
								userAssigned = true;
						} else if (app[inx] instanceof IUserGroup) {
							IUserGroup grp = (IUserGroup)app[inx];
							// Group membership is read one level deep: each referent of the
							// group's users table is cast to IUser and compared. So a current user
							// who belongs to a group listed as an approver gives "true" without
							// being listed directly.
							ITable grpUsers = grp.getTable(UserGroupConstants.TABLE_USERS);
							@SuppressWarnings("rawtypes")
							Iterator i = grpUsers.getReferentIterator();
							while (!userAssigned && i.hasNext()) {
								IUser grpuser = (IUser)i.next();
								if (user.equals(grpuser)) 
									userAssigned = true;
							}
						}
					}
					// Observers are consulted only as a fallback, for the same status and with the
					// same user and group rules.
					if (!userAssigned) {
						IDataObject[] obs = route.getObserversEx(route.getStatus());
						for (int inx=0;!userAssigned && inx<obs.length;inx++) {
							if (obs[inx] instanceof IUser) {
								if (user.equals(obs[inx]))
									userAssigned = true;
							} else if (obs[inx] instanceof IUserGroup) {
								IUserGroup grp = (IUserGroup)obs[inx];
								ITable grpUsers = grp.getTable(UserGroupConstants.TABLE_USERS);
								@SuppressWarnings("rawtypes")
								Iterator i = grpUsers.getReferentIterator();
								while (!userAssigned && i.hasNext()) {
									IUser grpuser = (IUser)i.next();
									if (user.equals(grpuser)) 
										userAssigned = true;
								}
							}
						}
					} 

				}
				response.getHeader().setParameter("user-is-assigned", String.valueOf(userAssigned));

	    }
	    catch (APIException ex)
	    {
	      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null,
	          ex.getClass().getName(), null, ex);
	      return response;
	    }
	    catch (PlmException ex)
	    {
	      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null,
	          ex.getClass().getName(), null, ex);
	      return response;
	    }
      return response;

	}

}
