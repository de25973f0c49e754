/*
 * Updates a document-file relation using the same checks and association path as the create
 * handler; only the error texts differ. It resolves the parent's data object and requires it to be
 * a non-null item whose parent entity class name is exactly "document". Then
 * DocumentFileRelationService.associateWithFile is called and its result is added to the response.
 * Failed checks and caught exceptions are recorded as error statuses on a response derived from
 * the relation header.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.api.APIException;
import com.jalvono.api.IDataObject;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.sdk.handler.SdkRelationHandler;
import com.jalvono.plmapi.connector.sdk.service.DocumentFileRelationService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.xml.XmlException;

public class DocumentFileRelationUpdateHandler extends SdkRelationHandler
{
    public DocumentFileRelationUpdateHandler()
    {
        super(DocumentFileRelationUpdateHandler.class);
    }

    @Override
    public PlmResponse call(PlmContext  plmContext, 
                            String      opNameStr, 
                            PlmHeader   plmRelnHeader, 
                            PlmRelation plmRelation)
    {
        // Built from the header alone, with no objects, so that a response can be created to match
        // it.
        PlmRequest plmRequest = 
        PlmImplHelper.createRequest(plmRelnHeader, null);
        
        PlmResponse plmResponse = 
        PlmImplHelper.createResponse(plmRequest);

		// A new service instance for each call, not stored on the handler.
		DocumentFileRelationService fileRelationService = 
		new DocumentFileRelationService(DocumentFileRelationUpdateHandler.class);

        PlmObject plmObject = null;
        // Taken outside the try so every catch block can refer to the parent in its error status.
        plmObject = plmRelation.getParent();
        try 
        {
            // The lookup may return null; that case is treated the same as a non-item or wrong
            // class below.
            IDataObject dataObject = 
            fileRelationService.getObjectFromPlmObject(plmContext, plmObject);
            
            // Check for null and validate object.
            if (null != dataObject && 
                fileRelationService.isItem(dataObject) && 
                "document".equals(plmObject.getEntity().getClassName()))
            {
                // An update performs the same associateWithFile call as create; the returned
                // object is what the caller receives.
                PlmObject resultPlmObj = 
                fileRelationService.associateWithFile(plmContext, plmObject, dataObject);
        		plmResponse.getData().addObject(resultPlmObj);
            }
            else
            {
                // One shared error covers a missing data object, a non-item and a parent whose
                // class is not "document".
                PlmException plmException = 
                new PlmException("Object not found while executing update on document-file-relation");
                PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, null, null, null, null, plmException);
            }
        }
        
        // On exception add error status with the correct error code.
        catch (XmlException ex)
        {
            // XmlException, APIException and PlmException are all recorded the same way, so none
            // of them escape to the caller.
            String msgStr = "Error while executing update on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }

        catch (APIException ex)
        {
            String msgStr = "Error while executing update on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }

        catch (PlmException ex)
        {
            String msgStr = "Error while executing update on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }
        // Returned on success and failure alike.
        return(plmResponse);
    }
}
