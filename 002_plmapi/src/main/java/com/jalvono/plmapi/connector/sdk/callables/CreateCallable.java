/*
 * Runs the operation on each top-level object of the request, skipping ignored ones with a note.
 * When a call fails, it falls back to the object's relations, and then to the children of
 * relations that also fail, working through a stack until it is empty. After each top-level
 * object, the first object of the newest recorded response goes to "get-complete-structure" if its
 * entity has that handler. All recorded responses and those structure data sets are merged into
 * one reply.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * When the call on a PlmObject does not succeed, the operation is run over its relations,
 * and over the child object of each relation whose call does not succeed either.
 */
public class CreateCallable extends SdkCallable {
    /**
     * Objects waiting to be called, in LIFO order, so a child pushed by a failed relation runs
     * before earlier-pushed siblings. Each processObject run fills it and drains it.
     */
    private Stack mObjects;
    /**
     * Every response of the current request in call order, including notes for ignored objects;
     * reset at the start of each call.
     */
    private List mResponseList;

    public CreateCallable() {
        super(CreateCallable.class);
    }

    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        mObjects = new Stack();
        mResponseList = new ArrayList();
        // Data returned by get-complete-structure, one entry per top-level object whose last
        // response held an object whose entity has the handler.
        List topLevelData = new ArrayList();

        PlmData data = request.getData();
        Iterator it = data.getObjects().iterator();
        while (it.hasNext()) {
            PlmObject object = (PlmObject) it.next();
            if (object.isIgnore()) {
                String info = "Skipping '" + object.getEntity().getName() + "' object with key='" + object.getKey() + "' and PLM id='" + object.getId() + "' because ignore flag is set.";
                PlmResponse response = PlmImplHelper.createResponse(request);
                PlmSdkStatusHelper.addNoteStatus(getLogger(), response, object, null, null, null, null, new PlmException(info));
                mResponseList.add(response);
                continue;
            }
            mObjects.push(object);
            // Pushing one object and draining the stack handles that object and every fallback it
            // triggers before the next top-level object starts.
            processObject(manager, context, operation, request.getHeader());
            // Call get-complete-structure on the item if the entity has the handler registered 
            PlmObject obj = getObject4LastResponse();
            if (null != obj) {
                if (manager.hasHandler("get-complete-structure", obj.getEntity())) {
                    PlmResponse response = manager.call(context, "get-complete-structure", request.getHeader(), obj);
                    topLevelData.add(response.getData());
                }
            }
        }

        return mergeResponses(request, mResponseList, topLevelData);
    }

    /**
     * Returns the first object in the newest response's data, or null when there is no data or no
     * objects. At least one response must be recorded, since an empty list makes get(-1) throw.
     */
    public PlmObject getObject4LastResponse() {
        PlmResponse resp = (PlmResponse) mResponseList.get(mResponseList.size()-1);
        PlmData dat = resp.getData();
        if(null != dat && dat.getObjects()!=null && dat.getObjects().size() > 0)
            return (PlmObject)dat.getObjects().iterator().next();
        return null;
    }
    private void processObject(PlmApiHandlerManager manager, PlmContext context, String operation, PlmHeader header) {
        while (!mObjects.isEmpty()) {
            PlmObject object = (PlmObject) mObjects.pop();
            PlmResponse response = manager.call(context, operation, header, object);
            mResponseList.add(response);
            // Only a failed call triggers the fallback; on success the object's relations are
            // never visited.
            if (!response.getStatus().isSuccess()) {
                Collection relations = object.getRelations();
                Iterator iter = relations.iterator();
                while (iter.hasNext()) {
                    PlmRelation relation = (PlmRelation) iter.next();
                    if (relation.isIgnore()) {
                        String info = new StringBuilder().append("Skipping '").append(relation.getEntity().getName()).append("' with PLM id='").append(relation.getId()).append("").append("' relation between parent with key=").append(relation.getKeyParent()).append("  and child with key=").append(relation.getKeyChild()).append(" because ignore flag is set.").toString();
                        PlmSdkStatusHelper.addNoteStatus(getLogger(), response, relation, null, null, null, null, new PlmException(info));
                        continue;
                    }
                    PlmResponse newResponse = manager.call(context, operation, header, relation);
                    mResponseList.add(newResponse);
                    // Each failure descends one level: object A fails, relation A-B fails, so B is
                    // pushed and popped next.
                    if (!newResponse.getStatus().isSuccess()) {
                        PlmObject child = relation.getChild();
                        if (child.isIgnore()) {
                            String info = "Skipping '" + child.getEntity().getName() + "' object with key='" + child.getKey() + "' and PLM id='" + child.getId() + "' because ignore flag is set.";
                            PlmSdkStatusHelper.addNoteStatus(getLogger(), response, child, null, null, null, null, new PlmException(info));
                            continue;
                        }
                        mObjects.push(relation.getChild());
                    }
                }
            }
        }
    }

}
