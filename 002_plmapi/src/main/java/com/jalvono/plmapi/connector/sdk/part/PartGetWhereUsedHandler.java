/*
 * Serves 'get-whereused' for parts by building an ItemGetWhereUsedService on each call and
 * returning its response for the given context and request; the operation name is unused.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetWhereUsedService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Handles the 'get-whereused' operation
 */
public class PartGetWhereUsedHandler extends SdkHandler {

    public PartGetWhereUsedHandler() {
        super(PartGetWhereUsedHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    /**
     * Static id string; getRCSId returns the same value.
     */
    public static String getClassRCSId() {
        return "$Id: PartGetWhereUsedHandler.java,v 34.2 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
        ItemGetWhereUsedService getWhereUsedService = new ItemGetWhereUsedService(PartGetWhereUsedHandler.class);
        return getWhereUsedService.getWhereUsed(context, request);
    }
}
