/*
 * Returns a change's complete structure by passing the request unchanged to
 * ChangeService.getCompleteStructure, which builds the response.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeGetCompleteStructureHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeGetCompleteStructureHandler.class);

  public ChangeGetCompleteStructureHandler()
  {
    super(ChangeGetCompleteStructureHandler.class);
  }
  
  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return changeService.getCompleteStructure(context, request);  
  }
}
