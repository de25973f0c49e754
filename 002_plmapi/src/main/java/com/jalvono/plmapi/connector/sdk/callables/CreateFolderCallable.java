/*
 * Passes the whole request to UserdataService.createFolder and returns that response unchanged;
 * the handler manager and operation name are not used.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

/**
 * Creates a folder through the UserdataService.
 */
public class CreateFolderCallable extends SdkCallable {

    public CreateFolderCallable() {
        super(CreateFolderCallable.class);
    }

    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        // A new service is built on every call, so nothing is kept between requests.
        UserdataService userdataService = new UserdataService(CreateFolderCallable.class);
        return userdataService.createFolder(context, request);
    }

}
