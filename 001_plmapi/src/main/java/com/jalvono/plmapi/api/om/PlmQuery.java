package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmObject;

import java.util.List;
import java.util.Map;

/**
 * 
 * This is the interface contract for special query capabilities.
 * Generally you do not use this, use PlmSavedQuery instead.
 * 
 */


interface PlmQuery extends PlmObject 
{
	/**
	 * This interface is package-private, so only this package can use these query methods.
	 */
	public List query(Map conditions, String projection);
	public List query(String entityName, String property, String value);

}
