/*
 * Base for entity-backed children that keep attributes and options in insertion-ordered maps, each
 * entry created on first access by name. Every lookup checks the name against the entity's
 * definitions, except option names starting with "internal.". Setting an attribute value marks
 * that attribute dirty and moves the object state forward. The child-level dirty, ignore, mapped
 * and source fields change only through their setters.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmOption;
import com.jalvono.plmapi.api.PlmOptionDefinition;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PlmChildImpl implements PlmInternalChild, Serializable
{
  private PlmEntity mEntity = null;
  private Map<String, PlmAttribute> mAttributes = new LinkedHashMap<String, PlmAttribute>();
  /**
   * Starts at CONSTRUCTED. setAttributeValue advances it, and PlmArrayObjectHelper writes it as
   * the "objectstate" attribute.
   */
  private int mObjectState = OBJECT_STATE_CONSTRUCTED;
  private Map<String, PlmOption> mOptions = new LinkedHashMap<String, PlmOption>();
  private boolean mIgnore = false;
  private boolean mMapped  = false; 
  private String  mSource; 
  private boolean mIsDirty; 

  protected PlmChildImpl(PlmEntity entity)
  {
    mEntity = entity;
  }

  /**
   * Takes the entity, attributes and options from the given child; the state and flags keep their
   * field defaults.
   */
  protected PlmChildImpl(PlmChild child)
  {
    inject(child);
  }

  public int getObjectState()
  {
    return mObjectState;
  }

  public void setObjectState(int objectState)
  {
    mObjectState = objectState;
  }

  public PlmEntity getEntity()
  {
    return mEntity;
  }

  public String getAttributeValue(String name) throws PlmException
  {
    return getAttributeValue(name, null);
  }

  /**
   * Reading also goes through getAttribute, so asking for a defined but unset attribute adds an
   * empty entry to the map and returns null.
   */
  public String getAttributeValue(String name, Locale locale) throws PlmException
  {
    PlmAttribute attrib = getAttribute(name);
    return attrib.getValue(locale);
  }

  public PlmAttribute setAttributeValue(String name, String value)
      throws PlmException
  {
    return setAttributeValue(name, value, null);
  }

  public PlmAttribute setAttributeValue(String name, String value, Locale locale)
      throws PlmException
  {
    // Only the attribute's own dirty flag is set here; the child's mIsDirty is left as it was.
    PlmAttribute attrib = getAttribute(name);
    attrib.setValue(value, locale);
    // Move the object state forward: 3 -> 2, 0 -> 1
    if (mObjectState == OBJECT_STATE_LOADED)
    {
      mObjectState = OBJECT_STATE_MODIFIED;
    }
    if (mObjectState == OBJECT_STATE_CONSTRUCTED)
    {
      mObjectState = OBJECT_STATE_NEW;
    }
    attrib.setDirty(true);
    return attrib;
  }

  public String getOptionValue(String name) throws PlmException
  {
    PlmOption option = getOption(name);
    return option.getValue();
  }

  public void setOptionValue(String name, String value) throws PlmException
  {
    PlmOption option = getOption(name);
    option.setValue(value);
  }

  public Map getAttributes()
  {
    return mAttributes;
  }

  /**
   * Requires a non-null entity. An unknown name throws PlmException, while a known one is created
   * from its definition on the first request and the same instance is returned afterwards.
   */
  public PlmAttribute getAttribute(String name) throws PlmException
  {
    PlmAttributeDefinition pad = mEntity.getAttributeDefinition(name);
    if (null == pad)
    {
      throw new PlmException("Unknown attribute: " + name);
    }
    PlmAttribute attrib = mAttributes.get(name);
    if (null == attrib)
    {
      attrib = new PlmAttributeImpl(pad);
      mAttributes.put(name, attrib);
    }
    return attrib;
  }

  public Map getOptions()
  {
    return mOptions;
  }

  public PlmOption getOption(String name) throws PlmException
  {
    // Internal options are not checked against the entity definition
    if (name.indexOf("internal.") != 0)
    {
      PlmOptionDefinition pod = mEntity.getOptionDefinition(name);
      if (null == pod)
      {
        throw new PlmException("Unknown option: " + name);
      }
    }
    PlmOption option = mOptions.get(name);
    if (null == option)
    {
      option = new PlmOptionImpl(name);
      mOptions.put(name, option);
    }
    return option;
  }

  protected void inject(PlmChild child)
  {
    mEntity = child.getEntity();
    // The maps are assigned, not copied. A PlmChildImpl source returns its own maps, so both
    // children then share the same attributes and options.
    mAttributes = child.getAttributes();
    mOptions = child.getOptions();
  }

  public boolean isIgnore()
  {
    return mIgnore;
  }

  public void setIgnore(boolean value)
  {
    mIgnore = value;
  }

  public String getSource()
  {
    return mSource;
  }

  public void setSource(String source)
  {
    mSource = source;
  }

  public boolean isDirty()
  {
    return mIsDirty;
  }

  public void setDirty(boolean value)
  {
    mIsDirty = value;
  }

  @Override
  public boolean getMapped()
  {
    return mMapped;
  }

  @Override
  public void setMapped(boolean mapped)
  {
    this.mMapped = mapped;
  }
}
