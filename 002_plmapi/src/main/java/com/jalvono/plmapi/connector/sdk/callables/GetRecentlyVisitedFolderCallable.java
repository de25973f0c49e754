/*
 * Answers a recently visited folder request by passing the context and request to a
 * UserdataService and returning its response unchanged; the handler manager and operation name
 * given to call are not used.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

public class GetRecentlyVisitedFolderCallable extends SdkCallable {
    public GetRecentlyVisitedFolderCallable() {
        super(GetRecentlyVisitedFolderCallable.class);
    }

    public PlmResponse call(
            PlmApiHandlerManager mgr, PlmContext ctx, String op, PlmRequest request) {
        // A fresh service is built per call, as in the home folder callable, so no service
        // instance outlives one request.
        UserdataService service = new UserdataService(GetRecentlyVisitedFolderCallable.class);
        return service.getRecentlyVisitedFolder(ctx, request);
    }
}
