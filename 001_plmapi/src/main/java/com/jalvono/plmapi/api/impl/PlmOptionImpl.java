/*
 * Named action option built on PlmParameterImpl; toString renders it as name, colon, value, for
 * example timeout: 30.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmOption;

import java.io.Serializable;

/** A parameter-based action option */
public class PlmOptionImpl extends PlmParameterImpl implements PlmOption, Serializable {

  private static final long serialVersionUID = 3870740808203476987L;

  PlmOptionImpl(String name) {
    super(name);
  }

  public String toString() {
    return getName() + ": " + getValue();
  }
}
