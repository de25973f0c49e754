/*
 * Handles an update call for a part-part-relation by checking the relation type, reading the
 * delete-rows header flag and passing the relation's parent to ItemService.createRelations. This
 * is the same call the create handler makes; only the error message text differs. Agile API and
 * Plm exceptions become error statuses on a response built from the request header.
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

public class PartPartRelationUpdateHandler extends SdkRelationHandler {

  public PartPartRelationUpdateHandler() {
    super(PartPartRelationUpdateHandler.class);
  }

  @Override
  public PlmResponse call(PlmContext context, String method, PlmHeader header, PlmRelation relation) {
    PlmRequest request = PlmImplHelper.createRequest(header, null);
    PlmResponse response = PlmImplHelper.createResponse(request);
    // Stays null if the failure happens before createRelations returns, so the error status then
    // carries no object.
    PlmObject plmObject = null;
    try {
      // Runs before any service work, so a relation of the wrong type fails before anything is
      // changed.
      validateRelationType("part-part-relation", relation, method);
      boolean deleteRows = false;
      String arg = String.valueOf(true);
      // deleteRows becomes true only for the exact text "true"; a missing parameter (null) or any
      // other value leaves it false.
      if (arg.equals(header.getParameterValue("delete-rows"))) {
        deleteRows = true;
      }

      ItemService service = new ItemService(PartPartRelationUpdateHandler.class);
      plmObject = service.createRelations(context, relation.getParent(), deleteRows);
      response.getData().addObject(plmObject);
    }
    catch (APIException ex) {
      String message = "Error while executing update on part-part-relation";
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, message, null, null, null, ex);
    }
    catch (PlmException pex) {
      String message = "Error while executing update on part-part-relation";
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, message, null, null, null, pex);
    }
    return response;
  }

}
