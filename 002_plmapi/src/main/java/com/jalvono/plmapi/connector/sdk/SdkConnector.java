package com.jalvono.plmapi.connector.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.plmapi.connector.ConnectParameters;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.impl.AbstractPlmConnector;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.PlmServerConfig;
import com.jalvono.plmapi.ext.PlmServerConfigFactory;
import com.jalvono.plmapi.ext.PlmServerFile;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.plmapi.service.async.AsyncService;
import com.jalvono.plmapi.service.async.AsyncServiceFactory;
import com.jalvono.plmapi.service.async.sdk.Bootstrap;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.StringArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of the PlmConnector interface that works off of the Agile SDK.
 * @see PlmContext
 * @version This document describes the functionality of SdkConnector as of version $Revision: 34.22 $
 */
public class SdkConnector extends AbstractPlmConnector
{
	public static final String SDK_FILE = "/plm-api-sdk.xml";

	/**
	 * Remote login is enabled only when this system property is set to "true" (case ignored). It
	 * is read once when the class loads, so later changes to the property have no effect in the
	 * running JVM.
	 */
	public static final String SYSPROP_SDK_REMOTE_LOGIN = "agile.plmapisdk.remote-login";

	private static final Logger LOGGER = Trace.getLogger(SdkConnector.class);
	private IAgileSession mSession;
	private String mServerVersion, mServerURL;
	private SdkConnectorConfig mConfig;
	private PlmContext mContext = null;
	private FilefolderService mFilefolderService = null;
	private PlmServerConfig mServerConfig = null;
	private static boolean sAllowRemoteLogin = false;

	static {
		sAllowRemoteLogin = Boolean.getBoolean(SYSPROP_SDK_REMOTE_LOGIN);
	}
	/**
	 * Standard constructor for a SdkConnector.
	 * @throws PlmConnectorException a wrapper for any checked exception that is thrown
	 */
	public SdkConnector() throws PlmConnectorException
	{
		init();
	}

	public String getName() {
		return "Agile PLM API SDK Connector";
	}

	protected void init() throws PlmConnectorException {
		// Without remote login the local bootstrap is started here, at most once per JVM because
		// of the isLaunched guard. With remote login it is never started by this class.
		if (!sAllowRemoteLogin && !Bootstrap.isLaunched()) {
			Bootstrap.launch();
		}
	}

	/**
	 * Connects to Agile through the SDK, instantiates a mContext object, and reads the configuration file.
	 */
	public void connect(ConnectParameters params) throws PlmConnectorException
	{
		LOGGER.trace("Entering connect");

		try
		{
			// An open session is reused. A login happens only when there is no session or it has
			// been closed. isOpen can throw APIException, which is wrapped below.
			if (null == mSession || !mSession.isOpen()) {
				if (sAllowRemoteLogin) {
					loginSDK(params);
				} else {
					// In local mode only the user name is recorded, and the session is created
					// without credentials. mServerURL is set only by a remote login.
					setUserName(params.getUsername());
					loginSDK(null);
				}
			}
		}
		catch (APIException ex) {
			throw new PlmConnectorException("Problem when trying to establish a SDK session.", ex);
		}

		// A new context is built on every connect, even when the session was reused, so it holds
		// whatever session, version and URL are current at this point.
		mContext = new SdkConnectorContext(this, mSession, mServerVersion, mServerURL);

		try {
			mServerConfig = PlmServerConfigFactory.getInstance(this);
			PlmServerFile connectorConfig = mServerConfig.getConnectorConfig();
			// The mapping config is rebuilt from the server's connector file on every connect. The
			// lookup methods below dereference mConfig, so they need a successful connect first.
			mConfig = new SdkConnectorConfig(connectorConfig.getInputStream());
		}
		catch (PlmException e) {
			throw new PlmConnectorException(e);
		}

		// This runs the parent's init, not the override above. It comes after mConfig is assigned
		// because overridden getters such as getCallables and getHandlers read mConfig.
		super.init();
	}

	public void disconnect() throws PlmConnectorException
	{
		LOGGER.trace("Entered disconnect");

		try {
			// The session and context are cleared only if close succeeds. If close throws, both
			// references are kept.
			mSession.close();
			mSession = null;
		}
		catch (Exception e) {
			throw new PlmConnectorException("Problem when trying to disconnect the Agile SDK session", e);
		}

		mContext = null;
	}

	/**
	 * Returns a fatal status only when there is no session or when querying the session throws.
	 * These statuses are not attached to any response or child.
	 */
	public PlmFatalStatus isConnected() {
		try {
			if (null == mSession) {
				String msg = "The session for this connection was found to be null.";
				String type = "Null session";
				String context = this.getClass().getName();

				// The cast selects the Throwable overload so that no cause is recorded. An uncast
				// null would reach the APIException overload and get a fresh Throwable instead.
				return PlmSdkStatusHelper.addFatalStatus(LOGGER, null, null, msg, context, type, null, (Throwable) null);
			}
			else if (!mSession.isOpen())
				return null;
			else
				return null;
		}
		catch (APIException e) {
			String msg = "Error while trying to determine status of connection.";
			// An APIException reaches the APIException overload, so the status uses its root cause
			// when one exists.
			return PlmSdkStatusHelper.addFatalStatus(LOGGER, null, null, msg, null, null, null, e);
		}
	}

	/**
	 * Gets the object responsible for creating / modifying objects in a particular group of Agile,
	 * for example all Changes, Parts, or Files.
	 * @param objectName Think - "Is the object a Part, Change, or File?"
	 * @return the object responsible for creating / modifying the object in question based on the name of the object,
	 * within the specified Agile group of objects.
	 */
	public PlmObjectHandler getActionHandler(String objectName)
	{
		// Each call creates a new handler instance by reflection, so the class needs an accessible
		// no-argument constructor. A missing class, a failed instantiation or a class that is not
		// a PlmObjectHandler each give null after logging. A failed instantiation leaves handler
		// null, which then fails the instanceof test.
		Object handler = null;
		String handlerClassName = mConfig.getObjectHandlerClass(objectName);
		Class clazz;
		try {
			clazz = Class.forName(handlerClassName);
		}
		catch (ClassNotFoundException e) {
			LOGGER.error("Could not locate handler class: " + handlerClassName);
			return null;
		}

		try {
			handler = clazz.newInstance();
		} catch (InstantiationException e) {
			LOGGER.error("Could not instantiate object from class: " + handlerClassName);
		} catch (IllegalAccessException e) {
			LOGGER.error("Could not instantiate object from class: " + handlerClassName);
		}

		if (!(handler instanceof PlmObjectHandler))
		{
			LOGGER.error("Class: " + handlerClassName + " does not implement SdkObjectHandler.");
			return null;
		}
		return (PlmObjectHandler)handler;
	}

	/**
	 * A simple "getter" method for the internal reference to the context collaborator object used by this class.
	 * @return a PlmContext
	 */
	public PlmContext getContext()
	{
		return mContext;
	}

	/**
	 * Gets the name of the target Agile attribute for a particular group of Agile objects, based on the source (CDD)
	 * attribute name.
	 * @param entity the entity name of the related object.
	 * @param subclassName the subclass name of the related object.
	 * @param sourceAttribute the name of the source (CDD) attribute
	 * @return The name the target Agile attribute.
	 */
	public String getTargetAttribute(String entity, String subclassName, String sourceAttribute)
	{
		return mConfig.getTargetAttribute(entity, subclassName, sourceAttribute);
	}

	/**
	 * Gets the name of the source (CDD) attribute based on the target (usually Agile) attribute name.
	 * @param entity the entity name of the related object.
	 * @param subclassName the subclass name of the related object.
	 * @param destinationAttribute the name of the target (usually Agile) attribute
	 * @return The name the source (CDD) attribute.
	 */
	public String getSourceAttribute(String entity, String subclassName, String destinationAttribute)
	{
		return mConfig.getSourceAttribute(entity, subclassName, destinationAttribute);
	}

	public String getTable(String subclass, String attribute) {
		return mConfig.getTable(subclass, attribute);
	}

	public String getFriendlyName(String subclass, String attribute) {
		return mConfig.getFriendlyName(subclass, attribute);
	}

	/**
	 * Gets the collection of attribute names associated with a particular class of Agile objects,
	 * for example, get the attributes for objects of type "Part".
	 * @param objectName Think - "Is the object a Part, Change, or File?"
	 * @return The collection of attribute names associated with a particular group of Agile objects.
	 */
	public Collection getTargetAttributes (String objectName)
	{
		return mConfig.getTargetAttributes(objectName);
	}

	/**
	 * Gets the collection (CDD) attribute names associated with a particular class of Agile objects,
	 * for example, get the attributes for objects of type "Part".
	 * @param objectName Think - "Is the object a Part, Change, or File?"
	 * @return The collection of attribute names associated with a particular group of Agile objects.
	 */
	public Collection getSourceAttributes (String objectName)
	{
		return mConfig.getSourceAttributes(objectName);
	}

	/**
	 * Gets some other Agile attribute value that may exist for a given object based on the source attribute name on that object.
	 * @param object The object whose attributes we're looking at.
	 * @param sourceAttName The attribute name that would be used by whatever third-party we have sent the object to.
	 * @param attributeName The name of the value to look up for that attribute.
	 * @return Hopefully, the correctly associated value for the other Agile table, or a blank string if none was found.
	 */
	public String getAttributeValueForSource(String object, String sourceAttName, String attributeName) {
		return mConfig.getAttributeValueForSource(object, sourceAttName, attributeName);
	}

	/**
	 * Gets some other Agile attribute value that may exist for a given object based on the target attribute name on that object.
	 * @param object The object whose attributes we're looking at.
	 * @param destinationAttName The target attribute name on that object.
	 * @param attributeName The name of the value to look up for that attribute.
	 * @return Hopefully, the correctly associated value for the other Agile table, or a blank string if none was found.
	 */
	public String getAttributeValueForDestination(String object, String destinationAttName, String attributeName) {
		return mConfig.getAttributeValueForDestination(object, destinationAttName, attributeName);
	}

	/**
	 * Logs into a Java-based Agile SDK session.
	 * @param params The user name, password and server URL to log in with, or <code>null</code>
	 * to create a session without explicit credentials.
	 */
	private void loginSDK(ConnectParameters params) throws PlmConnectorException
	{
		try
		{
			/**
			 * Close any previous session before a new login attempt.
			 */
			if (null != mSession) {
				LOGGER.trace("Attempting to close previous session.");
				try {
					mSession.close();
				}
				catch (Exception e) {
					LOGGER.trace(
						"An error was detected while closing the previous session before a new login attempt. " +
						"Error message is: " + e.getMessage());
				}
				mSession = null;
			}

			AgileSessionFactory fact = null;

			// A null params value means a session without credentials from the default factory.
			if (null == params) {
				fact = AgileSessionFactory.getInstance(null);
				mSession = fact.createSession(null);
				mServerVersion = fact.getServerVersion();
			} else {

				mServerURL = params.getServerURL();
				String userName = params.getUsername();
				String password = params.getPassword();

				// Credentials and URL are passed under the factory's own key constants. The server
				// version is turned into a string with String.valueOf.
				Map hashMap = new HashMap();
				hashMap.put(AgileSessionFactory.USERNAME, userName);
				hashMap.put(AgileSessionFactory.PASSWORD, password);
				hashMap.put(AgileSessionFactory.URL, mServerURL);


				mSession = AgileSessionFactory.createSessionEx(hashMap);
				mServerVersion = String.valueOf(AgileSessionFactory.getVersionEx(hashMap));
			}

		}
		catch (APIException e) {
			// doThrow is true, so a failed login always ends in PlmConnectorException. After this
			// method returns normally, mSession has been replaced.
			handleException("There was a problem when trying to establish a SDK session.", e, true);
		}
	}

	/**
	 * Catches an exception and determines what to do with it.
	 * @param message An error message to log.
	 * @param t The APIException from which to get the nested root cause.
	 * @param doThrow Whether or not to throw this as a PlmConnectorException based on the
	 * specific situation at hand.
	 * @throws PlmConnectorException Contains the given message, but this doesn't come into play unless the doThrow parameter is also <code>true</code>.
	 */
	private void handleException(String message, APIException t, boolean doThrow)
			throws PlmConnectorException
	{
		// The root cause, not the wrapping APIException, is what gets logged and wrapped; an
		// APIException without one (e.g. a refused login) is kept itself.
		handleException(message, null != t.getRootCause() ? (Throwable)t.getRootCause() : t, doThrow);
	}

	/**
	 * Catches an exception and determines what to do with it.
	 * @param message An error message to log.
	 * @param t The throwable object to log and wrap.
	 * @param doThrow Whether or not to throw this as a PlmConnectorException based on the
	 * specific situation at hand.
	 * @throws PlmConnectorException Contains the given message, but this doesn't come into play unless the doThrow parameter is also <code>true</code>.
	 */
	private void handleException(String message, Throwable t, boolean doThrow)
			throws PlmConnectorException
	{
		LOGGER.error(message, t);
		if (doThrow) {
			throw new PlmConnectorException(message, t);
		}
	}

	public String getSubclassForEntity(String entity) {
		return mConfig.getSubclassForEntity(entity);
	}

	public String getEntityForSubclass(String subclass) {
		return mConfig.getEntityForSubclass(subclass);
	}

	List getTableMappings() {
		return mConfig.getTableMappings();
	}

	public String getRCSId() {
		return getClassRCSId();
	}

	public static String getClassRCSId() {
		return "$Id: SdkConnector.java,v 34.22 2007/07/16 10:32:50 devuser Exp $";
	}


	protected StringArray getCallables() {
		return mConfig.getCallables();
	}

	protected StringArray getHandlers() {
		return mConfig.getHandlers();
	}

	/**
	 * The same string as getConnectorId.
	 */
	protected String getConnectorKey() {
		return "agile.plmapi.sdk";
	}

	protected AsyncService getAsyncService() {
		return AsyncServiceFactory.getAsyncService();
	}

	public PlmServerFile getFile(String ffNumber, String fileName) throws PlmException {
		// The file folder service is created lazily, once per connector. It uses the current
		// context, so it needs a prior connect.
		if (null == mFilefolderService) {
			mFilefolderService = new FilefolderService(this.getClass());
		}
		return mFilefolderService.getFile(mContext, ffNumber, fileName);
	}

	public String getConnectorId() {
		return "agile.plmapi.sdk";
	}

}
