/*
 * Checks whether the session's current user is assigned to the current status of a file folder,
 * either as an approver or as an observer, directly or through a listed user group. The first
 * object in the request is resolved to a file folder by the file folder service. The approvers of
 * the current status are scanned first, and the observers only when no approver matched. The
 * answer goes into the "user-is-assigned" header parameter as "true" or "false". Every failure is
 * recorded as an error status on the response, which is returned rather than thrown.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRoutable;
import com.jalvono.api.IStatus;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.IUserGroup;
import com.jalvono.api.UserGroupConstants;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

/**
 * Base implementation of the 'IsUserAssigned' handler.
 * 
 *
 */
public class FilefolderIsUserAssignedHandler extends SdkHandler {

  /**
   * Service that turns the request's PlmObject into the file folder object; each handler instance
   * has its own.
   */
  private FilefolderService fileFolderService = new FilefolderService(FilefolderIsUserAssignedHandler.class);
  
  /**
   * Public constructor.
   * 
   */
  public FilefolderIsUserAssignedHandler() {
    super(FilefolderIsUserAssignedHandler.class);
  }
  
  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
   */
  @Override
  public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
    // The operation name is ignored, so every call runs the same assignment check.
    return this.isUserAssigned(context, request);
  }
  
  /**
   * Method to determine if the current user is an approver or observer (directly or through a user group) of the current status
   * of the filefolder object.  The result is returned in the 'user-is-assigned' header parameter of the response.
   * 
   * @param context
   * @param request
   * @return
   */
  protected PlmResponse isUserAssigned(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    IAgileSession session = this.getSession(context);
    PlmObject object = null;
    
    // Only the first object of the request data is checked; any further objects are ignored.
    if ( null != request.getData().getObjects() && request.getData().getObjects().size() > 0 ) {
      object = (PlmObject)request.getData().getObjects().iterator().next();
    }
    
    // Reached when the request has a null or empty object collection; the error status is returned
    // without any "user-is-assigned" parameter.
    if ( null == object ) {
      String msg = "Could not locate the object information in the request to execute 'isuserassigned'";
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
      return response;
    }
    
    try {
      IFileFolder fFolder = (IFileFolder)this.fileFolderService.getObjectFromPlmObject(context, object);
      
      // When the service finds no folder for the object, the handler reports an error and stops
      // before any workflow lookup.
      if ( null == fFolder ) {
        String msg = "Could not locate the object based on the information in the request to execute 'isuserassigned'";
        PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
        return response;
      }
      
      IUser user = session.getCurrentUser();
      // The folder is used through its routable view, so the approvers and observers come from the
      // routing of its current status.
      IRoutable route = fFolder;
      IStatus stat = route.getStatus();
      boolean userAssigned = false;
      
      // With no current status, neither list is read and the result stays false.
      if ( stat != null) {
        IDataObject[] app = route.getApproversEx(stat);
        
        // The loop ends at the first match. A listed user is compared with the current user
        // directly, and a listed group is searched through its users table; other kinds of data
        // object are skipped.
        for ( int inx = 0; !userAssigned && inx < app.length; inx++ ) {
          if ( app[inx] instanceof IUser ) {
            if ( user.equals(app[inx]) ) {
              userAssigned = true;
            }
          }
          else if ( app[inx] instanceof IUserGroup ) {
            IUserGroup grp = (IUserGroup)app[inx];
            ITable grpUsers = grp.getTable(UserGroupConstants.TABLE_USERS);
            Iterator i = grpUsers.getReferentIterator();
            
            while ( !userAssigned && i.hasNext() ) {
              IUser grpuser = (IUser)i.next();
              
              if ( user.equals(grpuser) ) {
                userAssigned = true;
              }
            }
          }
        }
        
        // Observers are checked by the same rules only when no approver matched. For example, a
        // user who belongs to a group listed only as an observer gets "true".
        if ( !userAssigned ) {
          IDataObject[] obs = route.getObserversEx(route.getStatus());
          
          for ( int inx = 0; !userAssigned && inx < obs.length; inx++ ) {
            if ( obs[inx] instanceof IUser ) {
              if ( user.equals(obs[inx]) ) {
                userAssigned = true;
              }
            }
            else if ( obs[inx] instanceof IUserGroup ) {
              IUserGroup grp = (IUserGroup)obs[inx];
              ITable grpUsers = grp.getTable(UserGroupConstants.TABLE_USERS);
              Iterator i = grpUsers.getReferentIterator();
              
              while ( !userAssigned && i.hasNext() ) {
                IUser grpuser = (IUser)i.next();
                
                if ( user.equals(grpuser) ) {
                  userAssigned = true;
                }
              }
            }
          }
        }
      }
      
      // Set only when no exception occurred; the parameter is always the string "true" or "false".
      response.getHeader().setParameter("user-is-assigned", String.valueOf(userAssigned));
    }
    catch ( APIException e ) {
      // API or PLM failures are recorded as an error status carrying the exception, and no header
      // parameter is set.
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
    } catch (PlmException e) {
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
    }
    
    return response;
  }
}
