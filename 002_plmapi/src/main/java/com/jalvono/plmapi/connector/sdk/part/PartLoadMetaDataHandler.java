/*
 * Loads meta data by calling ItemLoadMetaDataService with the context, the request and
 * ItemConstants.CLASS_PARTS_CLASS. Because the class constant is fixed here, the incoming request
 * does not choose the class, and the operation name is not used.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemLoadMetaDataService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Handles the 'load-meta-data' operation
 */
public class PartLoadMetaDataHandler extends SdkHandler {
    private ItemLoadMetaDataService itemService = new ItemLoadMetaDataService(PartLoadMetaDataHandler.class);

    public PartLoadMetaDataHandler() {
        super(PartLoadMetaDataHandler.class);
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        return itemService.loadMetaData(context, request, ItemConstants.CLASS_PARTS_CLASS);
    }
}
