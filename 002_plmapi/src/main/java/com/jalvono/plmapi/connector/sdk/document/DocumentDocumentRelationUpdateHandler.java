/*
 * Handles updates of document-to-document relations. Apart from its error text, it follows the
 * same path as the create handler: validate the relation type, read delete-rows, and call
 * ItemService.createRelations on the parent. It adds the result to a response built from the
 * relation header, and any failures become error statuses on that response.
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

public class DocumentDocumentRelationUpdateHandler extends SdkRelationHandler
{
    public DocumentDocumentRelationUpdateHandler()
    {
        super(DocumentDocumentRelationUpdateHandler.class);
    }

    @Override
    public PlmResponse call(PlmContext  plmContext, 
                            String      opNameStr, 
                            PlmHeader   plmRelnHeader, 
                            PlmRelation plmRelation)
    {
        // The request wraps only the header; it exists so a matching response can be created.
        PlmRequest plmRequest   = PlmImplHelper.createRequest(plmRelnHeader, null);
        PlmResponse plmResponse = PlmImplHelper.createResponse(plmRequest);

		// Kept outside the try so error statuses can reference it; it remains null when validation
		// or createRelations fails.
		PlmObject parentPlmObj = null;
        try 
		{
        	// Validate the relation and the relation type.
            validateRelationType("document-document-relation", plmRelation, opNameStr);

			// Only the literal "false" in delete-rows disables deletion; any other value or an
			// absent parameter keeps deleteAll true.
			boolean deleteAll = true;
     		String deleteAllStr = plmRelnHeader.getParameterValue("delete-rows");
     		if (String.valueOf(false).equals(deleteAllStr))
     		{
     			deleteAll = false;
     		}
   			// An update still goes through createRelations, built fresh for this call.
   			ItemService documentService = new ItemService(DocumentDocumentRelationUpdateHandler.class);
    		parentPlmObj = documentService.createRelations(plmContext, plmRelation.getParent(), deleteAll);
    		plmResponse.getData().addObject(parentPlmObj);
        }
        catch (APIException ex)
        {
            // The text names the update operation; the exception is attached so its details travel
            // with the status.
            String msgStr = "Error while executing update on document-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), plmResponse, 
                                              parentPlmObj, msgStr, null, null, null, ex);
        }
        catch (PlmException ex)        
        {
            String msgStr = "Error while executing update on document-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), plmResponse, 
                                              parentPlmObj, msgStr, null, null, null, ex);
        }
        // The response is always returned, never an exception, whether it holds the object or an
        // error status.
        return(plmResponse);
    }
    

}
