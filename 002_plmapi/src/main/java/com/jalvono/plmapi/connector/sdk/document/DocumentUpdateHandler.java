/*
 * Updates a Document by passing the request straight to an ItemService that the constructor
 * creates once and every later call reuses; the service's response is returned unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentUpdateHandler
extends SdkHandler
{
	private ItemService itemService;
    
    public DocumentUpdateHandler()
    {
        super(DocumentUpdateHandler.class);
        itemService = new ItemService(DocumentUpdateHandler.class);
    }    
    
    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        return itemService.update(context, request);
    }
}
