package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Service supporting the 'get-properties' operation of items (parts and documents). The
 * configured tables are added by addConfiguredTables, inherited from DataObjectService.
 */
public class ItemGetPropertiesService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemGetPropertiesService(Class aNotifierClass) {
		super(aNotifierClass);
	}

	/**
	 * The get-properties operation: the objects of the request are loaded from PLM (loadObjects)
	 * and then get their options (ItemGetOptionService.getObjectOptions). A failed load is
	 * answered as it is.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse getProperties(PlmContext context, PlmRequest request) {
		PlmResponse response = loadObjects(context, request);
		if (!response.getStatus().isSuccess()) {
			return response;
		}
		PlmRequest optionsRequest = PlmImplHelper.createRequest(response, request.getHeader().getOperationName(), true, true);
		return new ItemGetOptionService(getClass()).getObjectOptions(context, optionsRequest);
	}
}
