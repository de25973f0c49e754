package com.jalvono.plmapi.connector.sdk.document;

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
 * 
 * DocumentGetUsersWithPrivilegeHandler returns the users who have discover
 * privilege on a Document Object
 * 
 */
public class DocumentGetUsersWithPrivilegeHandler extends SdkHandler {

	/**
	 * Service to execute the function
	 */
	private ItemService itemService;

	/**
	 * 
	 * Constructor
	 * 
	 */
	public DocumentGetUsersWithPrivilegeHandler() {
		// The base handler and the service are both tagged with this class, so status and log
		// output from either one belong to this handler.
		super(DocumentGetUsersWithPrivilegeHandler.class);
		itemService = new ItemService(DocumentGetUsersWithPrivilegeHandler.class);
	}

	/**
	 * Delegate the call to the users with privilege lookup
	 * 
	 * @param context
	 * @param operation
	 * @param request
	 * @return response
	 */

	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		return getUsersWithPrivilege(context, request);
	}

	/**
	 * 
	 * @param context
	 * @param request
	 * @return PlmResponse
	 */
	private PlmResponse getUsersWithPrivilege(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

		PlmObject object = null;

		try {
			// Identify the object
			if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) {
				// Only the first object in the request is used and any others are ignored. The
				// cast expects the collection to hold PlmObject instances.
				object = (PlmObject) request.getData().getObjects().iterator().next();
			}

			// If an object could not be found, autogenerate an error to denote
			// that the PLM has failed
			if (null == object) {
				String msg = "Could not find a PlmObject in the request to execute 'get-users-with-privilege'";
				// This is thrown inside the try so that the PlmException catch turns it into an
				// error status on the response and call returns normally.
				throw new PlmException(msg);
			}

			// Identify the users id
			String userIds = request.getHeader().getParameterValue("users-ids");

			// userIds may be null or empty here. It goes to the service unchecked, unlike
			// FilefolderCommentHandler, which rejects a missing value.
			String[] ids = itemService.getUsersWithDiscoverPrivilege(context, userIds, object);

			// Pass out the ids for the user(s) reference in the parameters
			response.getHeader().setParameter("users-ids", ids);
		} catch (APIException e) {
			// When the error comes from the missing-object check, object is still null and the
			// status is recorded without one.
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, e);
		} catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, e);
		}

		return response;
	}

}
