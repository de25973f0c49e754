/*
 * Returns the options for a part by delegating the context and request to an ItemGetOptionService
 * created once per handler; the operation argument is unused and the service's response is
 * returned directly.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetOptionService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartGetOptionsHandler extends SdkHandler {
	private ItemGetOptionService getOptionService = new ItemGetOptionService(PartGetOptionsHandler.class);

    public PartGetOptionsHandler() {
        super(PartGetOptionsHandler.class);
    }
	
	public PlmResponse call(PlmContext context, String operation,
			PlmRequest request) {
		return this.getOptionService.getObjectOptions(context, request);
	}
}
