/*
 * Resolves a part revision to CAD data by passing only the context and request to
 * ItemGetRevisionToCadService and returning its response; the operation name is unused.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetRevisionToCadService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Handles the revision-to-CAD lookup for a part
 */
public class PartGetRevisionToCadHandler extends SdkHandler {

    public PartGetRevisionToCadHandler() {
        super(PartGetRevisionToCadHandler.class);
    }

    public String getRCSId() {
        return getClassRCSId();
    }

    public static String getClassRCSId() {
        return "$Id: PartGetRevisionToCadHandler.java,v 34.2 2007/07/05 20:47:39 devuser Exp $";
    }

    public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
        // A new service is built on every call rather than held in a field, so the handler itself
        // keeps no service between requests.
        ItemGetRevisionToCadService getRevisionToCadService = new ItemGetRevisionToCadService(PartGetRevisionToCadHandler.class);
        return getRevisionToCadService.getRevisionToCad(context, request);
    }
}
