/*
 * Rejects a change by handing the whole request to the change service's shared approve-or-reject
 * routine with the action "reject", and returns whatever response that routine builds. The handler
 * itself adds no checks or status handling.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeRejectHandler extends SdkHandler
{


  private ChangeService changeService = new ChangeService(ChangeRejectHandler.class);

  public ChangeRejectHandler()
  {
    super(ChangeRejectHandler.class);
  }

  @Override
  public PlmResponse call(PlmContext context, String methodId, PlmRequest request)
  {
    return reject(context, request);
  }

  private PlmResponse reject(PlmContext context, PlmRequest request)
  {
    return changeService.approveReject(context, request, "reject");
  }

}
