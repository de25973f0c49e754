/*
 * Handles 'update' on part-document-relation with the same steps as the create handler. After the
 * inherited call extracts the single relation, this call checks its type, reads the 'delete-rows'
 * flag and rebuilds the parent's relations through ItemService.createRelations. Only the error
 * message text differs from create, so an update goes through the same creation path. API and PLM
 * failures are recorded as error statuses on the returned response.
 */
package com.jalvono.plmapi.connector.sdk.part;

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

/**
 * Implements the 'update' operation on the part-document-relation
 * Description: connects a part to a document
 */
public class PartDocumentRelationUpdateHandler extends SdkRelationHandler {
    public PartDocumentRelationUpdateHandler() {
        super(PartDocumentRelationUpdateHandler.class);
    }

    public PlmResponse call(PlmContext context, String operation,
            PlmHeader header, PlmRelation relation) {
        PlmRequest request = PlmImplHelper.createRequest(header, null);
        PlmResponse response = PlmImplHelper.createResponse(request);
        PlmObject parentObject = null;

        try {
            // A relation whose class name is not 'part-document-relation' raises PlmException here
            // before any service work.
            this.validateRelationType("part-document-relation", relation,
                    operation);
            boolean deleteRows = true;
            String propValue = header.getParameterValue("delete-rows");

            // String.valueOf(false) is "false" and the comparison is case-sensitive, so only that
            // exact value clears the flag; null keeps it true.
            if (String.valueOf(false).equals(propValue)) {
                deleteRows = false;
            }

            ItemService service = new ItemService(PartDocumentRelationUpdateHandler.class);
            // Update reuses createRelations on the relation's parent rather than calling a
            // separate update method.
            parentObject = service.createRelations(context,
                    relation.getParent(), deleteRows);
            response.getData().addObject(parentObject);
        } catch (APIException e) {
            String msg = "Error while executing update on part-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, parentObject, msg,
                    null, null, null, e);
        } catch (PlmException ex) {
            String msg = "Error while executing update on part-document-relation";
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, parentObject, msg,
                    null, null, null, ex);
        }
        // Returned on success and on the two caught failures alike; callers see those failures
        // through the added status, not through a thrown exception.
        return response;
    }
}
