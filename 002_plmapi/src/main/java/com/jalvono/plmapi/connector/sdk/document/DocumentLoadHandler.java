package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * 
 * DocumentLoadHandler loads the Document Objects named in the request
 * 
 */
public class DocumentLoadHandler extends SdkHandler {
    
	/**
     * Service to execute the function
     */
    private ItemService itemService;

    public DocumentLoadHandler() {
        super(DocumentLoadHandler.class);
        itemService = new ItemService(DocumentLoadHandler.class);
    }

    /**
     * Delegate the call to the load service
     */
    
    public PlmResponse call(PlmContext context,String operation, PlmRequest request) {
        
        // The whole request is handed to the load service unchanged. The operation name is not
        // used and no validation happens here.
        return itemService.loadObjects(context,request);
        
    }
}
