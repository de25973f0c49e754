package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmOptionDefinition;

import java.io.Serializable;

/** A parameter-based action option */
public class PlmOptionDefinitionImpl implements PlmOptionDefinition, Serializable {

  private static final long serialVersionUID = 626922298782260446L;
  private String mName;
  private String mType;
  private String mValue;

  /**
   * The value must be non-null and given as "type|value", split at the first bar. For example,
   * "int|5" gives type "int" and value "5", and "a|b|c" gives value "b|c". Without a bar, type and
   * value both stay null.
   */
  protected PlmOptionDefinitionImpl(String name, String value) {
    mName = name;
    // The value is given as "type|value"
    int pos = value.indexOf("|");
    if (pos >= 0) {
      setOptionType(value.substring(0, pos));
      mValue = value.substring(pos + 1);
    } // endif
  }

  PlmOptionDefinitionImpl(String name) {
    mName = name;
    // An option defined by name alone defaults to type "string" with no value.
    mType = "string";
    mValue = null;
  }

  /** Returns the name of this option definition. */
  public String getName() {
    return mName;
  }

  /** Returns the type of this option definition. */
  public String getType() {
    return mType;
  }

  /** Returns the value of this option definition. */
  public String getValue() {
    return mValue;
  }

  private void setOptionType(String type) {
    mType = type;
  }

}
