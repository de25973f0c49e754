/*
 * Holds the calling thread for a fixed two minutes and then returns an empty response, provided
 * the context has an SDK session.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

public class TimeoutCallable extends SdkCallable
{
   /**
    * 2 * 60 * 1000 = 120000 milliseconds, which is two minutes.
    */
   private static final int MILLIS = 2* 60 * 1000; 
   /**
    * Constructor required to set the class of the callable.
    */
   public TimeoutCallable()
   {
      super(TimeoutCallable.class);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {
      PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
      
      IAgileSession session = getSession(context);
      // Without a session the sleep is skipped and the response carries an error status at once.
      if (null == session)
      {
         String msg = "Could not locate valid SDK session in context to execute 'userdata.ifsurl'";
         String contextStr = "Timeout callable caused this message.";
         PlmStatusHelper.addErrorStatus(getLogger(), response, null, msg, contextStr, PlmException.class.getName(), null, null);
         return response;
      }
      try
      {
         Thread.sleep(MILLIS);
      }
      catch (InterruptedException e)
      {
         e.printStackTrace();
         // Restores the interrupt flag that catching InterruptedException clears, so code further
         // up can still see the interruption. The response then gets an error status instead of
         // returning empty.
         Thread.currentThread().interrupt();
         String msg = "Timeout callable was interrupted before completing.";
         String contextStr = "Timeout callable caused this message.";
         PlmStatusHelper.addErrorStatus(getLogger(), response, null, msg, contextStr, PlmException.class.getName(), null, null);
      }

      return response;
   }
}
