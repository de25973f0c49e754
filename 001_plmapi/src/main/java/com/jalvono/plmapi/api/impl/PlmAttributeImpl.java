/*
 * Holds one attribute's values per locale, along with dirty, mapped, source, destination, internal
 * id and unit fields that callers set directly. Type and read-only status are not stored here but
 * read from the definition given at construction, which also supplies the name.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmAttributeDefinition;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PlmAttributeImpl implements PlmAttribute, Serializable
{
  private static final long serialVersionUID = -8547318692983275597L;
  
  private static final String DEFAULT_LOCALE = "";

  private String mName;
  private PlmAttributeDefinition mDefinition;
  private boolean mDirty = false;
  private boolean mMapped = false ;
  private String mSource;
  private String mDestination;
  private String mInternalId;
  /**
   * Keyed by Locale.toString(), with "" for the default locale. Insertion order is kept, so
   * toString lists values in the order their locales were first set.
   */
  private Map<String, String> mValues = new LinkedHashMap<String, String>();
  private String mUnit;

  PlmAttributeImpl(PlmAttributeDefinition pad)
  {
    mDefinition = pad;
    mName = pad.getName();
  }

  /**
   * Indicates if this attribute's value has been modified.
   * 
   * @return true if the value has been modified, false otherwise.
   */
  public boolean isDirty()
  {
    return mDirty;
  }

  public void setDirty(boolean dirty)
  {
    mDirty = dirty;
  }

  public String getName()
  {
    return mName;
  }

  /**
   * Returns the value for the default locale.
   */
  public String getValue()
  {
    return getValue(null);
  }

  public String getValue(Locale locale)
  {
    // A null locale reads the "" entry, which is also the key Locale.ROOT.toString() produces.
    return mValues.get(null == locale ? DEFAULT_LOCALE : locale.toString());
  }

  /**
   * Sets the value for the default locale.
   */
  public void setValue(String value)
  {
    setValue(value, null);
  }

  /**
   * Does not mark the attribute dirty; PlmChildImpl.setAttributeValue sets that flag after calling
   * here.
   */
  public void setValue(String value, Locale locale)
  {
    mValues.put(null == locale ? DEFAULT_LOCALE : locale.toString(), value);
  }

  /**
   * Returns the live map, so changes made by the caller change this attribute.
   */
  Map getValues()
  {
    return mValues;
  }

  /**
   * Example: value "x" for the default locale and "y" for fr_FR give "size: 'x' []'y' [fr_FR]",
   * with no separator between entries.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(mName).append(": ");
    for (String locale : mValues.keySet())
    {
      String value = mValues.get(locale);
      sb.append("'").append(value).append("' [");
      sb.append(locale).append("]");
    }
    return sb.toString();
  }

  public String getDataType()
  {
    return mDefinition.getType();
  }

  public boolean isReadOnly()
  {
    return mDefinition.getReadOnly();
  }

  public String getDestination()
  {
    return mDestination;
  }

  public String getInternalId()
  {
    return mInternalId;
  }

  public void setDestination(String destination)
  {
    mDestination = destination;
  }

  public void setInternalId(String internalId)
  {
    mInternalId = internalId;
  }

  public boolean isMapped()
  {
    return mMapped;
  }

  public void setMapped(boolean mapped)
  {
    mMapped = mapped;
  }
  
  public String getSource()
  {
    return mSource;
  }

  public void setSource(String source)
  {
    mSource = source;
  }

  @Override
  public String getUnit()
  {
    return mUnit;
  }

  @Override
  public void setUnit(String value)
  {
    mUnit = value;

  }
}
