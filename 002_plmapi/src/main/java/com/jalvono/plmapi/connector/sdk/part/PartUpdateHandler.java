/*
 * Passes a part update request to an ItemService and returns that service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.part;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class PartUpdateHandler extends SdkHandler {

  /**
   * Created once in the constructor and reused by every call on this handler.
   */
  private ItemService itemService;

  public PartUpdateHandler() {
    super(PartUpdateHandler.class);
    itemService = new ItemService(PartUpdateHandler.class);
  }

  /**
   * The method argument is not used.
   */
  public PlmResponse call(PlmContext context, String method, PlmRequest request) {
    return itemService.update(context, request);
  }
}
