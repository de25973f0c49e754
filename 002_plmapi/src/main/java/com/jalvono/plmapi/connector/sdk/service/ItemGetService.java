/*
 * Serves the get-item operation: each request object is resolved to its backing data object,
 * rebuilt with getPlmObject, and appended to the response data in request order. A request object
 * that cannot be resolved, or any API failure, stops the loop and is recorded as an error status
 * on that object. Objects already added stay in the response.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IDataObject;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * Service supporting the 'get-item' operation.
 */
public class ItemGetService extends ItemService {
	
	/**
	 * Public constructor.
	 */
	public ItemGetService(Class aNotifierClass) {
		super(aNotifierClass);
	}
	
	/**
	 * The get-item operation.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse getItemObject(PlmContext context, PlmRequest request){
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmData data = request.getData();
		PlmData resultData = response.getData();
		PlmObject object = null;

		try {
			Collection<PlmObject> objects = data.getObjects();
			// A null object collection is not an error and yields an empty response.
			if (null != objects) {
				Iterator<PlmObject> iter = objects.iterator();
				while(iter.hasNext()){
					object = iter.next();
					IAgileObject agObj = getObjectFromPlmObject(context, object);
					// Unlike the revision service, an unresolvable object is an error here. The
					// exception is caught below and the loop stops.
					if (null == agObj) {
						throw new PlmException("Could not locate corresponding data object.");
					}
					// getPlmObject builds a fresh object from the data object, so the response
					// carries loaded values rather than the request's copy.
					resultData.addObject(getPlmObject(context, (IDataObject)agObj, null));
				}
			}
			return response;
		} 
		catch (APIException e) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		
	}
	
}
