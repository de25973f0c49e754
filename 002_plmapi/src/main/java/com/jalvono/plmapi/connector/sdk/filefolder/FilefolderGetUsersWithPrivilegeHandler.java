/*
 * For the first object in the request, passes the "users-ids" header value and that object to
 * FilefolderService.getUsersWithDiscoverPrivilege and writes the returned ids back into the
 * response under the same parameter name. A missing object is reported before the service is
 * touched. Any APIException or PlmException from the service becomes an error status on the
 * response instead of being thrown.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * 
 * FilefolderGetUsersWithPrivilegeHandler returns the users who have discover
 * privilege on a Filefolder Object
 * 
 */
public class FilefolderGetUsersWithPrivilegeHandler extends SdkHandler {

	private FilefolderService filefolderService;

	public FilefolderGetUsersWithPrivilegeHandler() {
		super(FilefolderGetUsersWithPrivilegeHandler.class);
		filefolderService = new FilefolderService(FilefolderGetUsersWithPrivilegeHandler.class);
	}

	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		return getUsersWithPrivilege(context, request);
	}

	private PlmResponse getUsersWithPrivilege(PlmContext context, PlmRequest request) {
		// The response exists before any check so the early return and both catch blocks can
		// attach their error to it.
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

		PlmObject object = null;

		// Identify the object
		if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) {
			// Only the first object the iterator yields is used; any further objects in the
			// request are ignored.
			object = (PlmObject) request.getData().getObjects().iterator().next();
		}

		// If an object could not be found, autogenerate an error to denote that the PLM has failed
		if (null == object) {
			String msg = "Could not find a PlmObject in the request to execute 'get-users-with-privilege'";

			// The object passed here is still null, since this branch runs only when no object was
			// found.
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null,
					null);

			return response;
		}

		// Identify the users id
		String userIds = request.getHeader().getParameterValue("users-ids");

		// The user ids, read just above, are not checked for null, so a missing parameter reaches
		// the service as null.
		try {
			// The result is stored under "users-ids", the same key the caller sent, so the caller
			// reads results back under that name.
			String[] ids = filefolderService.getUsersWithDiscoverPrivilege(context, userIds, object);

			// Pass out the ids for the user(s) reference in the parameters
			response.getHeader().setParameter("users-ids", ids);
		}
		catch (APIException e) {
			// Both catch blocks record the same status, tied to the object, with the exception
			// given where the missing-object branch gives a message.
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
		}

		return response;
	}

}
