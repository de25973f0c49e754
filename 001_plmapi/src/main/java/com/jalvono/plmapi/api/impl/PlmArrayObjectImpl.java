/*
 * Array object that holds an EciPar next to the attributes and options it inherits from
 * PlmObjectImpl.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.EciPar;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;

public class PlmArrayObjectImpl extends PlmObjectImpl implements PlmArrayObject
{

  private EciPar mEciPar = null;
  /**
   * Same text that the marshaller writes as the "name" attribute.
   */
  public static String ENTITY_NAME = "array";

  protected PlmArrayObjectImpl(PlmEntity entity, EciPar eciPar)
      throws PlmException
  {
    super(entity);
    mEciPar = eciPar;
  }
  
  protected PlmArrayObjectImpl(EciPar eciPar) throws PlmException
  {
    super((PlmEntity)null);
    mEciPar = eciPar;
  }

  @Override
  public EciPar getEciPar()
  {
    return mEciPar;
  }

}
