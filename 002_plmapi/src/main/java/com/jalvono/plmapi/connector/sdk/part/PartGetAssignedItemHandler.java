package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Implements the 'get-assigned-item' operation for a CAD document
 * Description: Used to retrieve a part associated to a specified CAD document
 */
public class PartGetAssignedItemHandler extends SdkHandler {
    /**
     * Each handler instance gets its own service, tagged with this class.
     */
    private ItemService itemService = new ItemService(PartGetAssignedItemHandler.class);

    public PartGetAssignedItemHandler() {
        super(PartGetAssignedItemHandler.class);
    }

    /**
     * Returns the static identifier, so an instance and the class report the same value.
     */
    public String getRCSId() {
        return getClassRCSId();
    }

    public static String getClassRCSId() {
        return "$Id: PartGetAssignedItemHandler.java,v 34.4 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        // The whole request goes to getAssociatedParentItem, which builds the response.
        return itemService.getAssociatedParentItem(context, request);
    }
}
