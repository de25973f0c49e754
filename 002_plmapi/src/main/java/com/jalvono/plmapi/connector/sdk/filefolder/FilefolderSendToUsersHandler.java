/*
 * Sends a file folder to a set of users along with an optional comment. The first object in the
 * request is resolved through the file folder service. The "users-ids" header parameter is turned
 * into users by a user data service, and the "comment" parameter defaults to empty. The folder's
 * send call then does the work. Missing input and API or PLM failures become error statuses on the
 * returned response.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IUser;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.connector.sdk.service.UserdataService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Base implementation of the 'SendToUsers' handler.
 *
 */
public class FilefolderSendToUsersHandler extends SdkHandler {

  /**
   * Service that resolves the request's PlmObject to the underlying object that will be sent.
   */
  private FilefolderService filefolderService = new FilefolderService(FilefolderSendToUsersHandler.class);
  
  /**
   * Public constructor.
   * 
   */
  public FilefolderSendToUsersHandler() {
    super(FilefolderSendToUsersHandler.class);
  }

  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
   * 
   */
  @Override
  public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
    return this.sendToUsers(context, request);
  }
  
  /**
   * Method to send a file folder to users, if possible.
   * 
   * @param context
   * @param request
   * @return
   */
  protected PlmResponse sendToUsers(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    
    IAgileSession session = this.getSession(context);
    PlmObject object = null;
    
    // Only the first object in the request data is sent; any others are ignored.
    if ( null != request.getData().getObjects() && request.getData().getObjects().size() > 0 ) {
      object = (PlmObject)request.getData().getObjects().iterator().next();
    }
    
    // A null or empty object collection ends the call with an error status and sends nothing.
    if ( null == object ) {
      String msg = "Could not find a PlmObject in the request to execute 'sendtousers'";
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
      return response;
    }
    
    try {

      // 1.  Get the IAgileObject for the PlmObject through the service class.
      IAgileObject agObject = this.filefolderService.getObjectFromPlmObject(context, object);
      // When no object matches the request, an error is reported and no user lookup or send is
      // tried.
      if ( null == agObject ) {
        String msg = "Could not locate the object based on the information in the request to execute 'sendtousers'";
        PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
        return response;
      }
      
      // The raw "users-ids" string is handed unparsed to the user data service; when it is absent,
      // the call fails before any user is resolved.
      String userIds = request.getHeader().getParameterValue("users-ids");
      
      if ( null == userIds ) {
        String msg = "Could not find the user ids in the request to execute 'sendtousers'";
        PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
        return response;
      }
      
      /*
       *  A UserdataService created on the fly resolves the user ids to users.
       */
      UserdataService userdataService = new UserdataService(this.getClass());
      // How the id string is split and resolved is left entirely to the user data service.
      IUser[] users = userdataService.getUsersFromIds(session,userIds);
      String comment = request.getHeader().getParameterValue("comment");
      
      // A missing comment becomes an empty string, so send always receives a non-null comment.
      if ( null == comment ) {
        comment = "";
      }
      
      ((IDataObject)agObject).send(users, comment);
    }
    catch ( APIException e ) {
      // Failures while resolving users or sending are recorded with the exception attached, and
      // the response is still returned normally.
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
    }
    catch (PlmException e) {
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, e);
    }
    
    // On success the response carries no extra data and no error status.
    return response;
  }
  
}
