package com.jalvono.plmapi.api;

import java.util.Collection;
import java.util.Map;

/** An object that can be work with with the Agile PLM API.
 *
 */
public interface PlmObject extends PlmChild
{
    /** get the entity type describing the object
     * 
     * @return PlmEntity     */
    PlmEntity getEntity();

    /**
     * Returns the ID for this object.
     * 
     * @return string containing the object id
     */
    String getId();

    /**
     * Returns the key for this object. This key is used to uniquely identify an
     * object within a request message.
     * @return Key pointing to this object
     */
    String getKey();

    /** set the key
     * 
     * @param key 
     */
    void setKey(String key);

    /**
     * Returns a Map of all the attributes for this object.
     * 
     * @return Map of all the attributes for this object. The key is the
     *        attribute name and is type String, the object is the value for
     *        that attribute.
     */
    Map getAttributes();

    /** get option for this object
     * 
     * @return 
     */
    Map getOptions();

    /**
     * Creates a relation from this object to the child object provided.
     * 
     * @param key
     *            The key of the child object
     * @throws PlmException
     * @return relation object     */
    PlmRelation createRelation(String key, PlmObject child)
        throws PlmException;

    /** add a relation to the object
     * 
     * @param relation 
     * @throws PlmException
     */
    void addRelation(PlmRelation relation)
        throws PlmException;

    /**
     * Returns a list of relations for this object.
     * 
     * @return object     */
    Collection getRelations();

    /** does this object has relations
     * 
     * @return True;False     */
    boolean hasRelations();

    /** inject the content of the provided object into this object
     * 
     * @param object object to copy data from
     */
    void inject(PlmObject object);
}
