package com.jalvono.plmapi.connector.sdk;

import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a POJO Class to hold the state of the SDK connector. This class also contains a reference to the actual
 * AgileSession opened for this connector.
 * @see SdkConnector
 */
public class SdkConnectorContext implements PlmContext
{
	/**
	 * State lives in one parameter map. Writing SDK_SESSION_MAP_KEY, SERVER_VERSION_MAP_KEY or
	 * SERVER_URL_MAP_KEY through setParameterValue replaces what the typed getters return.
	 */
	private SdkConnector mConnector;

	//To hold the Agile Sdk Session
	public static final String SDK_SESSION_MAP_KEY = 	"SdkSessionMapKey";

	public static final String SERVER_VERSION_MAP_KEY = "ServerVersionMapKey";

	public static final String SERVER_URL_MAP_KEY = 	"ServerUrlMapKey";

	private Map mParams = new HashMap();

	/**
	 * Constructor
	 * @param connector the connector with which this context is associated
	 * @param session the SDK Session
	 */
	public SdkConnectorContext(SdkConnector connector, IAgileSession session, String serverVersion, String serverURL)
	{
		mConnector = connector;
		mParams.put(SDK_SESSION_MAP_KEY, session);
		mParams.put(SERVER_VERSION_MAP_KEY, serverVersion);
		mParams.put(SERVER_URL_MAP_KEY, serverURL);
	}

	/**
	 * Gets the Connector Object
	 * @return the connector with which this context is associated
	 * @see PlmConnector
	 */
	public PlmConnector getConnector()
	{
		return mConnector;
	}


	/**
	 * @see PlmContext#setParameterValue(java.lang.String, java.lang.Object)
	 */
	public void setParameterValue(String name, Object value)
	{

		mParams.put(name, value);
	}

	/**
	 * @see PlmContext#getParameterValue(java.lang.String)
	 */
	public Object getParameterValue(String name)
	{
		return mParams.get(name);
	}


		public IAgileSession getSdkSession(){
			// A value of another type stored under this key via setParameterValue makes this cast
			// throw ClassCastException.
			return (IAgileSession)mParams.get(SDK_SESSION_MAP_KEY);
		}


		/**
		 * Sets the SDKSession object
		 */
			public void setSdkSession(IAgileSession session){
				mParams.put(SDK_SESSION_MAP_KEY, session);
			}

		public String getServerVersion() {
			return (String) mParams.get(SERVER_VERSION_MAP_KEY);
		}

		public void setServerVersion(String version) {
			mParams.put(SERVER_VERSION_MAP_KEY, version);
		}

		public String getServerURL() {
			return (String) mParams.get(SERVER_URL_MAP_KEY);
		}

		public void setServerURL(String url) {
			mParams.put(SERVER_URL_MAP_KEY, url);
		}

		/**
		 * Comes from the connector's config at the time of the call, not from the moment this
		 * context was built.
		 */
		public List getTableMappings() {
			return mConnector.getTableMappings();
		}

	public String getTargetAttribute(String entity, String attribute) {
		// A null subclass is passed on to the three-argument form.
		return getTargetAttribute(entity, null, attribute);
	}

	public String getTargetAttribute(String entity, String subclassName, String attribute)
	{
		return mConnector.getTargetAttribute(entity, subclassName, attribute);
	}

	public String getSourceAttribute(String entity, String destinationAttribute) {
		return getSourceAttribute(entity, null, destinationAttribute);
	}

	public String getTable(String subclass, String attribute) {
		return mConnector.getTable(subclass, attribute);
	}

	public String getFriendlyName(String subclass, String attribute) {
		return mConnector.getFriendlyName(subclass, attribute);
	}

	/**
	 * Gets the name of the source (CDD) attribute based on the target (usually Agile) attribute name.
	 * @param object the name of the related object type.
	 * @param subclassName the subclass name of the related object.
	 * @param destinationAttribute the name of the target (usually Agile) attribute
	 * @return The name the source (CDD) attribute.
	 */
	public String getSourceAttribute(String object, String subclassName, String destinationAttribute)
	{
		return mConnector.getSourceAttribute(object, subclassName, destinationAttribute);
	}

	public Collection getSourceAttributes(String object) {
		return mConnector.getSourceAttributes(object);
	}

	public Collection getTargetAttributes(String objectName) {
		return mConnector.getTargetAttributes(objectName);
	}

	public String getAttributeValueForSource(String object, String sourceAttName, String attributeName) {
		return mConnector.getAttributeValueForSource(object, sourceAttName, attributeName);
	}

	public String getAttributeValueForDestination(String object, String destinationAttName, String attributeName) {
		return mConnector.getAttributeValueForDestination(object, destinationAttName, attributeName);
	}

	public String getSubclassForEntity(String entity) {
		return mConnector.getSubclassForEntity(entity);
	}

	public String getEntityForSubclass(String subclass) {
		return mConnector.getEntityForSubclass(subclass);
	}
}
