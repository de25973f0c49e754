/*
 * Answers the part 'create-structure' operation by handing the context and request to one
 * ItemCreateStructureService held per handler instance, which builds and returns the response.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemCreateStructureService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Handles the part 'create-structure' operation
 */
public class PartCreateStructureHandler extends SdkHandler {
    private ItemCreateStructureService itemService = new ItemCreateStructureService(PartCreateStructureHandler.class);

    public PartCreateStructureHandler() {
        super(PartCreateStructureHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    /**
     * Static so the fixed id can be read without an instance; getRCSId returns the same value.
     */
    public static String getClassRCSId() {
        return "$Id: PartCreateStructureHandler.java,v 34.5 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmRequest request) {
        // The operation name is dropped; the service works only from the context and request.
        return itemService.createStructure(context, request);
    }
}
