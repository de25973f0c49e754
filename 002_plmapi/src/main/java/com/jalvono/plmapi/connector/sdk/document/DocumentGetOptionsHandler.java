/*
 * Returns the available options for a document. It hands the context and request to an
 * ItemGetOptionService held for the handler's lifetime and returns its response as is.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetOptionService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetOptionsHandler  extends SdkHandler
{
    private ItemGetOptionService getOptionService = null;
    
    public DocumentGetOptionsHandler()
    {
        super(DocumentGetOptionsHandler.class);
        getOptionService = new ItemGetOptionService(DocumentGetOptionsHandler.class);
    }

    public PlmResponse call(PlmContext plmContext, 
                            String      opNameString, 
                            PlmRequest  plmRequest)
    {
        // The operation name parameter, here called opNameString, is not read; only context and
        // request reach the service.
        return getOptionService.getObjectOptions(plmContext, plmRequest);
    }
}
