/*
 * Handles document creation by delegating to an ItemCreateService built in the constructor and
 * returning whatever response it produces.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemCreateService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentCreateHandler extends SdkHandler
{
    private ItemCreateService createService = null;

    public DocumentCreateHandler()
    {
        super(DocumentCreateHandler.class);
        createService = new ItemCreateService(DocumentCreateHandler.class);
    }

    public PlmResponse call(PlmContext plmContext,
                            String     opNameStr, 
                            PlmRequest plmRequest)
    {
        // Unlike most sibling handlers, this one passes opNameStr through to the service along
        // with the context and request.
        return createService.createItem(plmContext, opNameStr, plmRequest);
    }
}
