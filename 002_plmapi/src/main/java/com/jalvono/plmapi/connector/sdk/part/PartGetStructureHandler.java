/*
 * Returns a part's structure by calling ItemService.getStructure with the context, the request and
 * a fixed true flag, using one service held per handler.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartGetStructureHandler extends SdkHandler {
    private ItemService itemService = new ItemService(PartGetStructureHandler.class);

    public PartGetStructureHandler() {
        super(PartGetStructureHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    public static String getClassRCSId() {
        return "$Id: PartGetStructureHandler.java,v 34.4 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation,
        PlmRequest request) {
        
        // The true argument is constant here; the complete-structure handler calls a separate
        // getCompleteStructure method instead.
        return itemService.getStructure(context, request, true);
    }
}
