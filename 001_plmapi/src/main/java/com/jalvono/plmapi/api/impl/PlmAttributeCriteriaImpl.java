/*
 * Holds one search criterion made of an entity, an attribute name, an operator and a value, all
 * plain strings. Only setName checks the name against the loaded definition; the constructors and
 * the other setters store what they receive. equals and hashCode compare all four fields, so equal
 * criteria collapse in hash-based sets and maps.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeCriteria;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmException;

import java.util.Objects;

public class PlmAttributeCriteriaImpl implements PlmAttributeCriteria
{
  private String mEntity;
  
  private String mName;

  private String mValue;

  private String mOperator;
  
  public String getEntity()
  {
    return mEntity;
  }

  public PlmAttributeCriteriaImpl(String entity)
  {
    mEntity = entity;
  }

  public PlmAttributeCriteriaImpl(String entity, String fieldName, String operator, String value)
  {
    mEntity = entity;
    mName = fieldName;
    mOperator = operator;
    mValue = value;
  }

  public String getName()
  {
    return mName;
  }

  public String getValue()
  {
    return mValue;
  }

  public void setValue(String value)
  {
    mValue = value;
  }

  public String getOperator()
  {
    return mOperator;
  }

  public void setOperator(String operator)
  {
    mOperator = operator;
  }
  
  /**
   * The entity is assigned before the check, so when the attribute is unknown the PlmException
   * leaves the new entity paired with the previous name.
   */
  public void setName(String entity, String name) throws PlmException
  {
    PlmDefinition def = PlmImplHelper.getDefinition();
    mEntity = entity;
    if (!def.checkAttribute(entity, name))
    {
      throw new PlmException("Unknown attribute '" + name + "' for entity '" + entity + "'");
    }
    mName = name;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    boolean retVal = false;
    if (null != obj && obj instanceof PlmAttributeCriteriaImpl)
    {
      PlmAttributeCriteriaImpl other = (PlmAttributeCriteriaImpl) obj;
      // Each field matches when both sides are null or both hold equal strings.
      boolean entityEquals = (null == mEntity && null == other.mEntity) || (null != mEntity && mEntity.equals(other.mEntity));
      boolean nameEquals = (null == mName && null == other.mName) || (null != mName && mName.equals(other.mName));
      boolean operatorEquals = (null == mOperator && null == other.mOperator) || (null != mOperator && mOperator.equals(other.mOperator));
      boolean valueEquals = (null == mValue && null == other.mValue) || (null != mValue && mValue.equals(other.mValue));
      retVal = entityEquals && nameEquals && operatorEquals && valueEquals;
    }
    return retVal;
  }

  @Override
  public int hashCode()
  {
    // Sum of the per-field hashes, with null counting as zero, so criteria that are equal under
    // equals always give the same sum.
    return Objects.hashCode(mEntity) + Objects.hashCode(mName) + Objects.hashCode(mOperator) + Objects.hashCode(mValue);
  }
}
