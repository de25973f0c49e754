/*
 * Fetches the revision-to-CAD data for a document. On each call it creates an
 * ItemGetRevisionToCadService and returns that service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetRevisionToCadService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetRevisionToCadHandler extends SdkHandler
{
    public DocumentGetRevisionToCadHandler()
    {
        super(DocumentGetRevisionToCadHandler.class);
    }

    /**
     * Delegates to the static getClassRCSId, giving instance access to the same constant.
     */
    public String getRCSId()
    {
        return(getClassRCSId());
    }
    public static String getClassRCSId()
    {
        return("$Id: DocumentGetRevisionToCadHandler.java,v 34.2 2007/07/05 20:38:12 devuser Exp $");
    }
    
    public PlmResponse call(PlmContext plmContext, String opNameStr, PlmRequest plmRequest)
    {     
		// The service is not held in a field, so each call gets its own instance built with this
		// handler's class.
		ItemGetRevisionToCadService getRevisionToCadService = new ItemGetRevisionToCadService(DocumentGetRevisionToCadHandler.class);
        return (getRevisionToCadService.getRevisionToCad(plmContext, plmRequest));
    }

}
