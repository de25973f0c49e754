package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.change.ChangeGetAffectedItemsHandler;
import com.jalvono.plmapi.connector.sdk.change.ChangeRemoveAffectedItemsHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlException;

import java.util.Iterator;

/**
 * Legacy handler for changes. The work is done by ChangeService and the change handlers.
 */
public class Change implements PlmObjectHandler {
	private static final Logger LOGGER = Trace.getLogger(Change.class);
	private ChangeService mChangeService = new ChangeService(Change.class);

	public Change() {
	}

	/**
	 * Action names match case-insensitively. An unknown action returns an error response.
	 */
	public PlmResponse execute(PlmContext context, String action, PlmRequest request) {
		if ("deletefromchange".equalsIgnoreCase(action)) {
			return deleteFromChange(context, request);
		}
		if ("affecteditems".equalsIgnoreCase(action)) {
			return new ChangeGetAffectedItemsHandler().call(context, request.getHeader().getOperationName(), request);
		}
		if ("updateitems".equalsIgnoreCase(action)) {
			return updateItems(context, request);
		}
		return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported");
	}

	/**
	 * Adds the items of the change-item relations of the object to the affected items of its
	 * change, which is created when it does not exist.
	 *
	 * @return the change as stored, with its affected items
	 */
	public PlmObject updateAffectedItems(PlmContext context, IAgileSession session, PlmObject object)
			throws APIException, PlmException, XmlException {
		return mChangeService.updateAffectedItems(context, object, true);
	}

	/**
	 * Updates the affected items of each change object of the request; the first failure stops
	 * the rest and is answered as an error.
	 */
	PlmResponse updateItems(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmObject object = null;
		try {
			for (Iterator it = request.getData().getObjects().iterator(); it.hasNext();) {
				object = (PlmObject) it.next();
				response.getData().addObject(updateAffectedItems(context, null, object));
			}
		} catch (APIException | PlmException | XmlException e) {
			PlmSdkStatusHelper.addErrorStatus(LOGGER, response, object, null, null, e.getClass().getName(), null, e);
		}
		return response;
	}

	/**
	 * Removes the items of the relations of the change object in the request from the affected
	 * items of the change.
	 */
	public PlmResponse deleteFromChange(PlmContext context, PlmRequest request) {
		return new ChangeRemoveAffectedItemsHandler().call(context, request.getHeader().getOperationName(), request);
	}
}
