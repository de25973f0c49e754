/*
 * Serves the 'add-to-recently-visited' operation by passing the context and request to one
 * ItemService held by the handler and returning that service's response unchanged. The operation
 * name is not forwarded, so the handler behaves the same under any operation it is registered for.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Implements the 'add-to-recently-visited' operation
 * Description: Adds an item to the users 'recently visited' list
 */
public class PartAddToRecentlyVisitedHandler extends SdkHandler {
    private ItemService itemService = new ItemService(PartAddToRecentlyVisitedHandler.class);

    public PartAddToRecentlyVisitedHandler() {
        super(PartAddToRecentlyVisitedHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    /**
     * Static so the fixed id can be read without an instance; getRCSId returns this same string.
     */
    public static String getClassRCSId() {
        return "$Id: PartAddToRecentlyVisitedHandler.java,v 34.4 2007/07/05 21:01:16 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        return itemService.addToRecentlyVisited(context, request);
    }
}
