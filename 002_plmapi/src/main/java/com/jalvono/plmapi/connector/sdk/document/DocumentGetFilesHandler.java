/*
 * Returns the files related to a document. It passes the context and request to a
 * DocumentFileRelationService built in the constructor and returns that service's response
 * directly.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetFilesHandler extends SdkHandler 
{
	private DocumentFileRelationService documentFileRelationService;

	public DocumentGetFilesHandler() 
	{
		super(DocumentGetFilesHandler.class);
		documentFileRelationService = new DocumentFileRelationService(DocumentGetFilesHandler.class);
	}

	/**
	 * Delegates to the static getClassRCSId, so both return the identical fixed string.
	 */
	public String getRCSId() 
	{
		return (getClassRCSId());
	}
	
	public static String getClassRCSId() 
	{
		return("$Id: DocumentGetFilesHandler.java,v 34.2 2007/07/05 20:38:12 devuser Exp $");
	}

		
	public PlmResponse call(PlmContext plmContext, String opNameStr, PlmRequest plmRequest) 
	{
		// Only the context and request are forwarded; the operation name plays no part in which
		// files are returned.
		return documentFileRelationService.getFiles(plmContext, plmRequest);
	}
}
