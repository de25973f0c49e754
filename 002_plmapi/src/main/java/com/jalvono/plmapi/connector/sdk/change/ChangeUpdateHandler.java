/*
 * Handles the change update operation by passing the context and request to a new ChangeService on
 * each call and returning its response unchanged; the operation name is not used.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeUpdateHandler extends SdkHandler
{	
	public ChangeUpdateHandler()
	{
		super(ChangeUpdateHandler.class);
	}

	public PlmResponse call(final PlmContext context, final String operation, final PlmRequest request)
	{
		ChangeService service = new ChangeService(ChangeUpdateHandler.class);
		return service.update(context, request);
	}

}
