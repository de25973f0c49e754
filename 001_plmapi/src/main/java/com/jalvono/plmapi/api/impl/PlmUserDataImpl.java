package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;

/**
 * User data lives in named attributes of the wrapped entity. Each getter and setter pair shares
 * one key string, so a key renamed on only one side breaks the round trip.
 */
public class PlmUserDataImpl extends PlmObjectImpl implements PlmInternalUserData {

	/**
	 * Fixed so serialized instances stay compatible. Change it only when the serialized form
	 * changes on purpose.
	 */
	private static final long serialVersionUID = 2969113241930428470L;

	public PlmUserDataImpl(PlmEntity entity) {
		super(entity);
		
	}

	public String getUserName() throws PlmException {
		return getAttributeValue("username");
	}

	public String getPassword() throws PlmException {
		return getAttributeValue("password");
	}

	public String getFSUrl() throws PlmException {
		return getAttributeValue("fs-url");
	}

	public void setUserName(String userName) throws PlmException {
		setAttributeValue("username", userName);
		
	}

	public void setPassword(String password) throws PlmException {
		setAttributeValue("password", password);
		
	}

	public void setFSUrl(String fsUrl) throws PlmException {
		setAttributeValue("fs-url", fsUrl);		
	}

	/**
	 * Use this method to get the Language.
	 * @return String indicating the language. Examples <li><code>en_US</code> </li> <li> <code>ja_JP</code></li>
	 * Format follows the java locale standard for language and country
	 * @throws PlmException throws an PlmException when it encounters an error. 
	 */
	public String getLanguage() throws PlmException {
		// Stored exactly as given to setLanguage. No check is made here that it follows the
		// language_COUNTRY form.
		return getAttributeValue("language");
	}
	
	/**
	 * This method returns the local time zone of the user.
	 * @return String indicating the timezone.
	 * @throws PlmException if there is a problem retrieving the value.
	 */
	public String getLocalTimeZone() throws PlmException {
		//find the local timezone for current user
		return this.getAttributeValue("timezone");
	}
	
	/**
	 * getServerTimeZoneID method is used to identify the server time zone id (the combination of GMT offset and region)
	 * @return the server time zone id.
	 * @throws PlmException
	 */
	public String getServerTimeZoneID() throws PlmException
	{
		// The server zone is kept under "proxy-timezone-id", apart from the user's own "timezone"
		// key. Mixing the two keys swaps server and local time.
		return this.getAttributeValue("proxy-timezone-id");
	}


	/**
	 *  Returns the country ID.
	 */
	public String getCountry() throws PlmException {
		// Country has its own key, separate from the one in the language string.
		return getAttributeValue("country");
	}
	
	/**
	 * Use this method to set the language.
	 * The format follows the format of the java locale standard. 
	 * @param language set the language. Examples <li><code>en_US</code> </li> <li> <code>ja_JP</code></li>
	 * @throws PlmException throws an PlmException when it encounters an error. 
	 */
	public void setLanguage(String language) throws PlmException {
		setAttributeValue("language",language);
	}

	/**
	 * Sets the time zone of the user.
	 * @param timeZone The local time zone of the user
	 * @throws PlmException if there is a problem setting the time zone. 
	 */
	public void setLocalTimeZone(String timeZone) throws PlmException {
		// Writes the same "timezone" key that getLocalTimeZone reads.
		setAttributeValue("timezone",timeZone);
	}
	
	/**
	 * setServerTimeZoneID method is used to set the server time zone id (the combination of GMT offset and region)
	 * @param proxyTimeZone
	 * @throws PlmException
	 */
	public void setServerTimeZoneID(String proxyTimeZone) throws PlmException
	{
		// Writes the same "proxy-timezone-id" key that getServerTimeZoneID reads.
		setAttributeValue("proxy-timezone-id",proxyTimeZone);
	}

	/**
	 * Sets the country.
	 */
	public void setCountry(String country) throws PlmException {
		setAttributeValue("country", country);
	}

}
