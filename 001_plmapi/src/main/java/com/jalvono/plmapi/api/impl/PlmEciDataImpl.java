package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.EciPar;
import com.jalvono.plmapi.api.PlmData;

/**
 * An instance of this class represents the root of the ECI data that's passed
 * to or from the Plm API.
 */
public class PlmEciDataImpl extends PlmDataImpl
{
	/**
	 * Constructor that creates an empty data object.
	 */
	public PlmEciDataImpl()
	{
	}

	/**
	 * Constructor that creates an PlmData object containing a copy of the
	 * objects contained in the given data.
	 */
	PlmEciDataImpl(PlmData data)
	{
		super(data);
	}

	/**
	 * This method adds an object of type EciPar to the context.
	 * 
	 * @param object The Object to add.
	 */
	public void addObject(EciPar object)
	{
		// Adds straight to the internal list, bypassing the base class's PlmObject-typed
		// addObject.
		getInternalObjects().add(object);
	}

	public String toString()
	{
		try
		{
			return PlmDataHelper.marshal(this).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public boolean equals(Object obj)
	{
		// Only another PlmEciDataImpl can be equal here; a plain PlmDataImpl holding the same
		// objects is not.
		if (null != obj && obj instanceof PlmEciDataImpl)
		{
			PlmEciDataImpl other = (PlmEciDataImpl) obj;
			return getObjects().equals(other.getObjects());

		}
		else
		{
			return false;
		}
	}

	/**
	 * Both hash and equals are based on the same object list, so equal instances hash alike.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}
}
