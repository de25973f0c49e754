/*
 * Forwards each request to UserdataSaveQueryService.saveQuery and returns its response as is; the
 * handler manager and operation name are not consulted.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.UserdataSaveQueryService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

public class SaveQueryCallable extends SdkCallable
{
   /**
    * One service instance is created with the callable and reused for every call.
    */
   private UserdataSaveQueryService queryService = new UserdataSaveQueryService(SaveQueryCallable.class);
   
   /**
    * Constructor required to set the class of the callable.
    */
   public SaveQueryCallable()
   {
      super(SaveQueryCallable.class);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {
      return queryService.saveQuery(context, request);
   }
}
