/*
 * Handles structure creation for documents by forwarding the request to an
 * ItemCreateStructureService held for the handler's lifetime and returning its response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemCreateStructureService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentCreateStructureHandler extends SdkHandler {
	private ItemCreateStructureService createStructureService = null;

	public DocumentCreateStructureHandler() {
		super(DocumentCreateStructureHandler.class);
		createStructureService = new ItemCreateStructureService(DocumentCreateStructureHandler.class);
	}

	/**
	 * Returns the same fixed string as the static getClassRCSId.
	 */
	public String getRCSId() {
		return getClassRCSId();
	}

	public static String getClassRCSId() {
		return ("$Id: DocumentCreateStructureHandler.java,v 34.5 2007/07/05 20:38:12 devuser Exp $");
	}

	public PlmResponse call(PlmContext plmContext, String opNameStr, PlmRequest plmRequest) {
		// The operation name is dropped; only the context and request reach createStructure.
		return createStructureService.createStructure(plmContext, plmRequest);
	}
}
