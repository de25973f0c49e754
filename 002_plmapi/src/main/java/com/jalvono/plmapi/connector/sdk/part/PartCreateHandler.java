/*
 * Creates parts by delegating to an ItemCreateService built once per handler; unlike most sibling
 * handlers it forwards the operation name along with the context and request.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemCreateService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartCreateHandler extends SdkHandler {
	private ItemCreateService itemService = new ItemCreateService(PartCreateHandler.class);

	public PartCreateHandler() {
		super(PartCreateHandler.class);
	}

	public PlmResponse call(PlmContext context, String operation,
			PlmRequest request) {
		return itemService.createItem(context, operation, request);
	}
}
