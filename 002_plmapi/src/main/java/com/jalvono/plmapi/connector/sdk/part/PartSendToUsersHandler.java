/*
 * Passes a send-to-users request for parts to an ItemSendToUsersService and returns that service's
 * response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemSendToUsersService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartSendToUsersHandler extends SdkHandler {

  /**
   * Created once in the constructor and reused by every call on this handler instance.
   */
  private ItemSendToUsersService itemService;

  public PartSendToUsersHandler() {
    super(PartSendToUsersHandler.class);
    itemService = new ItemSendToUsersService(PartSendToUsersHandler.class);
  }

  /**
   * The method argument is not used.
   */
  public PlmResponse call(PlmContext context, String method, PlmRequest request) {
    return itemService.sendToUsers(context, request);
  }
}
