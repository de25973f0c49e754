/*
 * Describes one attribute of an entity: its name, type, required, read-only and send-back flags,
 * default value, old name and class name. One constructor reads these from an XML definition
 * element, and the package-private one builds a plain string attribute from a name alone. No shown
 * method changes the values after construction.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.share.lang.BooleanHelper;
import com.jalvono.share.xml.XmlElement;

import java.io.Serializable;

public class PlmAttributeDefinitionImpl implements PlmAttributeDefinition,
    Serializable
{
  private static final long serialVersionUID = -3481245403029744531L;
  private static final String L10N_CONTEXT = "attribute";

  private String mName;
  private String mType;
  private boolean mIsRequired = false;
  private boolean mSendBack = false; // By default, we don't send back
  // attributes
  private boolean mReadOnly = false;
  private String mDefaultValue;
  private String mOldName;
  private String mClassName;

  /**
   * Every XML attribute goes through extractValue before use, so a value such as "x|true" is read
   * as "true". The three flags are then converted by BooleanHelper.primitiveFrom.
   */
  protected PlmAttributeDefinitionImpl(XmlElement element)
  {
    mName = extractValue(element.getAttributeValue("name"));
    mType = extractValue(element.getAttributeValue("type"));
    mIsRequired = getBooleanValue(extractValue(element
        .getAttributeValue("required")));
    mReadOnly = getBooleanValue(extractValue(element
        .getAttributeValue("read-only")));
    mSendBack = getBooleanValue(extractValue(element
        .getAttributeValue("send-back")));
    mOldName = extractValue(element.getAttributeValue("old-name"));
    mDefaultValue = extractValue(element.getAttributeValue("value"));
    mClassName = extractValue(element.getAttributeValue("class"));
  }

  PlmAttributeDefinitionImpl(String name)
  {
    mName = name;
    mType = "string";
    mIsRequired = false;
    mReadOnly = false;
    // Unlike the field default, send-back is switched on here.
    mSendBack = true;
    mOldName = "";
    mDefaultValue = "";
    mClassName = null;
  }

  public String getName()
  {
    return mName;
  }

  public String getOldName()
  {
    return mOldName;
  }

  /**
   * Looks up localized text under the "attribute" context, keyed by this attribute's name and the
   * "name" property.
   */
  public String getLocalizedName()
  {
    return PlmImplHelper.getLocalizedText(L10N_CONTEXT, mName, "name");
  }

  public String getType()
  {
    return mType;
  }

  public String getDefaultValue()
  {
    return mDefaultValue;
  }

  public boolean getRequired()
  {
    return mIsRequired;
  }

  public boolean getSendBack()
  {
    return mSendBack;
  }

  public boolean getReadOnly()
  {
    return mReadOnly;
  }

  /**
   * Null passes through unchanged. For example "a|b" gives "b", "a|b|c" gives "b|c", and "abc",
   * which has no delimiter, stays "abc".
   */
  private String extractValue(String value)
  {
    String result = value;
    if (null != value)
    {
      // Keep only the part after the first '|' delimiter
      int pos = result.indexOf("|");
      if (pos >= 0)
      {
        result = result.substring(pos + 1);
      }
    }
    return result;
  }

  private boolean getBooleanValue(String value)
  {
    return BooleanHelper.primitiveFrom(value);
  }

  @Override
  public String getClassName()
  {
    return mClassName;
  }
}
