/*
 * Handles the reject operation by passing the context and request unchanged to the file folder
 * service's approve/reject routine with the action "reject". The service builds the whole
 * response.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Base implementation of the 'Reject' handler.
 * 
 *
 */
public class FilefolderRejectHandler extends SdkHandler {

  private FilefolderService filefolderService = new FilefolderService(FilefolderRejectHandler.class);
  
  /**
   * Public constructor.
   * 
   */
  public FilefolderRejectHandler() {
    super(FilefolderRejectHandler.class);
  }
  
  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
   */
  @Override
  public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
    // The operation argument is ignored; the fixed action string "reject" selects the behaviour.
    return this.filefolderService.approveReject(context, request, "reject");
  }
}
