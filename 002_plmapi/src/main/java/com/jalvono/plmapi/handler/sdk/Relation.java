/*
 * Dispatches relation requests for create, update, delete and query to per-entity logic on a PLM
 * SDK session. The entity is the part of the header's operation name before the first dot, and it
 * selects whether Document, Part or Change does the work. Each request-level method finds the
 * session the same way, loops over the request's objects, processes each and echoes it into the
 * response data, while SDK and PLM exceptions become error responses. Update is handled exactly
 * like create, delete acts on only the first relation of an object, and query walks every
 * relation.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlException;

import java.util.Collection;
import java.util.Iterator;

public class Relation implements PlmObjectHandler {

  private static final Logger LOGGER = Trace.getLogger(Relation.class);

  /**
   * Actions are matched ignoring case; an unknown action returns an error naming both the action
   * and the operation.
   */
  public PlmResponse execute(PlmContext context, String action, PlmRequest request) {
	String operationName = request.getHeader().getOperationName();
	if ("create".equalsIgnoreCase(action)) {
		return createRelation(context, operationName, request);
	} else if ("update".equalsIgnoreCase(action)) {
		return updateRelation(context, operationName, request);
	} else if ("delete".equalsIgnoreCase(action)) {
	    return deleteRelation(context, operationName, request);
	} else if ("query".equalsIgnoreCase(action)) {
	    return getRelation(context, operationName, request);
	} else {
      return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported " + operationName);
    }
  }

  PlmResponse createRelation(PlmContext context, String operationName, PlmRequest request) {
	// For "part-part-relation.create" the entity is "part-part-relation"; an operation name
	// without a dot makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
	String entity = operationName.substring(0, operationName.indexOf("."));
	PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    IAgileSession session = null;
    // An SdkConnectorContext carries the session directly; any other context must hold it under
    // the "SdkSessionMapKey" parameter, and a missing session yields an error response.
    if (context instanceof SdkConnectorContext) {
      session = ((SdkConnectorContext)context).getSdkSession();
    } else {
      session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
    }
    if (null == session) {
      String msg = "Could not locate valid SDK session in context to execute '"+ operationName+"'";
      return PlmImplHelper.createErrorResponse(response, msg);
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    boolean deleteRows = true;
    // Rows are deleted unless the header parameter "delete-rows" is exactly "false"; a missing
    // value or "FALSE" keeps the default of true.
    if (String.valueOf(false).equals(request.getHeader().getParameterValue("delete-rows"))) {
      deleteRows = false;
    }
    try {
      Collection objects = data.getObjects();
      if (null != objects) {
        Iterator iter = objects.iterator();
        while (iter.hasNext()) {
          PlmObject object = (PlmObject)iter.next();
          // The delete-rows flag reaches only the document-document and part-part branches.
          if ("document-document-relation".equalsIgnoreCase(entity) ) {
        	 Document document = new Document();
        	 document.assignDocumentRelations(context, session, object, deleteRows);
          } else if ("part-part-relation".equalsIgnoreCase(entity) ) {
        	 Part part = new Part();
        	 part.assignPartRelations(context, session, object, deleteRows);
          } else if ("part-document-relation".equalsIgnoreCase(entity) ) {
         	 Part part = new Part();
         	 part.assignPartDocumentRelations(context, session, object);
          } else if ("change-item-relation".equalsIgnoreCase(entity)) {
        	 Change change = new Change();
        	 // XML errors from the affected-item update are logged, and the object is still added
        	 // to the response.
        	 try {
         	   change.updateAffectedItems(context, session, object);
        	 } catch (XmlException exc ) {
        		LOGGER.error(exc);
        	 }
          }
          // Objects whose entity matches none of the branches are echoed unchanged.
          resultData.addObject(object);
        }
      }
      return response;
    } catch (APIException e) {
      return SdkHelper.createErrorResponse(response, e);
    } catch (PlmException e) {
      return PlmImplHelper.createErrorResponse(response, e);
    }
  }

  PlmResponse updateRelation(PlmContext context, String operationName, PlmRequest request) {
	  // Update shares every step with create, including the delete-rows parameter.
	  return createRelation(context, operationName, request);
  }

  PlmResponse deleteRelation(PlmContext context, String operationName, PlmRequest request) {
	// The entity comes from the operation name as in createRelation.
	String entity = operationName.substring(0, operationName.indexOf("."));
	PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    IAgileSession session = null;
    if (context instanceof SdkConnectorContext) {
      session = ((SdkConnectorContext)context).getSdkSession();
    } else {
      session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
    }
    if (null == session) {
      String msg = "Could not locate valid SDK session in context to execute 'Document.create'";
      return PlmImplHelper.createErrorResponse(response, msg);
    }
    PlmData data = request.getData();
    PlmData resultData = response.getData();
    try {
      Collection objects = data.getObjects();
      if (null != objects) {
        Iterator iter = objects.iterator();
        while (iter.hasNext()) {
          PlmObject object = (PlmObject)iter.next();
          // A failure on any object ends the loop, after the objects handled before it have
          // already been added to resultData.
          removeRelation(context, entity, session, object);
          resultData.addObject(object);
        }
      }
      return response;
    } catch (APIException e) {
      return SdkHelper.createErrorResponse(response, e);
    } catch (PlmException e) {
      return PlmImplHelper.createErrorResponse(response, e);
    }
  }

  void removeRelation(PlmContext context, String entity, IAgileSession session, PlmObject object) throws APIException, PlmException {
    // plmRelation stays null when the object has no relations, and that null is passed on to the
    // entity's remove step.
    Collection collection = object.getRelations();
    PlmRelation plmRelation = null;
    // only the first relation is used
    if(collection != null  && collection.size() > 0){
      for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
        plmRelation = (PlmRelation) iterator.next();
        break;
      }
    }
   	// The entity selects the handler; an entity not listed here passes through with no change and
   	// no error.
   	if ("document-document-relation".equalsIgnoreCase(entity) ) {
      Document document = new Document();
      // Every lookup uses the object's "number" attribute as the PLM object number.
      IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
      document.removeRelation(context, session, (IDataObject) agileObject, plmRelation);
    } else if ("part-part-relation".equalsIgnoreCase(entity) ) {
      Part part = new Part();
      IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
      part.removeRelation(context, session, (IDataObject) agileObject, plmRelation);
    } else if ("document-file-relation".equalsIgnoreCase(entity) ) {
      Document document = new Document();
      IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
      // Only this branch checks that the lookup found an object before using it.
      if (null == agileObject) {
        throw new PlmException("Could not locate corresponding data object.");
      }
      // The relation's file is looked up by its file name; the attachment of the file folder that holds it is removed.
      IRow file = null == plmRelation ? null : (IRow)document.findFileInAttachment(context, session, (IDataObject)agileObject, plmRelation.getAttributeValue("file-name"), IRow.class);
      // With no relation or no matching file, file is null and the loop below stops before reading
      // any row.
      ITable attachments = ((IDataObject) agileObject).getTable(ItemConstants.TABLE_ATTACHMENTS);
      for (Iterator rows = attachments.iterator(); null != file && rows.hasNext();) {
        IRow row = (IRow) rows.next();
        // Every attachment row whose referent equals that of the found file row is removed, not
        // only the first one.
        if (row.getReferent().equals(file.getReferent())) {
          attachments.removeRow(row);
        }
      }
    } else if ("part-document-relation".equalsIgnoreCase(entity) ) {
     Part part = new Part();
     IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
     part.removeRelation(context, session, (IDataObject) agileObject, plmRelation);
    } else if ("change-item-relation".equalsIgnoreCase(entity)) {
      Change change = new Change();
      // deleteFromChange takes a whole request, so the single object is wrapped in a fresh one.
      PlmRequest plmRequest = PlmFactory.createRequest();
      plmRequest.getData().addObject(object);
      change.deleteFromChange(context, plmRequest);
    }
  }

  /**
   * Follows createRelation's session lookup; fills the relations of each object from PLM (see
   * below) and echoes the object into the response.
   */
  PlmResponse getRelation(PlmContext context, String operationName, PlmRequest request) {
		// For "change-item-relation.query" the entity is "change-item-relation"; a name without a
		// dot throws as in createRelation.
		String entity = operationName.substring(0, operationName.indexOf("."));
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
	    IAgileSession session = null;
	    if (context instanceof SdkConnectorContext) {
	      session = ((SdkConnectorContext)context).getSdkSession();
	    } else {
	      session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
	    }
	    if (null == session) {
	      // Without a session no relation is read and an error response is returned at once.
	      String msg = "Could not locate valid SDK session in context to execute 'Document.create'";
	      return PlmImplHelper.createErrorResponse(response, msg);
	    }
	    PlmData data = request.getData();
	    PlmData resultData = response.getData();
	    try {
	      Collection objects = data.getObjects();
	      if (null != objects) {
	        Iterator iter = objects.iterator();
	        while (iter.hasNext()) {
	          PlmObject object = (PlmObject)iter.next();
	          // Relations are filled in place on the object, which is then added to the response.
	          getRelation(context, entity, session, object);
	          resultData.addObject(object);
	        }
	      }
	      return response;
	    } catch (APIException e) {
	      return SdkHelper.createErrorResponse(response, e);
	    } catch (PlmException e) {
	      return PlmImplHelper.createErrorResponse(response, e);
	    }
	  }

  void getRelation(PlmContext context, String entity, IAgileSession session, PlmObject object) throws APIException, PlmException {
    // Every relation on the object is processed; with none, the object is left as given.
    Collection collection = object.getRelations();
    PlmRelation plmRelation = null;
    if(collection != null && collection.size() > 0){
    	for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
    		plmRelation = (PlmRelation) iterator.next();
        if ("document-document-relation".equalsIgnoreCase(entity) ) {
    		Document document = new Document();
    		// The PLM object is looked up again for each relation, always by the object's "number"
    		// attribute.
    		IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
  		    document.findDocumentRelation(context, agileObject, plmRelation);
    	} else if ("part-part-relation".equalsIgnoreCase(entity) ) {
    		Part part = new Part();
    		IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
  		    part.findPartRelation(context, agileObject, plmRelation);
    	} else if ("document-file-relation".equalsIgnoreCase(entity) ) {
    		Document document = new Document();
    		IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
    		document.findDocumentAttachementRelation(context, agileObject, plmRelation);
    	} else if ("part-document-relation".equalsIgnoreCase(entity) ) {
       		Part part = new Part();
       		IAgileObject agileObject = session.getObject(ItemConstants.CLASS_DOCUMENT, object.getAttributeValue("number"));
      		part.findDocumentRelation(context, agileObject, plmRelation);
    	} else if ("change-item-relation".equalsIgnoreCase(entity)) {
    		// Change objects are looked up through the change base class rather than the document
    		// class used by the other branches.
    		IAgileObject agileObject = session.getObject(ChangeConstants.CLASS_CHANGE_BASE_CLASS, object.getAttributeValue("number"));
    		// Only this branch skips a lookup that returns null. The relation is filled from the
    		// affected items row of its item number.
    		if(agileObject != null){
    			// The affected items table of the change supplies the rows matched against the
    			// relation.
    			ITable table = ((IDataObject) agileObject).getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
    			for (Iterator rows = table.iterator(); rows.hasNext();) {
    				IRow row = (IRow) rows.next();
    				// Item numbers are compared as strings through String.valueOf, so a null cell
    				// becomes "null"; every matching row, not just the first, is copied onto the
    				// relation.
    				if (String.valueOf(row.getValue(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER)).equals(plmRelation.getAttributeValue("item-number"))) {
    					SdkHelper.addProperties(context, row, plmRelation, "change-item-relation", null);
    				}
    			}
    		}
    	}
    }
  }
 }
}
