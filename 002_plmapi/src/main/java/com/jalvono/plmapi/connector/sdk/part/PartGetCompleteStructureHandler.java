/*
 * Answers 'get-complete-structure' by delegating to ItemService.getCompleteStructure with the
 * context and request. The service builds the response, and the operation name is not passed on.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Implements the 'get-complete-structure' operation
 */
public class PartGetCompleteStructureHandler extends SdkHandler {
    private ItemService itemService = new ItemService(PartGetCompleteStructureHandler.class);

    public PartGetCompleteStructureHandler() {
        super(PartGetCompleteStructureHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    public static String getClassRCSId() {
        return "$Id: PartGetCompleteStructureHandler.java,v 34.4 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        // The plain structure handler differs from this one: it calls getStructure with an extra
        // fixed true flag instead.
        return itemService.getCompleteStructure(context, request);
    }
}
