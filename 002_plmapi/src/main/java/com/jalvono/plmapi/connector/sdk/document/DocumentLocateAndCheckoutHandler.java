package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * 
 * DocumentLocateAndCheckoutHandler locates the files of a Document and
 * checks them out
 * 
 */
public class DocumentLocateAndCheckoutHandler extends SdkHandler {

	/**
	 * This service will do an action on the perspective of Document and File File Relation
	 */
	private DocumentFileRelationService documentFileRelationService;

	/**
	 * 
	 * Constructor
	 * 
	 */
	public DocumentLocateAndCheckoutHandler() {
		super(DocumentLocateAndCheckoutHandler.class);
		// This single service instance handles both the locate step and the check-out step.
		documentFileRelationService = new DocumentFileRelationService(DocumentLocateAndCheckoutHandler.class);
	}

	/**
	 * Return the RCS ID of this class
	 * @return cvsID
	 */
	public String getRCSId() {
		return getClassRCSId();
	}

	/**
	 * Return the RCS ID of this class
	 * @return cvsID
	 */
	public static String getClassRCSId() {
		return "$Id: DocumentLocateAndCheckoutHandler.java,v 34.4 2007/07/05 20:38:12 jdoe Exp $";
	}

	/**
	 * Delegate the call to the locate and check out operation
	 * 
	 * @param context
	 * @param operation
	 * @param request
	 * @return
	 */
	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		// Check-out runs only after the files are located successfully. If locating fails, its
		// response is returned as is and no check-out status is changed.
		return locateAndCheckOut(context, request);
	}

	/**
	 * 
	 * @param context
	 * @param request
	 * @return
	 */
	protected PlmResponse locateAndCheckOut(PlmContext context, PlmRequest request) {

		// Locate the file(s)
		PlmResponse response = documentFileRelationService.locateFiles(context, request);

		// If the request succeeded then we need to update the check out status
		// on the files
		if (response.getStatus().isSuccess()) {
			// Create a request for the check out
			PlmRequest newRequest = PlmImplHelper.createRequest(response, "update-checkout-status",
					true , true);

			// Update the check out status
			response = documentFileRelationService.toggleCheckOutStatus(context, newRequest, "CHECKOUT");
		}

		// After a successful locate this is the check-out response, which replaces the locate
		// response. The locate response itself is not returned in that case.
		return response;
	}

}
