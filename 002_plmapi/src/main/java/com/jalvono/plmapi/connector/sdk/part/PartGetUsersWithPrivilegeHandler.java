/*
 * Checks which of a set of user ids have discover privilege on a part. The call method forwards to
 * getUsersWithPrivilege, which takes the first object in the request and passes it to ItemService
 * together with the 'users-ids' header parameter. The ids the service returns are written back
 * into the response header under the same parameter name. Failures are logged and recorded as
 * error statuses on the response rather than thrown.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Implements the 'get-users-with-privilege' operation
 * Description: Given a set of users, check if each of the users have discover privilege for
 * the specified item.
 */
public class PartGetUsersWithPrivilegeHandler extends SdkHandler {
    private ItemService itemService = new ItemService(PartGetUsersWithPrivilegeHandler.class);

    public PartGetUsersWithPrivilegeHandler() {
        super(PartGetUsersWithPrivilegeHandler.class);
    }
    
    public PlmResponse call(PlmContext context,
            String operation, PlmRequest request) {
        return getUsersWithPrivilege(context, request);
    }
    
	private PlmResponse getUsersWithPrivilege(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmObject obj = null;
		try {
		    // The null and size checks turn a missing or empty object collection into the
		    // PlmException below instead of a NoSuchElementException from next(); any objects
		    // after the first are ignored.
		    if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0)
                obj = (PlmObject) request.getData().getObjects().iterator().next();

            if (null == obj) {
                String msg = "Could not find a PlmObject in the request to execute 'get-users-with-privilege'";
                throw new PlmException(msg);
            }

			// The raw parameter value is handed to the service unparsed.
			String userIds = request.getHeader().getParameterValue("users-ids");
			String[] ids = this.itemService.getUsersWithDiscoverPrivilege(context, userIds, obj);
            response.getHeader().setParameter("users-ids", ids);
		} catch (APIException e) {
            // Both catches record the same status with no message, and obj is null when the
            // request held no object.
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, obj, null, null, null, null, e);
		} catch (PlmException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, obj, null, null, null, null, e);
		}
		
		return response;
	}
}
