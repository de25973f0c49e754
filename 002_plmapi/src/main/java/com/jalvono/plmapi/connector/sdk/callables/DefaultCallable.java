/*
 * Calls the operation once per request object in collection order and merges the responses. The
 * first response with a fatal status is still merged, but it stops the loop, so later objects are
 * never called.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultCallable extends SdkCallable {
    public DefaultCallable() {
        super(DefaultCallable.class);
    }

    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        List responseList = new ArrayList();
        PlmData data = request.getData();
        Iterator it = data.getObjects().iterator();
        while (it.hasNext()) {
            PlmObject object = (PlmObject) it.next();
            PlmResponse newResponse = manager.call(context, operation, request.getHeader(), object);
            // Errors without fatals do not stop the loop. With objects A, B and C and a fatal on
            // B, C is never called and the merge holds A and B.
            if (newResponse.getStatus().hasFatals()) {
                responseList.add(newResponse);
                return mergeResponses(request, responseList);
            }
            responseList.add(newResponse);
        }
        return mergeResponses(request, responseList);
    }
}
