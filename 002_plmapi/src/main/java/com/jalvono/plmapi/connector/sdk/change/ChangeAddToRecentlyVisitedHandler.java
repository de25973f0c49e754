/*
 * Adds each change named in a request to the current user's recently-visited folder and returns a
 * response that carries at most one error status. call hands straight to addToRecentlyVisited,
 * which gets the session once and resolves each request object through ChangeService. Each
 * resolved object is added to the session user's folder of type TYPE_RECENT_VISIT. An APIException
 * on any object becomes a PlmException carrying the innermost cause's message, which ends the loop
 * and is recorded as an error against that object. Objects added before the failure stay in the
 * folder.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

public class ChangeAddToRecentlyVisitedHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeAddToRecentlyVisitedHandler.class);

  public ChangeAddToRecentlyVisitedHandler()
  {
    super(ChangeAddToRecentlyVisitedHandler.class);
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return addToRecentlyVisited(context, request);
  }
  
  protected PlmResponse addToRecentlyVisited(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    // The session is fetched once, before the loop, and every object goes into the folder of this
    // same session's current user.
    IAgileSession session = changeService.getSession(context);
    PlmObject object = null;
    
    try
    {
      // With no data or a null object collection the loop never runs and the response is returned
      // with no status added.
      if (request.getData() != null && request.getData().getObjects() != null)
      {
        for (Iterator iterator = request.getData().getObjects().iterator(); iterator.hasNext(); )
        {
          object = (PlmObject) iterator.next();
          // Reset per object, so if resolving the object throws before its name is read, the
          // message shows the number as ''.
          String number = "";
          try
          {
            IDataObject change = changeService.getObjectFromPlmObject(context, object);
            // An object that resolves to null is skipped silently, with no status recorded for it.
            if (null != change)
            {
              number = change.getName();
              session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT).add(change);
            }
          }
          catch (APIException e)
          {
            // Report the message of the innermost cause
            Throwable t = e;
            String errMsg = t.getMessage();
            // Walks to the end of the cause chain; for e caused by X caused by Y, errMsg ends as
            // Y's message.
            while (null != t.getCause())
            {
              t = t.getCause();
              errMsg = t.getMessage();
            }
            errMsg = "Exception while trying to add the object with number '" + number + "' to the recently visited folder. Error is: " + errMsg;
            throw new PlmException(errMsg, e);
          }
        }
      }
    }
    catch (PlmException e)
    {
      // object still holds the item whose processing failed, so the error is tied to that request
      // object.
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, e);
      return response;
    }
    
    return response;
  }
}
