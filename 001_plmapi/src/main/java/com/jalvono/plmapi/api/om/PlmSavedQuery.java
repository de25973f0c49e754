package com.jalvono.plmapi.api.om;

/**
 * 
 * This is the interface contract for the savedQuery object.
 * The attributes for this object are:
 *  <ul> 
 * 		<li>name
 * 		<li>parameters
 * 		<li>entity
 *  </ul>
 * 
 */

public interface PlmSavedQuery extends com.jalvono.plmapi.api.PlmQuery 
{
	/**
	 * SavedQuery object type.
	 * {@value #OBJECT_TYPE}
	 */
	public static final String OBJECT_TYPE  				= "savedquery";
	
	/**
	 * Keys for the three attributes listed above; the parameters key is the plural "parameters".
	 * This interface extends com.jalvono.plmapi.api.PlmQuery, not the package-private PlmQuery in
	 * this package.
	 */
	public static final String ATTRIB_NAME 					= "name";	
	public static final String ATTRIB_ENTITY 				= "entity";	
	public static final String ATTRIB_PARAMS 				= "parameters";	
	
	/**
	 * Retrieves the name of the saved query.
	 * 
	 * @return the name
	 */
	public String getName();
	
}
