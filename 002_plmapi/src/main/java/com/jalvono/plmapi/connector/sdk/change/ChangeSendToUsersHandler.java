/*
 * Sends a change to a set of users. The change is found through ChangeService from the request,
 * and the "users-ids" header parameter is turned into SDK users through UserdataService and the
 * context's session. The change is then sent to those users with the optional "comment" parameter.
 * Lookup failures and API or PLM exceptions are not thrown; they are added as error statuses to
 * one response, which is always returned.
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

public class ChangeSendToUsersHandler extends SdkHandler
{
    /**
     * One service instance is created with the handler and reused for every request it handles.
     */
    private ChangeService changeService = new ChangeService(ChangeSendToUsersHandler.class);

	public ChangeSendToUsersHandler()
	{
		super(ChangeSendToUsersHandler.class);
	}

	/**
	 * The operation name is ignored, so every call routed here performs the send.
	 */
	public PlmResponse call(final PlmContext context, final String operation, final PlmRequest request)
	{
		return sendToUsers(context, request);
	}

	private PlmResponse sendToUsers(final PlmContext context, final PlmRequest request)
	{
		// The response is created before any step so that every early return and catch block adds
		// its status to the same object.
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmObject object = null;
		try
		{
			// Declared outside the try so the catch blocks can attach it to the error status; it
			// stays null if this call itself throws.
			object = PlmImplHelper.getFirstObject(request);
			IChange change = changeService.getEcoFromRequest(context, request);
			if (null == change)
			{
				String msg = "Could not locate the change object based on the request.";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_SENDTOUSER", PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}
			
			String userIds = request.getHeader().getParameterValue("users-ids");
			// Without user ids nothing is sent, and the change found above is left unchanged.
			if (null == userIds)
			{
				String msg = "Could not find the user ids in the request to execute 'change.sendtousers'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_SENDTOUSER", PlmException.class.getName(), null, new PlmException(msg));
				return response;				
			}

			UserdataService userdataService = new UserdataService(this.getClass());
			IUser[] users = userdataService.getUsersFromIds(getSession(context), userIds);
			
			String comment = request.getHeader().getParameterValue("comment");
			// An absent comment becomes the empty string, so send always receives a non-null
			// comment.
			if (null == comment)
			{
			    comment = "";
			}
			
			change.send(users, comment);
			
		} 
		catch (APIException ex)
		{
			// This also covers failures raised by send itself, reported against the request's
			// first object.
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
		} 
		catch (PlmException ex)
		{
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
		}
		return response;
	}
}
