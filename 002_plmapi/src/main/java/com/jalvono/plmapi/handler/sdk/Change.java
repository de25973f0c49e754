package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.change.ChangeRemoveAffectedItemsHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.xml.XmlException;

/**
 * Legacy handler for changes. The work is done by ChangeService and the
 * ChangeRemoveAffectedItemsHandler.
 */
public class Change implements PlmObjectHandler {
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
		return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported");
	}

	/**
	 * Adds the items of the change-item relations of the object to the affected items of its
	 * change, which is created when it does not exist.
	 */
	public void updateAffectedItems(PlmContext context, IAgileSession session, PlmObject object)
			throws APIException, PlmException, XmlException {
		mChangeService.updateAffectedItems(context, object, true);
	}

	/**
	 * Removes the items of the relations of the change object in the request from the affected
	 * items of the change.
	 */
	public PlmResponse deleteFromChange(PlmContext context, PlmRequest request) {
		return new ChangeRemoveAffectedItemsHandler().call(context, request.getHeader().getOperationName(), request);
	}
}
