package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Fans a multi-object request out into one dispatcher call per object and merges the per-object
 * responses.
 */
public class GetFilesCallable extends SdkCallable {

    private Stack mObjects;
    private List mResponseList;

    public GetFilesCallable() {
        super(GetFilesCallable.class);
    }

    /**
     * Dispatches the operation once for every object of the request that does not have the
     * ignore flag set, and merges the individual responses into one.
     *
     * @param mgr the current handler manager
     * @param ctx the current Plm context
     * @param op the current operation
     * @param request the current request
     * @return the result of the requested operation
     */
    public PlmResponse call(
            PlmApiHandlerManager mgr, PlmContext ctx, String op, PlmRequest request) {
        // Recreated per call so responses from an earlier request on this instance are not merged
        // again.
        mObjects = new Stack();
        mResponseList = new ArrayList();
        PlmData data = request.getData();

        Iterator iter = data.getObjects().iterator();
        while (iter.hasNext()) {
            PlmObject next = (PlmObject) iter.next();

            if (next.isIgnore()) {
                String s = "Skipping '" + next.getEntity().getName()
                        + "' object with key='" + next.getKey()
                        + "' and PLM id='" + next.getId()
                        + "' because ignore flag is set.";

                // Ignored objects still produce a response carrying a note status, keeping one
                // response per input object.
                PlmResponse skipResp = PlmImplHelper.createResponse(request);
                PlmSdkStatusHelper.addNoteStatus(getLogger(), skipResp, next, null, null, null, null,
                        new PlmException(s));
                mResponseList.add(skipResp);
            } else {
                mObjects.push(next);
                // Each object is dispatched alone with the request's header.
                PlmResponse retval = mgr.call(ctx, op, request.getHeader(), next);
                mResponseList.add(retval);
            }
        }

        // Responses are merged in the order of the request's objects.
        return mergeResponses(request, mResponseList);
    }
}
