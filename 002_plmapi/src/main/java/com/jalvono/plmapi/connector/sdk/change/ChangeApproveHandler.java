/*
 * Handles an approve request by passing the whole request to ChangeService.approveReject with the
 * action string "approve". The service builds and returns the response, so this handler adds no
 * checks or statuses of its own.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeApproveHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeApproveHandler.class);
  
  public ChangeApproveHandler()
  {
    super(ChangeApproveHandler.class);
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return approve(context, request);
  }
  
  private PlmResponse approve(PlmContext context, PlmRequest request)
  {
    return changeService.approveReject(context, request, "approve");
  }
}
