/*
 * Handles creation of a change-to-item relation by having the change service update the affected
 * items of the relation's parent. The object the service returns is added to the response data. A
 * PLM or API exception is recorded as an error status with a fixed message, and the response is
 * returned either way.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.handler.SdkRelationHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeItemRelationCreateHandler extends SdkRelationHandler {

	public ChangeItemRelationCreateHandler() {
		super(ChangeItemRelationCreateHandler.class);
	}

	@Override
	public PlmResponse call(PlmContext context, String methodCode,
			PlmHeader header, PlmRelation relation) {
		// A relation call carries no request, so one is built from the header alone to give the
		// response its context.
		PlmRequest request = PlmImplHelper.createRequest(header, null);
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		ChangeService service = new ChangeService(ChangeItemRelationCreateHandler.class);
		PlmObject object;
		try {
			// Only the relation's parent is passed to the service. Its result reaches the response
			// only if the service returns without an exception.
			object = service.updateAffectedItems(context, relation.getParent(), true);
			response.getData().addObject(object);
		} catch (PlmException ex) {
			String msg = "Error while executing create on change-item-relation";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null,
					msg, null, null, null, ex);
		} catch (APIException ex) {
			String msg = "Error while executing create on change-item-relation";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null,
					msg, null, null, null, ex);
		}
		return response;
	}

}
