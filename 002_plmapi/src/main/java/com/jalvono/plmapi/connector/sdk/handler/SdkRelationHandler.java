package com.jalvono.plmapi.connector.sdk.handler;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * End point to handling relation requests from WS plm adapter service
 * Description: This class handles the relations from WS. The call method extracts the relation
 * from the PlmData rowset and calls the abstract 'call' method that is implemented by the descendants
 * to perform data store operations
 */
public abstract class SdkRelationHandler extends SdkHandler {
	public SdkRelationHandler(Class clazz) {
		super(clazz);
	}

	/*
	 * (non-Javadoc)
     * @see com.jalvono.plmapi.connector.sdk.common.SdkHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
	 */
	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		// Only the first object and its first relation are used; any further rows in the request
		// are ignored.
		PlmData data = request.getData();

		try {
		    // for relations only a single relation row will be passed in operate requests 
			PlmObject obj = (PlmObject) data.getObjects().iterator().next(); 
		    PlmRelation relation = (PlmRelation) obj.getRelations().iterator().next();
		    // Any runtime exception from the subclass call is also caught below and reported with
		    // the same message.
		    return call(context, operation, request.getHeader(), relation);
		} catch (Exception e) {
			// Probably could not get a relation or header from the request
			PlmResponse response = PlmImplHelper.createResponse(request);
			String msg = "Error while trying to get the relation from the request to execute '" + operation;
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null,
					msg, null, null, null, e);
			return response;
		}
	}

	public abstract PlmResponse call(PlmContext context, String operation, PlmHeader header, PlmRelation relation);
	
	/**
	 * Compares the entity class name exactly with reqType. On a mismatch it logs and throws
	 * PlmException so the caller can record the error in its response.
	 */
	protected void validateRelationType(String reqType, PlmRelation relation, String operation) throws PlmException {
		if (!relation.getEntity().getClassName().equals(reqType)) {
			String msg = "Incorrect relation type for the operation: '" + operation + "'. Relation is: '" + relation.getEntity().getName() + "'";
			getLogger().error(msg);
			throw new PlmException(msg);
		}
	}

    /**
     * Creates and returns a successful response initialized with the object passed.
     */
    protected PlmResponse createSuccessResponse(PlmObject obj) {
        // Builds a fresh request holding only obj, so the response carries none of the incoming
        // header.
        PlmRequest request = PlmFactory.createRequest();
        PlmData data = request.getData();
        data.addObject(obj);
        return PlmImplHelper.createResponse(request, true);
    }   	
}
