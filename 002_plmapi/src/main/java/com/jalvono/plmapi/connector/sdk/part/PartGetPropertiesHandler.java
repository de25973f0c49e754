/*
 * Fetches a part's property values through an ItemGetPropertiesService that is built in the
 * constructor after the superclass is set up, and returns the service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetPropertiesService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Handles the 'get-properties' operation
 * Description: retrieves the values of properties of an item
 */
public class PartGetPropertiesHandler extends SdkHandler {
    /**
     * Starts null and is assigned in the constructor, so it is set before any call can run.
     */
    private ItemGetPropertiesService service = null;

    public PartGetPropertiesHandler() {
        super(PartGetPropertiesHandler.class);
        service = new ItemGetPropertiesService(PartGetPropertiesHandler.class);
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        return this.service.getProperties(context, request);
    }
}
