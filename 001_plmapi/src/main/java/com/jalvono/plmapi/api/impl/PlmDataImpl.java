package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmObject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 * An instance of this class represents the root of the data that's passed
 * to or from the Plm API.
 */
public class PlmDataImpl implements PlmData
{
	/**
	 * Insertion order is kept, so equality and marshalled output follow the order in which objects
	 * were added.
	 */
	private Collection<PlmObject> mObjects = new LinkedList<PlmObject>();

	/**
	 * Constructor that creates an empty data object.
	 */
	PlmDataImpl()
	{
	}

	/**
	 * Constructor that creates an PlmData object containing a copy of the
	 * objects contained in the given data.
	 */
	PlmDataImpl(PlmData data)
	{
		// Only the object references are copied into a new list, so later additions to the given
		// data do not appear here.
		mObjects.addAll(data.getObjects());
	}

	/**
	 * To add the PlmObject object to collection
	 * @param object - PlmObject object
	 */
	public void addObject(PlmObject object)
	{
		mObjects.add(object);
	}

	/**
	 * To add the PlmData collection to PlmDataImpl object
	 * @param data - PlmData
	 */
	public void addAll(PlmData data)
	{
		// Only PlmDataImpl instances, or subclasses of it, are accepted; any other PlmData
		// implementation fails with ClassCastException.
		PlmDataImpl impl = (PlmDataImpl) data;
		mObjects.addAll(impl.getInternalObjects());
	}

	/**
	 * To get the PlmData Objects
	 * @return Collection - objects in collection
	 */
	public Collection getObjects()
	{
		// This is a read-only view of the live list, so callers see later additions but cannot
		// change the list.
		return Collections.unmodifiableCollection(mObjects);
	}

	public String toString()
	{
		try
		{
			return PlmDataHelper.marshal(this).toString();
		}
		catch (Exception e)
		{
			// A marshalling failure gives null instead of an exception.
			return null;
		}
	}

	/**
	 * To check which objects are equal
	 * @param obj - Object
	 * @return boolean - True if condition becomes true else false
	 */
	public boolean equals(Object obj)
	{
		if (null != obj && obj instanceof PlmDataImpl)
		{
			PlmDataImpl other = (PlmDataImpl) obj;
			return mObjects.equals(other.mObjects);

		}
		else
		{
			return false;
		}
	}

	/**
	 * To get the hashcode of objects
	 * @return int - hashcode
	 */
	public int hashCode()
	{
		return mObjects.hashCode();
	}

	/**
	 * Hands out the mutable list itself so that subclasses can add entries that addObject's
	 * parameter type would not accept.
	 */
	protected Collection getInternalObjects()
	{
		return mObjects;
	}
}
