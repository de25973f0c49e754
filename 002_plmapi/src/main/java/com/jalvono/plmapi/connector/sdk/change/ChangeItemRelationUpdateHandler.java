/*
 * Acknowledges an update of a change-to-item relation without calling the PLM system. It builds a
 * response from the header and echoes the relation's parent object back in the response data.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.handler.SdkRelationHandler;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeItemRelationUpdateHandler extends SdkRelationHandler {

	public ChangeItemRelationUpdateHandler() {
		super(ChangeItemRelationUpdateHandler.class);
	}

	@Override
	public PlmResponse call(PlmContext context, String methodCode,
			PlmHeader header, PlmRelation relation) {
		// This request has no data; it exists only to seed the response.
		PlmRequest request = PlmImplHelper.createRequest(header, null);
		PlmResponse response = PlmImplHelper.createResponse(request);
		response.getData().addObject(relation.getParent());
		return response;
	}

}
