/*
 * Serves a load-metadata request for Documents by passing the context and request to an
 * ItemLoadMetaDataService created once in the constructor and reused by every call on this
 * handler.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemLoadMetaDataService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentLoadMetaDataHandler
    extends SdkHandler 
{
    private ItemLoadMetaDataService dataService;
        
    public DocumentLoadMetaDataHandler()
    {
        super(DocumentLoadMetaDataHandler.class);
        dataService = new ItemLoadMetaDataService(DocumentLoadMetaDataHandler.class);
    }

    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        // The Documents class constant is the only Document-specific input; everything else is
        // left to the shared metadata service.
        return dataService.loadMetaData(context, request, ItemConstants.CLASS_DOCUMENTS_CLASS);
    }
}
