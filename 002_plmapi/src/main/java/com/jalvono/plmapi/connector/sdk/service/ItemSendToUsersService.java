/*
 * Sends one object, the first in the request, to the users named in the "users-ids" header
 * parameter, with the optional "comment" parameter as the message. Each missing input (object,
 * backing data object, user ids) is reported as its own error status and ends the call early. User
 * ids are turned into user objects by UserdataService.getUsersFromIds. Any API or PLM exception
 * from that lookup or from the send is recorded against the object.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IUser;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Service supporting the 'item-send-to-users' operation.
 */
public class ItemSendToUsersService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemSendToUsersService(Class aNotifierClass) {
		super(aNotifierClass);
	}
	
	/**
	 * The item-send-to-users operation.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse sendToUsers(final PlmContext context, final PlmRequest request) {
		
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		// Taken before any check or try, so a failure here is not turned into an error status.
		IAgileSession session = getSession(context);
		PlmObject object = null;
		// Only the first object is used; any further objects in the request are ignored.
		if ( null != request.getData().getObjects() && request.getData().getObjects().size() > 0 ) {
			object = (PlmObject) request.getData().getObjects().iterator().next();
		}
		
		// Reported without an object reference, since there is none to attach it to.
		if ( null == object ) {
			String msg = "Could not find a PlmObject in the request to execute 'sendtousers'";
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
			return response;
		}
		
		try {
			IAgileObject agObject = getObjectFromPlmObject(context, object);
			// An object that cannot be resolved ends the call with an error tied to the request
			// object.
			if ( null == agObject ) {
				String msg = "Could not locate the object based on the information in the request to execute 'sendtousers'";
				PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}
			
			// The parameter must be present; how its text is split into ids is left to
			// getUsersFromIds.
			String userIds = request.getHeader().getParameterValue("users-ids");
			if ( null == userIds ) {
				String msg = "Could not find the user ids in the request to execute 'sendtousers'";
				PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}
			
			// A new UserdataService is created for each call, with this service's class as its
			// notifier class.
			UserdataService userdataService = new UserdataService(this.getClass());
			// Failures while resolving users surface as the exceptions caught below.
			IUser users[] = userdataService.getUsersFromIds(session, userIds);
			
			String comment = request.getHeader().getParameterValue("comment");
			// A missing comment is sent as an empty string.
			if ( null == comment ) {
				comment = "";
			}
			
			((IDataObject)agObject).send(users, comment);
		}
		catch (APIException e) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		
		// A successful send adds no status of its own.
		return response;
	}
	
}
