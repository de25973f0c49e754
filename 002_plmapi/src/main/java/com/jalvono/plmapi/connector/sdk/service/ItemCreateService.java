package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IDataObject;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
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
 * Service supporting the 'create' operation of items (parts and documents).
 */
public class ItemCreateService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemCreateService(Class aNotifierClass) {
		super(aNotifierClass);
	}

	/**
	 * The create operation. Each object of the request is created in its mapped subclass (or the
	 * one of its "subclass" option), with a generated number when it has none, and is answered
	 * as read back from PLM, with the relations it carries created as by create-structure.
	 * @param context The context.
	 * @param operation The operation name (not used).
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse createItem(PlmContext context, String operation, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmData resultData = response.getData();
		PlmObject object = null;
		try {
			Collection objects = request.getData().getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					object = (PlmObject) iter.next();
					IDataObject dataObject = create(context, object);
					if (object.hasRelations()) {
						createRelations(context, object, false);
					}
					PlmObject result = PlmFactory.createObject(object.getEntity().getName());
					resultData.addObject(getPlmObject(context, dataObject, result));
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
