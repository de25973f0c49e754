package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemFindService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Implements the 'find' operation
 * Description: This operation is services an incoming query (PlmQuery)
 *     and returns a list of items matching the query
 */
public class PartFindHandler extends SdkHandler {
    private ItemFindService itemService = new ItemFindService(PartFindHandler.class);

    public PartFindHandler() {
        super(PartFindHandler.class);
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        // Searches under the type name "part" and limits results to the parts class.
        return itemService.findObject(context, request, "part", ItemConstants.CLASS_PARTS_CLASS);
    }
}
