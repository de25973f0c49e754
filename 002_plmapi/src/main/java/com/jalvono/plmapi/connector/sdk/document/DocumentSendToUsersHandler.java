package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemSendToUsersService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * 
 * DocumentSendToUsersHandler sends a Document to users
 * 
 */
public class DocumentSendToUsersHandler extends SdkHandler {

	/**
	 * Service to execute the function
	 */
	private ItemSendToUsersService itemSendToUsersService;

	/**
	 * 
	 * Constructor
	 * 
	 */
	public DocumentSendToUsersHandler() {
		super(DocumentSendToUsersHandler.class);
		// The shared item send-to-users service handles Documents too. This handler adds no
		// Document-specific behaviour.
		itemSendToUsersService = new ItemSendToUsersService(DocumentSendToUsersHandler.class);
	}

	/**
	 * Delegate the call to the send to users service
	 * 
	 * @param context
	 * @param operation
	 * @param request
	 * @return response
	 */
	public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
		// The operation name is not used and nothing here checks that the object is a Document.
		return itemSendToUsersService.sendToUsers(context,request);
		
	}
	
}
