/*
 * Deletes parts by passing the context and request to an ItemService kept for the handler's
 * lifetime; the operation name is ignored and the service's response is returned as is.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartDeleteHandler extends SdkHandler {
	private ItemService itemService = new ItemService(PartDeleteHandler.class);

	public PartDeleteHandler() {
        super(PartDeleteHandler.class);
    }

	public PlmResponse call(PlmContext context, String operation,
			PlmRequest request) {
		return this.itemService.delete(context, request);
	}
}
