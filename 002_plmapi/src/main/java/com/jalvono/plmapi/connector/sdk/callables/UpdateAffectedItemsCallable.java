/*
 * Delegates the request to ChangeService.updateAffectedItems and returns that response; only the
 * context and request are used.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

public class UpdateAffectedItemsCallable extends SdkCallable
{
   /**
    * Constructor required to set the class of the callable.
    */
   public UpdateAffectedItemsCallable()
   {
      super(UpdateAffectedItemsCallable.class);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {

      // A fresh service is made per call, tagged with this callable's class, so no state carries
      // over between calls.
      ChangeService service = new ChangeService(UpdateAffectedItemsCallable.class);
      return service.updateAffectedItems(context, request);
   }
}
