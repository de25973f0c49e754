package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.share.util.UUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/** A PLM object */
public class PlmObjectImpl extends PlmChildImpl implements PlmObject, Serializable {

  private static final long serialVersionUID = -7650351748260849602L;

  /** PLM object's identifier */
  private String mId;

  /**
   * Unlike the id, the key is not set by any constructor and starts as null.
   */
  private String mKey;
  
  /** Collection of relations of the object */
  private Collection mRelations = new LinkedList();

  /**
   * Constructs an object from an entity
   *
   * @param name The name
   */
  protected PlmObjectImpl(PlmEntity name) {
    // Each new object gets a freshly generated id. Equality and hashCode depend on this id alone.
    super(name);
    mId = UUID.getString();
  }

  /**
   * @param name The name
   * @param id The id
   */
  protected PlmObjectImpl(PlmEntity name, String id) {
    super(name);
    mId = id;
  }

  /**
   * Constructs an object from another object
   *
   * @param object The object
   */
  protected PlmObjectImpl(PlmObject object) {
    // The copy takes the source's id and its relation instances, so it is equal to the source
    // object.
    super(object);

    inject(object);

  }

  /** Returns the ID for this object. */
  public String getId() {
    return mId;
  }

  /** Returns any associated relations. */
  public Collection getRelations() {
    return mRelations;
  }

  /** Returns true if this object has any associated relations, else returns false. */
  public boolean hasRelations() {
    return ((null != mRelations) && (0 != mRelations.size()));
  }

  /** Generate a string representation */
  public String toString() {
    return "id=" + mId + ", name=" + getEntity().getName();
  }

  /**
   * Factory for relation
   *
   * @param name The name
   */
  public PlmRelation createRelation(String name, PlmObject child) throws PlmException {

    PlmRelation rel = null;

    // With data model validation on, the name must be a known relation, or PlmException is thrown
    // and nothing is added. With it off, an entity is made using the name for both arguments.
    if (PlmImplHelper.isDataModelValidation()) {

      PlmDefinition def = PlmImplHelper.getDefinition();

      if (!def.checkRelation(name)) {
        throw new PlmException("Unknown relation: " + name);
      }
      rel = new PlmRelationImpl(def.getEntity(name), this, child);
    } else {
      PlmEntity relEntity = new PlmEntityImpl(name, name);
      rel = new PlmRelationImpl(relEntity, this, child);
    }

    mRelations.add(rel);
    return rel;
  }
  /**
   * Add a relation to the object
   *
   * @param plmRelation The relation
   */
  public void addRelation(PlmRelation plmRelation) throws PlmException {
    // Appended as given, with no duplicate check.
    mRelations.add(plmRelation);
  }


  /**
   * Factory for relation
   *
   * @param name The name
   */
  protected PlmRelation createRelation(PlmEntity name, PlmObject child) throws PlmException {

    PlmRelation rel = null;
    rel = new PlmRelationImpl(name, this, child);

    mRelations.add(rel);
    return rel;
  }


  
  /** {@inheritDoc} */
  public void inject(PlmObject object) {
    // Relations are appended to the existing ones, not replaced, so injecting the same object
    // twice lists its relations twice.
    super.inject(object);
    mId = object.getId();
    injectRelations(object);
  }

  /**
   * Internal method to inject relations
   *
   * @param object The object
   */
  protected void injectRelations(PlmObject object) {

    PlmRelation element;

    Collection tRelList = object.getRelations();
    for (Iterator iterator = tRelList.iterator(); iterator.hasNext();) {
      element = (PlmRelation) iterator.next();

      mRelations.add(element);
    }
  }

  /**
   * Identity is the id only: two objects with the same id are equal whatever their entity,
   * attributes or relations.
   */
  public boolean equals(Object obj) {
    if ((null != obj) && (obj instanceof PlmObjectImpl)) {
      PlmObjectImpl other = (PlmObjectImpl) obj;
      return (mId.equals(other.mId));
    } else {
      return false;
    }
  }

  public int hashCode() {
    return mId.hashCode();
  }

public String getKey() {
	return mKey;
}

public void setKey(String key) {
	this.mKey = key;
}
  
}
