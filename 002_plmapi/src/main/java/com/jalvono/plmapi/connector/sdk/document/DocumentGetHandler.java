/*
 * Fetches a document object. It delegates to an ItemGetService constructed with this handler's
 * class and returns the service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetHandler  extends SdkHandler
{
    private ItemGetService itemService = null;
    
    public DocumentGetHandler()
    {
        super(DocumentGetHandler.class);
        itemService = new ItemGetService(DocumentGetHandler.class);
    }
    
    public PlmResponse call(PlmContext plmContext, 
                            String      opNameStr, 
                            PlmRequest  plmRequest)

    {
        // opNameStr is ignored; every call on this handler goes through getItemObject.
        return itemService.getItemObject(plmContext, plmRequest);
    }
}
