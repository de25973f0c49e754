/*
 * Creates document-to-document relations. It builds a fresh request and response from the relation
 * header, validates the relation type, and reads the delete-rows header parameter. It then has
 * ItemService.createRelations apply the relation to the parent object and adds the resulting
 * object to the response data. Failures do not propagate; they become error statuses on the
 * returned response.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.handler.SdkRelationHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentDocumentRelationCreateHandler extends SdkRelationHandler
{
    public DocumentDocumentRelationCreateHandler()
    {
        super(DocumentDocumentRelationCreateHandler.class);
    }

    @Override
    public PlmResponse call(PlmContext  plmContext, 
                            String      opNameStr, 
                            PlmHeader   plmRelnHeader, 
                            PlmRelation plmRelation)
    {
        // No objects are attached to the request; it carries only the relation header so that a
        // response can be derived from it.
        PlmRequest plmRequest   = PlmImplHelper.createRequest(plmRelnHeader, null);
        PlmResponse plmResponse = PlmImplHelper.createResponse(plmRequest);

		// Declared outside the try so both catch blocks can pass it; it is still null if anything
		// fails before createRelations returns.
		PlmObject parentPlmObj = null;
        try 
		{
        	// Validate the relation and the relation type.
            validateRelationType("document-document-relation", plmRelation, opNameStr);

			// deleteAll defaults to true; only the exact, case-sensitive string "false" turns it
			// off, so "FALSE", "no" or a missing parameter all leave it true.
			boolean deleteAll = true;
     		String deleteAllStr = plmRelnHeader.getParameterValue("delete-rows");
     		if (String.valueOf(false).equals(deleteAllStr))
     		{
     			deleteAll = false;
     		}
   			// A new service is created on each call rather than kept in a field.
   			ItemService documentService = new ItemService(DocumentDocumentRelationCreateHandler.class);
    		parentPlmObj = documentService.createRelations(plmContext, plmRelation.getParent(), deleteAll);
    		// The returned parent object is the only data added to a successful response.
    		plmResponse.getData().addObject(parentPlmObj);
        }
        
        // On exception add error status with the correct error code.
        catch (APIException ex)
        {
            // Both catch blocks record the same message and attach the exception, so the caller
            // gets a response with an error status instead of a thrown exception.
            String msgStr = "Error while executing create on document-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), plmResponse, 
                                              parentPlmObj, msgStr, null, null, null, ex);
        }

        catch (PlmException ex)        
        {
            String msgStr = "Error while executing create on document-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), plmResponse, 
                                              parentPlmObj, msgStr, null, null, null, ex);
        }

        // Returned in every case, holding either the parent object or an error status.
        return(plmResponse);
    }
    

}
