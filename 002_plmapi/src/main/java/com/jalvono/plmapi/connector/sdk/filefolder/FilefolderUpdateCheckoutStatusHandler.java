package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Base implementation of the 'UpdateCheckoutStatus' handler.  The checkout status change is delegated to the file folder service.
 * 
 */
public class FilefolderUpdateCheckoutStatusHandler extends SdkHandler {

  private FilefolderService filefolderService = new FilefolderService(FilefolderUpdateCheckoutStatusHandler.class);
  
  /**
   * Public constructor.
   * 
   */
  public FilefolderUpdateCheckoutStatusHandler() {
    super(FilefolderUpdateCheckoutStatusHandler.class);
  }
  
  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#getRCSId()
   */
  @Override
  public String getRCSId() {
    // This delegates to the static method, so the same id is available with or without an
    // instance.
    return getClassRCSId();
  }
  
  /**
   * Method to retrieve the rcs id for this class, without requiring an instance of the class.
   * 
   * @return
   */
  public static String getClassRCSId() {
    // This is a revision-control keyword string, returned verbatim.
    return "$Id: FilefolderUpdateCheckoutStatusHandler.java,v 1.2 2007/07/05 20:42:35 devuser Exp $";
  }

  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
   */
  @Override
  public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
    // The operation name is ignored. The request is passed through unchanged and the service's
    // response is returned as is.
    return this.filefolderService.changeCheckOutStatus(context, request);
  }
}
