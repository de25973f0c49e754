/*
 * Moves a change to one of its allowed next workflow statuses, as named in the request.
 * changeStatus takes the first request object whose entity class name is "change" and which
 * resolves to an object. It reads the target from that object's "internal.next-status-id" option
 * and matches it against the change's next statuses by object id or by name. Warning codes listed
 * in the "disabled-warnings" header parameter are disabled on the change's session around the move
 * and re-enabled in a finally block, so they are restored even when the move throws. API warnings
 * from the move become a warning status; every other failure becomes an error status.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IStatus;
import com.jalvono.plmapi.api.PlmData;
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
import com.jalvono.share.lang.StringHelper;

import java.util.Iterator;

public class ChangeChangeStatusHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeChangeStatusHandler.class);

  public ChangeChangeStatusHandler()
  {
    super(ChangeChangeStatusHandler.class);
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return changeStatus(context, request);
  }
  
  private PlmResponse changeStatus(PlmContext context, PlmRequest request)
  {
    final PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    // The returned session is not kept; later steps use change.getSession() instead.
    changeService.getSession(context);
    final PlmData data = request.getData();
    IDataObject dataObject = null;
    IChange change = null;
    PlmObject object = null;
    IStatus nextStatus = null;
    
    try
    {
      // A non-null data block is assumed to have a non-null object collection.
      if (null != data && data.getObjects().size() > 0)
      {
        Iterator iter = data.getObjects().iterator();
        while (iter.hasNext())
        {
          object = (PlmObject) iter.next();
          // Only objects whose class name is exactly "change" are tried, and the first one that
          // resolves ends the search; object keeps the last one examined, which is what any error
          // status refers to.
          if ("change".equals(object.getEntity().getClassName()))
          {
            dataObject = changeService.getObjectFromPlmObject(context, object);
            if (null != dataObject)
            {
              break;
            }
          }
        }
      }
      
      if (null == dataObject || !(dataObject instanceof IDataObject))
      {
        final String msg = "Could not locate the change object based on the information in the request to execute 'change.isuserassigned'";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, null, null, null, null);
        return response;
      }
      change = (IChange) dataObject;
      
      // The option value may be either a status object id or a status name;
      // getNextStatusFromAttribute accepts both.
      final String nextStatusId = changeService.getObjectOptionValue(object, "internal.next-status-id");
      
      nextStatus = getNextStatusFromAttribute(change, nextStatusId);
    }
    catch (APIException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    catch (PlmException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    
    // Reached when the option matched none of the change's allowed next statuses, or when it was
    // absent.
    if (nextStatus == null)
    {
      final String msg = "Could not locate the next status to which to move the change object.";
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, PlmException.class.getName(), null, new PlmException(msg));
      return response;
    }
    
    try
    {
      final String strDisabledErrorCodes = request.getHeader().getParameterValue("disabled-warnings");
      // Each array entry is later read as text and parsed to an Integer, so entries must be
      // numeric.
      final Object[] errorCodes = ( null == strDisabledErrorCodes ? null : PlmImplHelper.convertToArray(strDisabledErrorCodes) );
      if ( null != errorCodes )
      {
        for (int i = 0; i < errorCodes.length; i++)
        {
          change.getSession().disableWarning( new Integer( String.valueOf( errorCodes[i] ) ) );
        }
      }
      
      try
      {
        // The approvers and observers passed in are those the change already defines for the
        // target status.
        change.changeStatus(nextStatus, false, "", false, false, null, change.getApproversEx(nextStatus), change.getObserversEx(nextStatus), false);
      }
      finally
      {
        // Re-enables exactly the codes disabled above, whether or not changeStatus succeeded.
        if ( null != errorCodes )
        {
          for (int i = 0; i < errorCodes.length; i++)
          {
            change.getSession().enableWarning( new Integer( String.valueOf( errorCodes[i] ) ) );
          }
        }
      }
    }
    catch (APIException ex)
    {
      String msg;
      // The logged message prefers the root cause's localized message, falling back to its plain
      // message when that is empty, and otherwise uses the exception itself the same way.
      if (ex.getRootCause() != null)
      {
        msg =  ex.getRootCause().getLocalizedMessage();
        if(StringHelper.isEmpty(msg))
        {
           msg = ex.getRootCause().getMessage(); 
        }
      }
      else 
      { 
        msg =  ex.getLocalizedMessage();
        if(StringHelper.isEmpty(msg))
        {
           msg = ex.getMessage(); 
        }
      }
      // Both branches log the same text; they differ only in whether the response gets a warning
      // or an error status.
      if (ex.isWarning()) {
        getLogger().error("API Exception while trying to move change to a new status. Error is: " + msg, ex );
        PlmSdkStatusHelper.addWarnStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
        return response;
      } else {
        getLogger().error("API Exception while trying to move change to a new status. Error is: " + msg, ex );
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
        return response;
      }
    }
    
    return response;
  }
  
  /**
   * Returns the first next status, in array order, whose object id as text or whose name equals
   * status; for example, "Released" matches a status of that name and "6003" matches one with that
   * id. Returns null when none match, including when status is null.
   */
  private IStatus getNextStatusFromAttribute(IChange change, String status) throws APIException
  {
     IStatus[] nextStatuses = change.getNextStatuses();
     for (int i = 0; i < nextStatuses.length; i++)
     {
       if (String.valueOf(nextStatuses[i].getObjectId()).equals(status) || nextStatuses[i].getName().equals(status))
       {
         return nextStatuses[i];
       }
     }
     return null;
  }
}
