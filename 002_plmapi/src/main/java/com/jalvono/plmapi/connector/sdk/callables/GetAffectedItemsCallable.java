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
 * Fans a multi-object request out into one dispatcher call per object, so each object gets its own
 * response and status before they are merged.
 */
public class GetAffectedItemsCallable extends SdkCallable {

    private Stack mObjects;
    private List  mResponseList;

    public GetAffectedItemsCallable() {
        super(GetAffectedItemsCallable.class);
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
        // Both collections are recreated on every call, so nothing from an earlier request on this
        // instance is carried over.
        mObjects = new Stack();
        mResponseList = new ArrayList();
        PlmData data = request.getData();

        // Loop through all objects that this operation was called with
        Iterator iter = data.getObjects().iterator();
        while (iter.hasNext()) {
            PlmObject next = (PlmObject) iter.next();

            // If the ignore flag is set on any object in the list, skip that object
            if (next.isIgnore()) {
                String s = "Skipping '" + next.getEntity().getName()
                        + "' object with key='" + next.getKey()
                        + "' and PLM id='" + next.getId()
                        + "' because ignore flag is set.";
                // An ignored object still gets its own response with a note status, so the merged
                // result covers every input object in input order.
                PlmResponse skipResp = PlmImplHelper.createResponse(request);
                PlmSdkStatusHelper.addNoteStatus(getLogger(), skipResp, next, null, null, null, null, new PlmException(s));
                mResponseList.add(skipResp);
            } else {
                // Keep track of the processed object
                mObjects.push(next);

                // Invoke a call on the dispatcher with the single object
                PlmResponse retval = mgr.call(ctx, op, request.getHeader(), next);
                // An empty object list leaves this list empty, and no dispatch is made.
                mResponseList.add(retval);
            }
        }

        // Merge the responses of all processed objects into a single response
        return mergeResponses(request, mResponseList);
    }
}
