package com.jalvono.plmapi.api;

import java.util.Map;

/** a relationship between two PlmObjects.
 *
 */
public interface PlmRelation extends PlmChild
{
    /**
     * Returns the ID for this Object.
     * 
     * @return A constant string containing the object ID
     */
    String getId();

    /**
     * Returns the parent object in this relationship
     * 
     * @return parent Plm Object
     */
    PlmObject getParent();

    /**
     * Returns the child object in this relationship
     * 
     * @return child Plm Object
     */
    PlmObject getChild();

    /**
     * Returns a map of all the attributes for this object. The key is the
     * attribute name and is a String object, the value is the value for that
     * key, and is an object. The value will be a String or PlmObject
     * depending on the attribute being pulled back.
     * 
     * @return Returns a map of all the attributes for this object. The key is
     *        the attribute name and is a String object, the value is the value
     *        for that key, and is an object. The value will be a String or a
     *        PlmObject depending on the attribute being pulled back.
     */
    Map getAttributes();

    /**
     * Returns a map of options for this relation. The key is the attribute
     * name and is a type of String object. The value is the value for that
     * key, and is a String object.
     * 
     * @return Returns a map of options for this object. The key is the
     *        attribute name and is a type of String object. The value is the
     *        value for that key, and is a String object.
     */
    Map getOptions();

    /**
     * Returns the key for the child in the relation
     * 
     * @return constant string containing the child key
     */
    String getKeyChild();

    /** set the key
     * 
     * @param key 
     */
    void setKeyChild(String key);

    /**
     * Returns the key for the parent in the relation
     * 
     * @return constant string containing the parent key
     */
    String getKeyParent();

    /** set the key
     * 
     * @param key 
     */
    void setKeyParent(String key);
}
