package com.jalvono.plmapi.connector.sdk.userdata;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;

public class UserdataUpdateHandler extends SdkHandler {
	
	/**
	 * Constructor.
	 */
	public UserdataUpdateHandler() {
		super(UserdataUpdateHandler.class);
	}
	
	/**
	 * Updates the user data described by the request.
	 * 
	 * @param context
	 * @param operation
	 * @param request
	 * @return the response of the user data service
	 */
	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		// A new service is built on every call; the operation argument is ignored, so every
		// operation this handler receives becomes a user data update.
		UserdataService service = new UserdataService(UserdataUpdateHandler.class);
		return service.updateUserData(context, request);
	}
}
