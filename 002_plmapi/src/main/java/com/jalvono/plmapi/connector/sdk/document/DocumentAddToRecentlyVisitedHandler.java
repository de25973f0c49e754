/*
 * Handles the add-to-recently-visited operation for documents. It forwards the context and request
 * to an ItemService built once in the constructor and returns that service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentAddToRecentlyVisitedHandler extends SdkHandler
{
    private ItemService itemService = null;

    public DocumentAddToRecentlyVisitedHandler()
    {
        super(DocumentAddToRecentlyVisitedHandler.class);
        itemService = new ItemService(DocumentAddToRecentlyVisitedHandler.class);
    }

    /**
     * Delegates to the static getClassRCSId, so the same fixed identifier is available with or
     * without an instance.
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }

    public static String getClassRCSId()
    {
        return("$Id: DocumentAddToRecentlyVisitedHandler.java,v 34.4 2007/07/05 20:38:12 devuser Exp $");
    }

    public PlmResponse call(PlmContext plmContext, 
                            String      opNameStr, 
                            PlmRequest  plmRequest)
    {
        // opNameStr is ignored; the response, including any error status, comes entirely from the
        // service.
        return itemService.addToRecentlyVisited(plmContext, plmRequest);
    }
}
