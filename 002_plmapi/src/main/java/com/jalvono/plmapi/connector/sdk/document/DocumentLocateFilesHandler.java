package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Returns the files of a Document without changing their check-out status.
 * DocumentLocateAndCheckoutHandler calls the same service method as its first step.
 */
public class DocumentLocateFilesHandler
extends SdkHandler
{
	/**
     * This service will do an action on the perspective of Document and File
     * File Relation
     */
    private DocumentFileRelationService documentFileRelationService;
    
    /**
     * 
     * Constructor
     * 
     */
    public DocumentLocateFilesHandler()
    {
        super(DocumentLocateFilesHandler.class);
        documentFileRelationService = new DocumentFileRelationService(DocumentLocateFilesHandler.class);
    }
    
    /**
     * Return the RCS ID of this class
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }

    /**
     * Return the RCS ID of this class
     */
    public static String getClassRCSId()
    {
        return "$Id: DocumentLocateFilesHandler.java,v 34.4 2007/07/05 20:38:12 jdoe Exp $";
    }

    /**
     * Delegate the call to the locate files service
     * 
     * @param context
     * @param operation
     * @param request
     * @return
     */
    public PlmResponse call(final PlmContext context, final String operation, final PlmRequest request)
    {
        // The operation name is not used. The request passes to the service as given.
        return documentFileRelationService.locateFiles(context, request);
    }
}
