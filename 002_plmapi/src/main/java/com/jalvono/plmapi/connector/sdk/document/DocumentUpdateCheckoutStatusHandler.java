/*
 * Changes the checkout status of a Document's files by forwarding the request to a
 * DocumentFileRelationService built in the constructor. The handler adds no checks of its own and
 * returns the service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentUpdateCheckoutStatusHandler
    extends SdkHandler
{
    private DocumentFileRelationService documentFileRelationService;
    
    public DocumentUpdateCheckoutStatusHandler()
    {
        super(DocumentUpdateCheckoutStatusHandler.class);
        // One service is created per handler and reused by every call made on this instance.
        documentFileRelationService = new DocumentFileRelationService(DocumentUpdateCheckoutStatusHandler.class);
    }
    
    /**
     * Forwards to the static accessor so instance and class lookups return the same identifier.
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }
      
    static public String getClassRCSId()
    {
        return "$Id: DocumentUpdateCheckoutStatusHandler.java,v 34.6 2007/07/05 20:38:12 jdoe Exp $";
    }
    
    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        return documentFileRelationService.changeCheckOutStatus(context, request);
    }
}
