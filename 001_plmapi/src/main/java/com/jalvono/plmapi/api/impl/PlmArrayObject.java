/*
 * Adds to PlmObject a getter for the EciPar an array object carries.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.EciPar;
import com.jalvono.plmapi.api.PlmObject;

public interface PlmArrayObject extends PlmObject {

    public EciPar getEciPar();

}
