/*
 * Applies one operation to every top-level object of a request and then walks its relations, so a
 * whole object graph is handled through the handler manager one object or relation at a time. call
 * seeds the mObjects stack with each object and runs processObject, which pops objects, calls the
 * operation on them and their relations, and pushes each child whose relation succeeded. Every
 * response lands in mResponseList. After each top-level object, the object from the newest
 * response is checked for a get-complete-structure handler, and its structure is fetched when one
 * exists. All responses and structures are merged into one response at the end.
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

public class UpdateCallable extends SdkCallable
{
   /**
    * Work stack for the depth-first walk; it is reset at the start of each call and emptied by
    * processObject.
    */
   private Stack mObjects;

   /**
    * Every response produced during a call, in the order made; mergeResponses combines them and
    * getObject4LastResponse reads the last entry.
    */
   private List mResponseList;

   /**
    * Constructor required to set the class of the callable.
    */
   public UpdateCallable()
   {
      super(UpdateCallable.class);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {
      mObjects = new Stack();
      mResponseList = new ArrayList();
      PlmResponse rsp = null;
      // Data of each get-complete-structure response, one per top-level object that had such a
      // handler.
      List topLevelData = new ArrayList();

      PlmData data = request.getData();
      Iterator it = data.getObjects().iterator();
      while (it.hasNext())
      {
         PlmObject object = (PlmObject) it.next();
         // An ignored top-level object is not processed; a separate response with a note status
         // explaining the skip is recorded instead.
         if (object.isIgnore())
         {
            String info = "Skipping '" + object.getEntity().getName() + "' object with key='" + object.getKey()
                  + "' and PLM id='" + object.getId() + "' because ignore flag is set.";
            PlmResponse response = PlmImplHelper.createResponse(request);
            PlmSdkStatusHelper.addNoteStatus(getLogger(), response, object, null, null, null, null, new PlmException(info));
            mResponseList.add(response);
            continue;
         }
         PlmObject obj = null;
         try
         {
            // The stack is empty here because processObject drains it before returning, so each
            // top-level object starts its own walk.
            mObjects.push(object);
            processObject(manager, context, operation, request.getHeader());
            // Takes the first object of the last recorded response, which belongs to the last
            // handler call of the walk, so for an object with relations it may come from a
            // relation or child rather than from the top-level object.
            obj = getObject4LastResponse();
            if (obj != null && manager.hasHandler("get-complete-structure", obj.getEntity()))
            {
               rsp = manager.call(context, "get-complete-structure", request.getHeader(), obj);
               topLevelData.add(rsp.getData());
            }
         } catch (PlmException ex)
         {
            // A PlmException from the walk or from the structure call ends processing of this
            // object only; an error response is recorded and the loop moves on.
            PlmResponse response = PlmImplHelper.createResponse(request);
            String msg = "PlmException while trying to get the complete structure of one of the top level objects when executing update-all";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, obj, msg, null, null, null, ex);
            mResponseList.add(response);
         }
      }
      // mergeResponses combines all recorded responses and the structure data into the single
      // response returned.
      rsp = mergeResponses(request, mResponseList, topLevelData);
      return rsp;
   }

   /**
    * Pops and processes until the stack is empty. An object whose response is an error has none of
    * its relations handled; a child is queued only when its relation call reports success, and
    * skipped relations or children get a note on the parent object's response. Being LIFO,
    * children run in reverse relation order: for A with relations to B then C, the calls go A,
    * A-B, A-C, C, B.
    */
   private void processObject(PlmApiHandlerManager manager, PlmContext context, String operation, PlmHeader header)
         throws PlmException
   {
      while (!mObjects.isEmpty())
      {
         // Object at top of LIFO
         PlmObject object = (PlmObject) mObjects.pop();
         // Submit object callable
         PlmResponse response = manager.call(context, operation, header, object);
         // Recorded before the status check, so failed responses are merged too.
         mResponseList.add(response);
         // If the object response contains no error, continue
         if (!response.getStatus().isError())
         {
            // Process the relations of the object
            Collection relations = object.getRelations();
            Iterator iter = relations.iterator();
            while (iter.hasNext())
            {
               PlmRelation relation = (PlmRelation) iter.next();
               if (relation.isIgnore())
               {
                  String info = "Skipping '" + relation.getEntity().getName() + "' with PLM id='" + relation.getId()
                        + "" + "' relation between parent with key=" + relation.getKeyParent() + "  and child with key="
                        + relation.getKeyChild() + " because ignore flag is set.";
                  PlmSdkStatusHelper.addNoteStatus(getLogger(), response, relation, null, null, null, null,
                        new PlmException(info));
                  continue;
               }
               // Create the response with the status and the link to the request
               PlmResponse newResponse = manager.call(context, operation, header, relation);
               // Add response to result list
               mResponseList.add(newResponse);
               // Queue the child for processing when the relation response is a success
               if (newResponse.getStatus().isSuccess())
               {
                  PlmObject child = relation.getChild();
                  if (child.isIgnore())
                  {
                     String info = "Skipping '" + child.getEntity().getName() + "' object with key='" + child.getKey()
                           + "' and PLM id='" + child.getId() + "' because ignore flag is set.";
                     PlmSdkStatusHelper.addNoteStatus(getLogger(), response, child, null, null, null, null, new PlmException(
                           info));
                     continue;
                  }
                  mObjects.push(relation.getChild());
               }
            }
         }
      }
   }

   /**
    * Returns the first object in the data of the newest response in mResponseList, or null when
    * that response has no objects. The list must not be empty; call uses it only after
    * processObject, which records at least one response.
    */
   public PlmObject getObject4LastResponse()
   {
      PlmResponse resp = (PlmResponse) mResponseList.get(mResponseList.size() - 1);
      PlmData dat = resp.getData();
      if (dat != null && dat.getObjects() != null && dat.getObjects().size() > 0)
         return (PlmObject) dat.getObjects().iterator().next();
      else
         return null;
   }

}
