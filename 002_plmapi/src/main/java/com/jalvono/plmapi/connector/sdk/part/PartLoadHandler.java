/*
 * Loads part objects by passing the context and request to an ItemService kept for the handler's
 * lifetime and returning its response; the operation argument is ignored.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartLoadHandler extends SdkHandler {
	private ItemService itemService = new ItemService(PartLoadHandler.class);

	public PartLoadHandler() {
		super(PartLoadHandler.class);
	}

	public PlmResponse call(PlmContext context, String operation,
			PlmRequest request) {
		return this.itemService.loadObjects(context, request);
	}
}
