package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * Service supporting the 'create-structure' operation of items (parts and documents).
 */
public class ItemCreateStructureService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemCreateStructureService(Class aNotifierClass) {
		super(aNotifierClass);
	}

	/**
	 * The create-structure operation: the BOM relations of each object of the request are
	 * written by ItemService.createRelations, which creates the parent and the children that do
	 * not exist yet. BOM rows not sent are removed unless the header parameter "delete-rows" is
	 * exactly "false".
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse createStructure(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmData resultData = response.getData();
		boolean deleteRows = !String.valueOf(false).equals(request.getHeader().getParameterValue("delete-rows"));
		PlmObject object = null;
		try {
			Collection objects = request.getData().getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					object = (PlmObject) iter.next();
					resultData.addObject(createRelations(context, object, deleteRows));
				}
			}
		}
		catch (APIException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		}
		return response;
	}
}
