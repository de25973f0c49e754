/*
 * Handles assigning files to a document by passing the context and request to a
 * DocumentFileRelationService created in the constructor and returning its response as is.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentAssignfilesHandler extends SdkHandler 
{
	// Non-transient fields
	private DocumentFileRelationService fileRelationService;

	public DocumentAssignfilesHandler()
	{
		super(DocumentAssignfilesHandler.class);
		fileRelationService = new DocumentFileRelationService(DocumentAssignfilesHandler.class);
	}

	public PlmResponse call(PlmContext plmContext,
			String opNameStr,
			PlmRequest plmRequest)
	{
		// The operation name is not used; every call takes the same associateWithFile path.
		return fileRelationService.associateWithFile(plmContext, plmRequest);
	}
}
