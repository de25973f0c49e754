package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemFindService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Document search handler. It passes the entity of the request's object ("document" or
 * "cad-model") and the documents class constant to the shared item find service.
 */
public class DocumentFindHandler extends SdkHandler
{
    private ItemFindService findService = null;

    public DocumentFindHandler()
    {
        super(DocumentFindHandler.class);
        findService = new ItemFindService(DocumentFindHandler.class);
    }

    public PlmResponse call(PlmContext plmContext, 
                            String      opNameStr, 
                            PlmRequest  plmRequest)
    {
        // Invoke the find method on the find service. 
        // The find service's response is returned unchanged.
        return findService.findObject(plmContext, plmRequest, PlmImplHelper.getFirstObject(plmRequest).getEntity().getName(),
                ItemConstants.CLASS_DOCUMENTS_CLASS);
    }
}
