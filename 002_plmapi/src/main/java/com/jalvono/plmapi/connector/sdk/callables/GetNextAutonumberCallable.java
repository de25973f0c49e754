/*
 * Answers a next-autonumber request by passing the context and request to an SdkService and
 * returning its response as is; the handler manager and operation name are not used.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.SdkService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

public class GetNextAutonumberCallable extends SdkCallable {
    /**
     * Created once with this callable, so every call on the same instance goes through this one
     * service object.
     */
    private SdkService sdkService = new SdkService(GetNextAutonumberCallable.class);

    public GetNextAutonumberCallable() {
        super(GetNextAutonumberCallable.class);
    }

    public PlmResponse call(
            PlmApiHandlerManager mgr, PlmContext ctx, String op, PlmRequest request) {
        return sdkService.getNextAutoNumber(ctx, request);
    }
}
