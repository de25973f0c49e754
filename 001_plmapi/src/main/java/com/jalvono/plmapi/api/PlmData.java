package com.jalvono.plmapi.api;

import java.util.Collection;

/**
 * <p>The <code>PlmData</code> interface represents a collection 
 * of <code>PlmObject</code> objects. It is used to hold
 * the data within a <code>PlmDocument</code>.</p>
 *
 * @see PlmDocument
 */

public interface PlmData
{
	/**
	 * Add a <code>PlmObject</code> to the Collection.
	 *
	 * @param obj PLM object.
	 */
	public void addObject(PlmObject obj);
	
	/**
	 * Add all objects of another <code>PlmData</code>.
	 *
	 * @param datas PLM objects.
	 */
	public void addAll(PlmData datas);

	/**
	 * Get all of the top level objects.
	 *
	 * @return 		Collection of top objects.
	 */
	public Collection getObjects();
}
