/*
 * Passes the whole request to UserdataService.deleteFolderContent and returns that response
 * unchanged; the handler manager and operation name are not used.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

/**
 * Deletes the content of a folder through the UserdataService.
 */
public class DeleteFolderContentCallable extends SdkCallable {
    public DeleteFolderContentCallable() {
        super(DeleteFolderContentCallable.class);
    }

    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        // A new service is built on every call, so nothing is kept between requests.
        UserdataService service = new UserdataService(DeleteFolderContentCallable.class);
        return service.deleteFolderContent(context, request);
    }

}
