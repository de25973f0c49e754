/*
 * Creates a document-file relation. It looks up the data object behind the relation's parent and
 * proceeds only if that object exists, is an item, and the parent's entity class name is
 * "document". In that case DocumentFileRelationService.associateWithFile links the file, and the
 * result goes into a response built from the relation header. Otherwise, and on any XML, API or
 * PLM exception, an error status is added to that response instead. The response is returned in
 * every case.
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

public class DocumentFileRelationCreateHandler extends SdkRelationHandler
{
    public DocumentFileRelationCreateHandler()
    {
        super(DocumentFileRelationCreateHandler.class);
    }

    @Override
    public PlmResponse call(PlmContext  plmContext, 
                            String      opNameStr, 
                            PlmHeader   plmRelnHeader, 
                            PlmRelation plmRelation)
    {
        // The request carries only the relation header and exists to derive a response that echoes
        // it.
        PlmRequest plmRequest = 
        PlmImplHelper.createRequest(plmRelnHeader, null);
        
        PlmResponse plmResponse = 
        PlmImplHelper.createResponse(plmRequest);

		// The service is created per call; it supplies the lookup, the item test and the
		// association.
		DocumentFileRelationService fileRelationService = 
		new DocumentFileRelationService(DocumentFileRelationCreateHandler.class);
        
        PlmObject plmObject = null;
        // Assigned before the try so the catch blocks can attach the parent object to their error
        // status.
        plmObject = plmRelation.getParent();
        try 
        {
            // A null result here means no data object matched the parent, which falls to the else
            // branch below.
            IDataObject dataObject = 
            fileRelationService.getObjectFromPlmObject(plmContext, plmObject);
            
            // Check for null and validate object.
            if (null != dataObject && 
            	fileRelationService.isItem(dataObject)	&& 
            	"document".equals(plmObject.getEntity().getClassName()))
            {
                // The null test comes first, so isItem is never called with null; the class-name
                // comparison is case-sensitive and exact.
                PlmObject resultPlmObj = 
                fileRelationService.associateWithFile(plmContext, plmObject, dataObject);
        		plmResponse.getData().addObject(resultPlmObj);
            }
            else
            {
                // A missing object, a non-item, or a non-document parent all produce this same
                // error.
                PlmException plmException = 
                new PlmException("Object not found while executing create on document-file-relation");
                // The message argument is null here; the text travels in the constructed
                // exception.
                PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, null, null, null, null, plmException);
            }
        }
        
        // On exception add error status with the correct error code.
        catch (XmlException ex)
        {
            // All three catch blocks use the same message and attach the caught exception and the
            // parent object.
            String msgStr = "Error while executing create on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }

        catch (APIException ex)
        {
            String msgStr = "Error while executing create on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }

        catch (PlmException ex)
        {
            String msgStr = "Error while executing create on document-file-relation.";
            PlmStatusHelper.addErrorStatus(getLogger(), plmResponse, plmObject, msgStr, null, null, null, ex);
        }

        // Holds either the associated object or one error status.
        return(plmResponse);
        
    }

}
