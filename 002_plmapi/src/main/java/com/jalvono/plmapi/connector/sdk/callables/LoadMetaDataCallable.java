package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplConstants;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Handles load-metadata requests, falling back to a single empty object of the search type when
 * the request carries no objects.
 */
public class LoadMetaDataCallable extends SdkCallable {
	
	private Stack mObjects;
	private List mResponseList;
	
    public LoadMetaDataCallable() {
        super(LoadMetaDataCallable.class);
    }

	/**
	 * Dispatches the operation once for every object of the request that does
	 * not have the ignore flag set, or once with an empty object of the search
	 * type if the request holds no objects, and merges the responses into one.
	 * <p>
	 * @param mgr     the current handler manager
	 * @param ctx     the current Plm context
	 * @param op      the current operation
	 * @param request the current request
	 * @return the result of the requested operation
	 */
	public PlmResponse call(
	    PlmApiHandlerManager mgr,
		PlmContext ctx,
		String op,
		PlmRequest request) {
		
		mObjects =      new Stack();
		mResponseList = new ArrayList();

		// Get the search entity type parameter from the PlmRequest header
		String search_type = request.getHeader().getParameterValue("search-type");		
		
		// If no search type has been set, try to get the search type from the operation name
		if (null == search_type || search_type.length() == 0) {
			// Fallback: the search type is the text before the first '.' of the operation name,
			// e.g. "part.load" gives "part".
			String search_type_from_op = request.getHeader().getOperationName();
			
			if (search_type_from_op != null && search_type_from_op.length() > 0 && search_type_from_op.indexOf('.') >= 0) {
				search_type = search_type_from_op.substring(0, search_type_from_op.indexOf('.'));
				// Written back into the header so the per-object dispatches below, which receive
				// this header, see the derived type.
				request.getHeader().setParameter("search-type", search_type);
			} else {
				PlmResponse error = PlmImplHelper.createResponse(request);
				try {
					// The message names the field through reflection; a NoSuchFieldException is
					// answered with a plainer fatal message instead.
					String sm = "Parameter " + PlmImplConstants.class.getDeclaredField("SEARCH_ENTITY_TYPE").toString() + " was not set in the PlmRequest header nor found in the operation name. LoadMetaData cannot continue.";
					PlmStatusHelper.addFatalStatus(getLogger(), error, null, sm, null, PlmException.class.getName(), null, null);
				} catch (NoSuchFieldException ex) {
					String sm = "Field PlmImplConstants.SEARCH_ENTITY_TYPE was not found.";
					PlmStatusHelper.addFatalStatus(getLogger(), error, null, sm, null, null, null, ex);
				}
				
				// Returned before any dispatch, so nothing is merged.
				return error;
			}
		}
		
		PlmData data = request.getData();
		
		// Loop through all objects that this operation was called with
		Iterator iter = data.getObjects().iterator();
		while (iter.hasNext()) {
			PlmObject next = (PlmObject)iter.next();

			// If the ignore flag is set on any object in the list, skip that object
			if (next.isIgnore()) {
				String s = "Skipping '" + next.getEntity().getName() +
						   "' object with key='" + next.getKey() + 
						   "' and PLM id='" + next.getId() + 
						   "' because ignore flag is set.";
					PlmResponse skipResp = PlmImplHelper.createResponse(request);
					PlmSdkStatusHelper.addNoteStatus(getLogger(), skipResp, next, null, null, null, null, new PlmException(s));
					mResponseList.add(skipResp);
			} else {
				// Keep track of the processed object
				mObjects.push(next);
					// Invoke a call on the dispatcher with the single object
					PlmResponse retval = mgr.call(ctx, op, request.getHeader(), next);
					mResponseList.add(retval);
			}
		}
		// If no objects were passed, do a single call on the dispatcher
		// with an empty object of the search type
		if( data.getObjects().size() <= 0 ) {
			try {
				PlmObject emptyObject = PlmImplHelper.createObject(search_type);
				PlmResponse retval = mgr.call(ctx, op, request.getHeader(), emptyObject);
				mResponseList.add(retval);
			} catch (PlmException e) {
				// If the empty object cannot be created, an error response takes the dispatch
				// result's place so the merge still runs.
				PlmResponse skipResp = PlmImplHelper.createResponse(request);
				PlmStatusHelper.addErrorStatus(getLogger(), skipResp, null, null, null, null, null, e);
				mResponseList.add(skipResp);
			}
		}
		
		// Merge the responses of all processed objects into a single response
		return mergeResponses(request, mResponseList);
	}
}
