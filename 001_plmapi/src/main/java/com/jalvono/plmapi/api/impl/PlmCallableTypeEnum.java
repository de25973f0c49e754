/*
 * Callable types of this API, each built from an int value and a display name passed to
 * CallableTypeEnum.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.share.callable.CallableTypeEnum;

public class PlmCallableTypeEnum extends CallableTypeEnum
{

  protected PlmCallableTypeEnum(int iValue, String name)
  {
    super(iValue, name);
  }

  public static final PlmCallableTypeEnum ASYNCH_CALLABLE = new PlmCallableTypeEnum(100, "Plm Asynch Callable");
  
  public static final PlmCallableTypeEnum ASYNCH_CALLBACK = 
      new PlmCallableTypeEnum(100, "Plm Asynch Callback callable");
}
