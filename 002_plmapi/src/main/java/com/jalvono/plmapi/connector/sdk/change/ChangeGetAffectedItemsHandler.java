/*
 * Returns the affected items of a change by passing the request to ChangeService.getItemsAffected
 * with the ECO class constant. The service builds the whole response.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.ChangeConstants;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeGetAffectedItemsHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeGetAffectedItemsHandler.class);

  public ChangeGetAffectedItemsHandler()
  {
    super(ChangeGetAffectedItemsHandler.class);
  }

  /**
   * Returns the same fixed id string as the static getClassRCSId.
   */
  public String getRCSId()
  {
    return getClassRCSId();
  }

  public static String getClassRCSId()
  {
    return "$Id: ChangeGetAffectedItemsHandler.java,v 34.6 2007/07/05 18:25:51 builder2 Exp $";
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return changeService.getItemsAffected(context, request, ChangeConstants.CLASS_ECO);
  }
}
