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
 * As a default behavior when PlmData contain several PlmObjects, each PlmObject is processed and each time a PlmResponse is produced.
 * When a PlmObject in PlmData has its IGNORE flag set to true, a Note in PlmResponse is produced instead and operation is not executed on that PlmObject.
 * All produced responses are merged into one.
 */
public class AssignfilesCallable extends SdkCallable {
    private Stack mObjects;
    private List mResponseList;

    public AssignfilesCallable() {
        super(AssignfilesCallable.class);
    }

    /**
     * Both fields are replaced at the start of every call, so nothing from an earlier call is
     * carried into this one.
     */
    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        mObjects = new Stack();
        mResponseList = new ArrayList();

        PlmData data = request.getData();
        Iterator it = data.getObjects().iterator();
        while (it.hasNext()) {
            PlmObject object = (PlmObject) it.next();
            // Ignored objects never reach the manager. A note response takes their place, so the
            // merged result still has one response per object, in request order.
            if (object.isIgnore()) {
                String info = "Skipping '" + object.getEntity().getName() + "' object with key='" + object.getKey() + "' and PLM id='" + object.getId() + "' because ignore flag is set.";
                PlmResponse response = PlmImplHelper.createResponse(request);
                PlmSdkStatusHelper.addNoteStatus(getLogger(), response, object, null, null, null, null, new PlmException(info));
                mResponseList.add(response);
                continue;
            }
            mObjects.push(object);
            // Each object is sent on its own, with the request header but not the rest of the
            // request data.
            PlmResponse response = manager.call(context, operation, request.getHeader(), object);
            mResponseList.add(response);
        }
        return mergeResponses(request, mResponseList);
    }

}
