/*
 * Handles document deletion by delegating the context and request to an ItemService created in the
 * constructor, and returns the service's response without changes.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentDeleteHandler extends SdkHandler
{
    /**
     * Set once in the constructor and reused for every call on this handler instance.
     */
    private ItemService itemService = null;
    
    public DocumentDeleteHandler()
    {
        super(DocumentDeleteHandler.class);
        itemService = new ItemService(DocumentDeleteHandler.class);
    }

    public PlmResponse call(PlmContext plmContext, 
                            String      opNameStr, 
                            PlmRequest  plmRequest)
    {
        // Handle the delete request using the item service
        return itemService.delete(plmContext, plmRequest);
    }

}
