/*
 * Implements a client session to a PLM server. open connects over a protocol chosen by name, runs
 * an init call and checks that the client and server library versions match. execute then sends
 * each request as marshalled XML over that connection and unmarshals the reply. On protocols other
 * than TCP_IP, file upload, download, check-in and check-out run on the client through an FmClient
 * and do not use a single server call. executeAsynch returns a future that is filled either by a
 * background polling loop in PlmAsynchCallable, or, when a listener URL is set, at once with the
 * server's acknowledgement. Compression settings and the handler-registration flag are static and
 * shared by every session, while the connection, ids and user and server data belong to one
 * session; open must succeed first, since execute and executeAsynch refuse to run while the
 * session is invalid.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.CallException;
import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciCon;
import com.jalvono.eci.EciConParams;
import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.plmapi.api.CompressionHelper;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmFutureResponse;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmServerData;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.plmapi.api.PlmUserData;
import com.jalvono.plmapi.api.om.PlmDocumentType;
import com.jalvono.plmapi.eci.PlmApiEciHelper;
import com.jalvono.plmapi.fm.FmClient;
import com.jalvono.plmapi.fm.FmClientFactory;
import com.jalvono.share.callable.Callable;
import com.jalvono.share.callable.CallableException;
import com.jalvono.share.callable.CallableTypeEnum;
import com.jalvono.share.concurrent.QueuedExecutor;
import com.jalvono.share.lang.ClassHelper;
import com.jalvono.share.lang.Encoding;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.prof.JavaProfiler;
import com.jalvono.share.prof.JavaProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.StringList;
import com.jalvono.share.util.UUID;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;
import com.jalvono.share.xml.XmlTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * Apart from the lock on the connection in execute and callServer, the fields are read and written
 * without synchronization.
 */
public class PlmSessionImpl implements PlmInternalSession {
	
  /**
   * Divisor that turns the request's byte length into whole kilobytes for the threshold check in
   * compressAndAdd; integer division rounds down, so 2047 bytes counts as 1 KB.
   */
  private static final int KB_FACTOR = 1024;

  //default polling interval in mSeconds.
  private static final int DEFAULT_POLLING_INTERVAL = 200;
  /**
   * Threshold in kilobytes. A request is compressed when its size in whole KB is at least this
   * value, so with 20 a 20,480-byte request is compressed and a 20,479-byte one is not.
   */
  public static final long DEFAULT_COMPRESSION_THRESHOLD = 20;
  /**
   * These compression settings are static, so enableCompression or setCompressionThreshold on any
   * session changes what every session sends. They are also written into each request's attribute
   * list so the other side can tell how the payload was encoded.
   */
  private static boolean mCompressionFlag = false;
  private static String mCompressionType = "gzip";
  private static long mCompressionThreshold = DEFAULT_COMPRESSION_THRESHOLD;
  private static String mCompressionLevel = null;
  private static int mCompressionStrategy = CompressionHelper.STRATEGY_DEFAULT;
  private static String mCompressionEncoding = "UTF-8";
  /**
   * Guards sHandlersRegistered in open so that only one thread registers the protocol handlers.
   */
  private static Object sHandlersRegisterLock = new Object();
    


  private static final String ACTION_INIT = "init";
  private static final String ACTION_GET_CONFIG = "get-config";
  private static final String ACTION_CONFIG_CHECKSUM = "config-checksum";
  
  public final static String PROTOCOL_DEBUG = "DEBUG";
  private static final String OWN_ID = "plmapi";
  /**
   * PlmSession[].class.getComponentType() is PlmSession.class, so the logger is obtained for the
   * session interface rather than for this class.
   */
  private static final Logger LOGGER =
    Trace.getLogger(PlmSession[].class.getComponentType());
  private static final String OPERATION_LOAD_METADATA = "loadmetadata";

  private EciCon mConnection = null;
  private String mId;
  private PlmInternalUserData mPlmUserData = null;
  private PlmInternalServerData mPlmServerData = null;
  private boolean mValid = false;

  private String mConfigCheckSum;

  /**
   * Per-operation parameter collections. execute looks up the operation name here and sets the
   * result, which may be null, as the header parameters.
   */
  private Map mOperations = new HashMap();

  /**
   * Metadata cache keyed by entity and filled by getMetaData(PlmEntity). As a HashMap it depends
   * on PlmEntity's equals and hashCode, and it lives as long as this session.
   */
  private Map<PlmEntity, PlmMetaDataEntry> mMetaDataEntries = new HashMap();

  private JavaProfiler mProfiler = JavaProfilerFactory.getInstance("plm-api");

  private String mNode;
  private String mResource;
  private String mPartnerId;
  private String mUser;
  private String mApplication;
  private String mUrl;
  private String mOptions;
  private String mProtocol;
  /**
   * Connection id written into a request header when the caller gave none. It is "0" until
   * cloneConnection assigns the id returned by the server, and the same value is kept as the tail
   * of mOptions.
   */
  private String connectionID = "0";
  private String sessionIDPrefix = "SessionID";
  private String connectionIDPrefix = "ConnectionID";
  /**
   * When this flag and mExecuteAsynchInPolling are both true, execute runs every call through
   * executeAsynch and waits on the future. mExecuteAsynchInPolling is cleared only when a listener
   * URL is set.
   */
  private boolean mExecuteInPolling = false;
  private boolean mExecuteAsynchInPolling = true;
  private int mPollingInterval = DEFAULT_POLLING_INTERVAL;
  private String mListenerURL;
  private static boolean sHandlersRegistered = false;
  
  /**
   * Both timeouts are in milliseconds and are passed to the client constructor in createClient, so
   * changing them affects only connections created afterwards.
   */
  private int mOpenTimeout = 60 * 1000; // 60 seconds
  private int mExecuteTimeout = 60 * 1000; // 60 Seconds.
  private static final String INIT_PROPERTY_FILE = "plm-api-client.properties";
  public static final String OPTION_PLMAPI_VERSION = 
	  "agile.plmapi.libs.version";
  private Properties mInitProperties = new Properties();
  
  public PlmSessionImpl() {
    //Instantiates this PlmSession with a new GUID
    mId = UUID.getString();

    // Load the properties files
    InputStream is = 
    	this.getClass().getResourceAsStream("/" + INIT_PROPERTY_FILE);
    // A missing resource skips this block entirely and leaves the validation flag as it was; a
    // read error is only logged, and the session is still created.
    if (null != is) {
    	try {
    		mInitProperties.load(is);
    		Enumeration keys = mInitProperties.keys();
    		
    		// Set the data model validation flag in impl helper
    		while (keys.hasMoreElements()) {
    			String key = (String) keys.nextElement();
    			
    			// Any key that merely contains this name matches, and its value goes through
    			// Boolean.valueOf, so "TRUE" enables validation while "yes" or an empty value
    			// disables it. The flag is set through a static PlmImplHelper call, so each new
    			// session that reads the file sets it again.
    			if (key.indexOf("agile.plmapi.datamodel.validation") >= 0) {
    				PlmImplHelper.setDataModelValidation(
    						Boolean.valueOf(mInitProperties.getProperty(key)));
    				
    			} // check for datamodel validation property.
    		} // while there are properties.
    	} catch (IOException e) {
    		LOGGER.error("Error loading property file : " + 
    				INIT_PROPERTY_FILE, e);
    	} finally {
    		try {
    			is.close();
    		} catch (IOException e) {
    			LOGGER.error("Error closing property file : " + INIT_PROPERTY_FILE, e);
    		}
    	}
    }
  }


  /**
   * Fills the connection fields from the map, connects, runs the init call and stores the config
   * checksum; when the current connection is still connected, it only sets mValid. Keys read are
   * host, resource, systemid, userid, password, application, URL and protocol, plus optional
   * session-id, options and the javax.net.ssl store settings. A connection failure surfaces as a
   * PlmException with the original message, while an unknown protocol surfaces as an
   * IllegalArgumentException from getConnection.
   */
  public void open(Map params) throws PlmException {
      
    Map<String, String> tempParam = new HashMap<String, String>();
    tempParam.putAll(params);
    // A copy is logged so the passwords are masked without changing the caller's map.
    tempParam.put("password", "*****");
    if (tempParam.containsKey("javax.net.ssl.keyStorePassword")) {
      tempParam.put("javax.net.ssl.keyStorePassword", "*****");
    }
    if (tempParam.containsKey("javax.net.ssl.trustStorePassword")) {
      tempParam.put("javax.net.ssl.trustStorePassword", "*****");
    }
    LOGGER.enter("open", tempParam.toString());
      
    mProfiler.start();

    if (params == null) {
      throw new IllegalArgumentException("The map is null");
    }

    /*Step 1: validate the session and loads the session data
      from the params map*/
    if (mConnection == null || !mConnection.isConnected()) {
      mNode          = (String)params.get("host");
      mResource      = (String)params.get("resource");
      mPartnerId     = (String)params.get("systemid");
      mUser          = (String)params.get("userid");
      String password = (String)params.get("password");
      mApplication   = (String)params.get("application");
      mUrl           = (String)params.get("URL");
      // A supplied session-id replaces the UUID created in the constructor, so the server sees the
      // caller's id both in the options and in every request header.
      if (params.get("session-id") != null) {
        mId= (String)params.get("session-id");
      }
      // The options end with the session and connection ids. With options "a=1" and id "s1" the
      // result is "a=1,SessionID=s1;ConnectionID=0", and with no options it is
      // "SessionID=s1;ConnectionID=0". setConnectionID later rewrites the text after the last "=",
      // so the connection id must stay last.
      mOptions       = (!StringHelper.isEmpty(
                            (String)params.get("options")) ?
                            (String)params.get("options") + "," : "") +
                            this.sessionIDPrefix + "=" + getId() + ";" +
                            this.connectionIDPrefix + "=" + getConnectionID();
      
      mProtocol = (String)params.get("protocol");
      if (null == mProtocol) {
        throw new PlmException("No protocol specified.");
      }
      initSSL(params);
      // getFresh is true when the user or server data had to be created, as on the first open. A
      // reconnect that keeps both objects skips the init call, and callInit then only re-checks
      // the versions.
      boolean getFresh = false;
      PlmDefinition def = PlmImplHelper.getDefinition();
      if (mPlmUserData == null) {
        mPlmUserData = new PlmUserDataImpl(def.getEntity("userdata"));
        getFresh = true;
      }
      mPlmUserData.setUserName(mUser);
      mPlmUserData.setPassword(password);

      if (null == mPlmServerData) {
        mPlmServerData = new PlmServerDataImpl(
            def.getEntity("serverdata"), mApplication);
        getFresh = true;
      }

      try {
        // Register the protocol handlers only once for all sessions
        synchronized (sHandlersRegisterLock) {
            // Checked and set under sHandlersRegisterLock, so concurrent opens register the
            // handlers only once.
            if (!sHandlersRegistered) {
                PlmApiEciHelper.registerHandlers();
                sHandlersRegistered = true;
            }
        }

        // getConnection also sets mValid, which callInit needs because execute refuses to run on
        // an invalid session.
        getConnection(password);

        // If init fails, the connection is closed before the exception is passed on, which leaves
        // the session invalid.
        try {
          callInit(getFresh);
        } catch (PlmException exc) {
          close();
          throw exc;
        }
        
        // Called after init so that execute can reach the server. On the first open
        // mConfigCheckSum is still empty, so getConfigCheckSum asks the server, and the stored
        // value answers later calls.
        mConfigCheckSum = getConfigCheckSum();
        
        // The definition is requested again, this time passing the now connected session.
        def = PlmImplHelper.getDefinition(this);
        
      } catch (ConnectionException exc) {
        String origMessage = exc.getMessage();
        LOGGER.error("Connection Exception", exc);
        throw new PlmException(origMessage, exc);
      }
    }
    // Also reached when the connection was already connected, so open on a live session simply
    // marks it valid again.
    mValid = true;
    LOGGER.leave("open", "");
  }

  /**
   * Copies the key and trust store settings from the map into system properties, which apply to
   * the whole process and to every later SSL connection. Empty or missing values leave any
   * existing property as it is.
   */
  private void initSSL(Map params) {
    String keyStore = (String) params.get("javax.net.ssl.keyStore");
    String keyStoreType = (String) params.get("javax.net.ssl.keyStoreType");
    String keyStorePassword = 
        (String) params.get("javax.net.ssl.keyStorePassword");
    String trustStore = (String) params.get("javax.net.ssl.trustStore");
    String trustStoreType = (String) params.get("javax.net.ssl.trustStoreType");
    String trustStorePassword = 
        (String) params.get("javax.net.ssl.trustStorePassword");
    if(!StringHelper.isEmpty(keyStore)) {
        System.setProperty("javax.net.ssl.keyStore", keyStore);
    }
    if(!StringHelper.isEmpty(keyStoreType)) {
        System.setProperty("javax.net.ssl.keyStoreType", keyStoreType);
    }
    if(!StringHelper.isEmpty(keyStorePassword)) {
        System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);
    }
    if(!StringHelper.isEmpty(trustStore)) {
        System.setProperty("javax.net.ssl.trustStore", trustStore);
    }
    if(!StringHelper.isEmpty(trustStoreType)) {
        System.setProperty("javax.net.ssl.trustStoreType", trustStoreType);
    }
    if(!StringHelper.isEmpty(trustStorePassword)) {
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
    }
  }
  
  /**
   * Maps the protocol name, compared case-insensitively, to a pair of params and client class
   * names and builds the client through createClient; TCP_IP, WEB_SERVICE and DEBUG are
   * recognised.
   */
  private void getConnection(String password) throws IllegalArgumentException, ConnectionException{
    /*Step 2: instantiates and opens a new connection with
      the server using the information loaded in step 1.*/
    if (mProtocol.equalsIgnoreCase("TCP_IP")) {
      mConnection = createClient(
          "com.jalvono.plmapi.eci.socket.PlmApiSocketParams",
          "com.jalvono.plmapi.eci.socket.PlmApiSocketClient",
          password);
    } else if (mProtocol.equalsIgnoreCase("WEB_SERVICE")) {
      mConnection = createClient(
          "com.jalvono.plmapi.eci.ws.PlmApiWebServiceParams",
          "com.jalvono.plmapi.eci.ws.PlmApiWebServiceClient",
          password);
    } else if (mProtocol.equalsIgnoreCase(PROTOCOL_DEBUG)) {
      mConnection = createClient("com.jalvono.plmapi.eci.connector.PlmApiConnectorParams", 
          "com.jalvono.plmapi.eci.connector.PlmApiConnectorClient",
          password);
    } else {
      throw new IllegalArgumentException("Unsupported protocol: " + mProtocol);
    }
    // Marking the session valid here lets the init call in open, and the new session in
    // cloneConnection, pass the validity check in execute.
    mValid = true;
  }


  /**
   * Loads both classes by name and constructs them reflectively. ClassHelper signals each failure
   * by returning null, and ClassHelper.getTargetException supplies the cause that goes into the
   * ConnectionException.
   */
  private EciCon createClient(
      String paramsClassName,
      String clientClassName,
      String password)
          throws IllegalArgumentException, ConnectionException {

    Class paramsClass = ClassHelper.loadClass(paramsClassName);
    if (null == paramsClass) {
        throw new ConnectionException("Unable to load params class: " +
          paramsClassName, ClassHelper.getTargetException());
    }
      
    // The params class needs a constructor that takes nine Strings in this order: node, resource,
    // partner id, own id "plmapi", user, password, application, URL and options.
    EciConParams params = (EciConParams)ClassHelper.
      newInstance(paramsClass,
          new Class[] {String.class, String.class, String.class, 
        String.class, String.class, String.class, String.class,  String.class, String.class},
          new Object[] {mNode, mResource, mPartnerId,
          OWN_ID, mUser, password, mApplication, mUrl, mOptions});
    
    if (null == params) {
        throw new ConnectionException("Unable to instantiate params class: " +
          paramsClassName, ClassHelper.getTargetException());
    }
    Class clientClass = ClassHelper.loadClass(clientClassName);
    if (null == clientClass) {
        throw new ConnectionException("Unable to load client class: " +
          clientClassName, ClassHelper.getTargetException());
    }
    // The client constructor takes the params class itself plus the open and execute timeouts;
    // _Integer.valueOf boxes the ints for the reflective call.
    EciCon result = (EciCon)ClassHelper.newInstance(clientClass,
        new Class[] {paramsClass, int.class, int.class},
        new Object[] {params, _Integer.valueOf(mOpenTimeout),
                            _Integer.valueOf(mExecuteTimeout)});
    if (null == result) {
        Throwable e = ClassHelper.getTargetException();
        // A ConnectionException thrown by the client constructor is rethrown unchanged, so its own
        // message reaches the caller of open.
        if (e instanceof ConnectionException) {
            throw (ConnectionException) e;
        }
        throw new ConnectionException("Unable to instantiate client class: " +
          clientClassName, e);
        
    }

    return result;
  }
  
  /**
   * On a first open, sends the init action with the validation flag. It copies the file-server
   * URL, language, time zone and server versions from the returned userdata and serverdata
   * objects, then checks versions. Otherwise it only checks versions against the server data
   * already held.
   */
  private void callInit(boolean getFresh) throws PlmException {

    if (!getFresh) {
    	// Verify the libs version used by the server and client, if this not a 
    	// first call
    	verifyPlmApiVersions();
    	return;
    }
    
    PlmRequest request = PlmFactory.createRequest();

    PlmResponse response = null;

    // Tells the server whether this client validates the data model, as the text "true" or
    // "false".
    request.getHeader().setParameter("agile.plmapi.datamodel.validation", 
    		String.valueOf(PlmImplHelper.isDataModelValidation()));
    
    try {
      response = execute(ACTION_INIT, request);
    } catch (PlmException e) {
      LOGGER.warn("Init call failed", e);
      // Before the init error is rethrown, the separate get-data actions are tried so that user
      // and server data may still be filled. Their own failure is only logged, and the caller sees
      // the original init error.
      try {
        retrieveUserData(mPlmUserData, getFresh);
        retrieveServerData(mPlmServerData, getFresh);
      } catch (PlmException exc) {
        LOGGER.warn("Retrieving user and server data failed", exc);
      }
      throw e;
    }
    PlmStatus status = response.getStatus();
    // A failed status becomes an exception carrying the first non-empty category, in the order
    // fatals, errors, warnings, notes. A failed status with none of these yields its whole text.
    if (!status.isSuccess()) {
      if (status.hasFatals()) {
        throw new PlmException(status.getFatals().toString());
      } else if (status.hasErrors()) {
        throw new PlmException(status.getErrors().toString());
      } else if (status.hasWarnings()) {
        throw new PlmException(status.getWarnings().toString());
      } else if (status.hasNotes()) {
        throw new PlmException(status.getNotes().toString());
      } else {
        throw new PlmException(response.getStatus().toString());
      }
    } else {
      PlmData data = response.getData();
      PlmObject object;
      // Objects are matched by entity name, case-insensitively. Any number of objects may come
      // back, and only userdata and serverdata are read.
      Iterator it = data.getObjects().iterator();
      while (it.hasNext()) {
        object = (PlmObject)it.next();

        if (object.getEntity().getName().equalsIgnoreCase("userdata")) {
          mPlmUserData.setFSUrl(object.getAttributeValue("fs-url"));
          mPlmUserData.setLanguage(object.getAttributeValue("language"));
          mPlmUserData.setLocalTimeZone(object.getAttributeValue("timezone"));
        }

        if (object.getEntity().getName().equalsIgnoreCase("serverdata")) {
          mPlmServerData.setServerVersion(object.getAttributeValue("server-version"));
          mPlmServerData.setPlmApiServerVersion(object.getAttributeValue("plm-api-server-version"));
        }
      }
      
      // Versions are checked after the reply's values have been stored, so the compared server
      // version is the one this init reported.
      verifyPlmApiVersions();
    }
  }

	/**
	 * This is the place to check the various libs version used by the server
	 * and the client.
	 * 
	 * @throws PlmException
	 */
	private void verifyPlmApiVersions() throws PlmException {
		// Server data - server data is initialized in open
        if (null != mPlmServerData) {
        	
        	// Compares PlmFactory.getVersion with the server's reported version by exact string
        	// equality, so "1.0" and "1.0.0" do not match. A missing or different version closes
        	// the session before the PlmException is thrown.
        	String clientVersion = PlmFactory.getVersion();
        	String serverVersion = mPlmServerData.getPlmApiServerVersion();

        	if (null == serverVersion) {
        		// close the session
        		close();
        		throw new PlmException("Server did not send the PLMAPI library version it is using. Please update the server side libraries. The client is using the version " + 
        				 PlmFactory.getVersion() + 
        				 " of the PLMAPI libraries. Cannot connect without Server version info.");
        	} else if (null == clientVersion) {
        		// close the session
        		close();
				throw new PlmException("Cannot determine client PLMAPI library version. Cannot connect without client side version info. Please make sure the client libraries are not tampered."); 
        	} else if (!clientVersion.equals(serverVersion)) {
        		// close the session
        		close();
        		throw new PlmException("Client PLMAPI library version is " + clientVersion +
        							   " and the Server is using the version " + serverVersion + 
        							   ". Cannot connect with mismatching libraries."); 
        	}
        }
        else
        {
      	  // With no server data object there is no close here; the exception is thrown with the
      	  // session left as it is.
      	  throw new PlmException("Server PLMAPI library version is not availiable. Cannot connect without Server version info.");
        }
    }
  
  /**
   * Returns the given data untouched when getFresh is false and the data exists. Otherwise it runs
   * the user-data get action and copies the file-server URL, language and time zone from the first
   * returned object. It returns null when the reply holds no objects.
   */
  private PlmUserData retrieveUserData(PlmInternalUserData userData, boolean getFresh)
          throws PlmException{
    PlmRequest request = PlmFactory.createRequest();
    if(!getFresh && userData != null) {
      return userData;
    }

    PlmResponse response = execute(PlmUserData.ACTION_GET_DATA, request);

    PlmData data = response.getData();

    PlmObject object = null;

    Collection plmObjects = data.getObjects();
    if(plmObjects != null){

      for(Iterator iter = plmObjects.iterator(); iter.hasNext(); ) {
        object = (PlmObject)iter.next();
        break;
      }
    }

    if(object != null) {
      userData.setFSUrl(object.getAttributeValue("fs-url"));
      userData.setLanguage(object.getAttributeValue("language"));
      userData.setLocalTimeZone(object.getAttributeValue("timezone"));
      return userData;
    } else {
      return null;
    }
  }
  
  /**
   * Sends a serverdata object holding the current server URL with the get action, then copies only
   * the server version from the first returned object. It returns null when there is no object,
   * and the PLMAPI library version is not set here.
   */
  private PlmServerData retrieveServerData(PlmInternalServerData serverData, boolean getFresh)
          throws PlmException{
    PlmRequest request = PlmFactory.createRequest();
    PlmData reqData = request.getData();

    if(!getFresh && serverData != null) {
      return serverData;
    }

    PlmObject reqObject = null;

    try {
      reqObject = PlmFactory.createObject("serverdata");
    } catch (PlmException exc) {
      // ignored
    }
    reqObject.setAttributeValue("server-url",
                                serverData.getServerUrl());
    reqData.addObject(reqObject);

    PlmResponse response = execute(PlmServerData.ACTION_GET_DATA, request);

    PlmData data = response.getData();

    PlmObject object = null;

    Collection plmObjects = data.getObjects();
    if(plmObjects != null){

      for(Iterator iter = plmObjects.iterator(); iter.hasNext(); ) {
        object = (PlmObject)iter.next();
        break;
      }
    }

    if(object != null) {
      serverData.setServerVersion(object.getAttributeValue("server-version"));
      return serverData;
    } else {
      return null;
    }
  }

  /**
   * Sends the given user data as the only object of an update request; this method copies nothing
   * back into mPlmUserData.
   */
  public PlmResponse updateUserData(PlmUserData userData)
          throws PlmException
  {
      PlmRequest plmRequest = PlmFactory.createRequest();
      plmRequest.getData().addObject(userData);
      return execute(PlmUserData.ACTION_UPDATE, plmRequest);
  }

  /**
   * Disposes the connection and marks the session invalid; the profiler started in open captures
   * its measurement here.
   */
  public void close() {
      LOGGER.enter("close", "");
      try {
        mConnection.dispose();
      } catch (RuntimeException e) {
        // errors while closing are only logged
        LOGGER.error("Error closing connection", e);
      } finally {
        // Cleared in finally, so even a failed dispose leaves the session invalid, and execute
        // refuses further calls until open succeeds again.
        mValid = false;
        mProfiler.capture();
      }
      
      LOGGER.leave("close", "");
  }

  //Returns the session Id
  public String getId() {
    return mId;
  }

  /**
   * @return true if PLM session is valid
   */
  public boolean isValid() {
    return mValid;
  }

  /**
   * Builds the action name for an entity-specific operation through PlmFactory, as the metadata
   * load uses it.
   */
  private String getOperationName(PlmEntity entity, String operation) {
    return PlmFactory.getActionName(entity.getName(), operation);
  }
  
  /**
   * Cached per entity: the first call asks the server with an empty request, and later calls
   * return the stored entry. A null result is not stored, so the server is asked again next time.
   */
  public PlmMetaDataEntry getMetaData(PlmEntity entity)
    throws PlmException {
    PlmMetaDataEntry result = mMetaDataEntries.get(entity);
    if (null == result) {
      PlmInternalResponse response = (PlmInternalResponse)
                                       execute(getOperationName(entity,
                                               OPERATION_LOAD_METADATA),
                                               PlmImplHelper.createRequest());
      result = response.getMetaData();
      if (null != result) {
        mMetaDataEntries.put(entity, result);
      }
    }
    return result;
  }

  /**
   * Sends the object itself in the request and, unlike the entity overload, never caches the
   * result.
   */
  public PlmMetaDataEntry getMetaData(PlmObject object)
    throws PlmException {
    PlmMetaDataEntry result = null;
    PlmEntity entity = object.getEntity();
    PlmRequest request = PlmImplHelper.createRequest();
    request.getData().addObject(object);
    PlmResponse response = execute(getOperationName(entity, OPERATION_LOAD_METADATA),
                                   request);
   
    // Metadata is read only from a PlmResponseImpl, so any other response type yields null.
    if(response instanceof PlmResponseImpl)
    {
      result = ((PlmResponseImpl)response).getMetaData();
    }
    
    return result;
  }
  
  /**
   * Transfers files through the file-manager client without a server action. All request objects
   * are copied into the response, and a failure becomes an error status on the response rather
   * than an exception.
   */
  private PlmResponse executeUploadFilesOnly(PlmRequest request) {
      PlmResponse response = PlmImplHelper.createResponse(request);
      try {
    	  FmClient fmsClient = FmClientFactory.getInstance(this);
    	  fmsClient.uploadFiles(request, response);
    	  // add all the objects finally back to the response
    	  response.getData().addAll(request.getData());
      } catch (PlmException e) {
          PlmStatusHelper.addErrorStatus(LOGGER, response, null, null, null, null, null, e);
      }
      return response;
  }
  
  /**
   * Download counterpart of executeUploadFilesOnly with the same error handling: failures are
   * recorded in the response status and never thrown.
   */
  private PlmResponse executeDownloadFilesOnly(PlmRequest request) {
      PlmResponse response = PlmImplHelper.createResponse(request);
      try {
    	  FmClient fmsClient = FmClientFactory.getInstance(this);
    	  fmsClient.downloadFiles(request, response);
    	  // add all the objects finally back to the response
	      response.getData().addAll(request.getData());
      } catch (PlmException e) {
          PlmStatusHelper.addErrorStatus(LOGGER, response, null, null, null, null, null, e);
      }
      return response;
  }

  /**
    * Executes a specific task in the server. 
    * PlmResponse will be returned in synchronous mode
   *
   * @param operation operation to call.
   * @param request parameters for the execution of the operation.
   * @return PLMResponse
    * @throws PlmException if anything goes wrong while executing the action.
    */
  public PlmResponse execute(String operation, PlmRequest request)
          throws PlmException {
      
      // If the execute method is against a polling callback executable
      if (mExecuteInPolling == true && mExecuteAsynchInPolling == true) {
    	    //assign continuous polling
    	  if (request != null) {
	    	  	  // In polling mode a request asking for notification is switched to "false".
	    	  	  // executeAsynch then runs the call, and this thread blocks on the future.
	    	  	  if (!StringHelper.isEmpty(request.getHeader().getParameterValue("attrib-asynch-request-notify")) && 
	    	        ("true".equalsIgnoreCase(request.getHeader().getParameterValue("attrib-asynch-request-notify")))) {
	    	    	     request.getHeader().setParameter("attrib-asynch-request-notify", "false");
	    	    }
    	  }
    	  
    	  final PlmFutureResponse futureResponse = executeAsynch(operation, request);
      	  if (futureResponse != null) {
      		  
      		try {
      			
				// getResult waits for the stored response, and any Throwable it raises is wrapped
				// in a PlmException.
				return futureResponse.getResult();
			} catch (Throwable exc) {
				throw new PlmException("Error while trying to retrieve response from Future response ",exc);
			}
      	  }
      	  else {
      		new PlmException("The method responses null");
      	  }
      }
    
    // Checked after the polling branch, so in polling mode the validity test that applies is the
    // one in executeAsynch.
    if(!isValid()){
        throw new PlmException("Session is not valid");
    }
      
    // Once the file-server URL is known, a user-data get is answered locally from the cached
    // object and never reaches the server.
    if(PlmUserData.ACTION_GET_DATA.equalsIgnoreCase(operation) && mPlmUserData != null && mPlmUserData.getFSUrl() != null) {
        return getPlmUserDataResponse();
    }
    
    // Over any protocol other than TCP_IP, file transfers and check-in/check-out run on the client
    // through FmClient. Over TCP_IP, or with no protocol set, they go to the server like any other
    // action.
    if((StringHelper.equals("upload-files", operation)) &&
       (mProtocol!=null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
        return executeUploadFilesOnly(request);
    }
    
    if((StringHelper.equals("download-files", operation)) && 
       (mProtocol!=null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
    	return executeDownloadFilesOnly(request);
    }

    if( (StringHelper.equals(operation, "check-out") || StringHelper.equals(operation, PlmDocumentType.ACTION_CHECK_OUT)) &&
        (mProtocol!=null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
    	return checkoutFiles(request);
    }

    if( (StringHelper.equals(operation, "check-in") || StringHelper.equals(operation, PlmDocumentType.ACTION_CHECK_IN)) && 
        (mProtocol != null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
          return checkinFiles(request);
    }

    // The request header is changed in place: the session id, a default connection id, the
    // operation name and the parameters are written to it before marshalling.
    PlmInternalHeader header = (PlmInternalHeader)request.getHeader();
    
    header.setSessionId(getId());
    
    // A connection id already present in the header is kept; only an empty one is filled with this
    // session's id.
    if(StringHelper.isEmpty(header.getParameterValue("ConnectionID"))) {
        header.setParameter("ConnectionID", connectionID);
    }
    
    header.setOperationName(operation);

    // Parameters registered for the operation replace those in the header, and null is passed on
    // when none are registered.
    Collection params = (Collection)mOperations.get(operation);
    header.setParameters(params);

    LOGGER.debug("Executing operation: " + operation);

    XmlDocument requestDoc = null;
    String requestXml = null;

    try {
      requestDoc = new XmlDocument(PlmRequestHelper.marshal(request));
      if(LOGGER.isDebugEnabled()) {
          requestXml = requestDoc.toFormattedString();
          LOGGER.debug(requestXml);
      }
      requestXml = requestDoc.toString();
      // Locking on the connection serializes request and reply pairs from threads that share this
      // session.
      synchronized (mConnection) {
          if(null == mConnection || !mConnection.isConnected()) {
              throw new PlmException("The connection is null or closed");
          }
          EciParBuffer eciParBuffer = new EciParBuffer();
          compressAndAdd(eciParBuffer, requestXml);
          EciPar eciPar = mConnection.call(operation, eciParBuffer);
          // The reply is read by list position: list 1 holds the XML and list 2 the compression
          // attributes, which decompress reads by index.
          StringList xmlList = eciPar.getList(1);
          String xml = xmlList.getFirst();

          StringList compAttr =  eciPar.getList(2);
          String[] attribs = new String[compAttr.size()];
          for(int i = 0; i < compAttr.size(); i++){
              attribs[i] = (String) compAttr.get(i);
          }
          //removing illegal characters for this session only
          XmlTransformer.setRemoveIllegalBytes(true);
          // A payload marked as compressed is base64 decoded and inflated before parsing;
          // otherwise the text is parsed as received.
          xml = decompress(xml, attribs);
          XmlDocument document = new XmlDocument(xml);
          return PlmResponseHelper.unmarshal(document);
      }
    } catch (XmlException e) {
      // Only the cause of the XmlException is kept in the thrown PlmException.
      throw new PlmException("Unable Process the Request", e.getCause());
    } catch (CallException e) {
        // handleException throws while the session is valid. When the session is already invalid
        // it returns, and the request's own header and data come back as the response.
        handleException(e);
        return new PlmResponseImpl(request.getHeader(), request.getData(), null);
    }
  }
     
    /**
     * Uploads the files first, then sends assign-files through execute, which takes the normal
     * server path, and merges the upload status into the server's reply. If either step throws, a
     * fresh response holding only the error status is returned.
     */
    private PlmResponse checkinFiles(PlmRequest request){
        PlmResponse response = null;
        try {
            FmClient fmsClient = FmClientFactory.getInstance(this);
            // upload files;
            PlmResponse uploaded = PlmImplHelper.createResponse(request);
            fmsClient.uploadFiles(request, uploaded);
            // do a checkin.
            response = execute(
                    "assign-files", request);
            response.getStatus().mergeStatus(uploaded.getStatus());
        } catch (PlmException e) {
            response = PlmImplHelper.createResponse(request);
            PlmStatusHelper.addErrorStatus(LOGGER, response, null, null, null, null, null, e);      	
        }
        
        return response;
    }
    
    private PlmResponse checkoutFiles(PlmRequest request){
        PlmResponse response = PlmImplHelper.createResponse(request);
        try {
            // execute the checkout
        	PlmResponse tempResponse = execute("reserve-files", request);
        	// The reserve status is merged, and the download still runs when that status reports
        	// errors; only a thrown PlmException skips it.
        	response.getStatus().mergeStatus(tempResponse.getStatus());
        	
            // download the files.
            tempResponse = executeDownloadFilesOnly(request);
            response.getStatus().mergeStatus(tempResponse.getStatus());
            // add the checked out objects to the output response.
            response.getData().addAll(tempResponse.getData());
            
          } catch (PlmException e) {
            PlmStatusHelper.addErrorStatus(LOGGER, response, null, null, null, null, null, e);
          }

        return response;
    }

    /**
     * Recognises a lost session by text in the CallException message. On "session timedout" or
     * "Connection died" it marks the session invalid, so later execute calls fail at once with
     * "Session is not valid".
     */
    private void handleException(CallException e) throws PlmException {
        if (mValid) {
            String msg = e.getMessage();
            if (StringHelper.contains(msg, "session timedout")
                || StringHelper.contains(msg, "Connection died")) {
                mValid = false;
                throw new PlmException(
                        "The session is not valid anymore.\nIt may have expired or the connection got lost.\nPlease logout and login again.",
                        e);
            }
            throw new PlmException("Error executing Call", e);
        }
    }

  /**
    * Executes a specific task in the server. 
    * PlmFutureResponse will be returned in asynchronous mode
   *
   * @param operation operation to call.
   * @param request parameters for the execution of the operation.
   * @return PlmFutureResponse
    * @throws PlmException if anything goes wrong while executing the action.
    */
  public PlmFutureResponse executeAsynch(String operation, PlmRequest request)
      throws PlmException {

    if(!isValid()){
        throw new PlmException("Session is not valid");
    }
      
    // The future is returned on every path. File operations and listener mode fill it before
    // returning, while polling mode fills it from a background task.
    final PlmFutureResponse futureResponse = new PlmFutureResponse();
    if(PlmUserData.ACTION_GET_DATA.equalsIgnoreCase(operation) && mPlmUserData != null && mPlmUserData.getFSUrl() != null) {
        getPlmUserDataResponse();
    }
    // Client-side file operations complete on the calling thread, so the future is already set
    // when it is returned.
    if((StringHelper.equals("upload-files", operation)) &&
       (mProtocol!=null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
    	futureResponse.set(executeUploadFilesOnly(request));
    	return futureResponse;
    }
    
    if((StringHelper.equals("download-files", operation)) && 
       (mProtocol!=null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
    	futureResponse.set(executeDownloadFilesOnly(request));
    	return futureResponse;
    }
    
    if( 
        (StringHelper.equals(operation, "check-out") || StringHelper.equals(operation, PlmDocumentType.ACTION_CHECK_OUT)) && 
        (mProtocol != null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
      futureResponse.set(checkoutFiles(request));
      return futureResponse;
    }

    if ( 
      (StringHelper.equals(operation, "check-in") || StringHelper.equals(operation, PlmDocumentType.ACTION_CHECK_IN)) && 
      (mProtocol != null) && (!"TCP_IP".equalsIgnoreCase(mProtocol))) {
      futureResponse.set(checkinFiles(request));
      return futureResponse;
    }

    PlmInternalHeader header = (PlmInternalHeader)request.getHeader();
    
    // Unlike in execute, a session id already in the header is kept.
    if(StringHelper.isEmpty(header.getSessionId())){
        header.setSessionId(getId());
    }
    
    if(StringHelper.isEmpty(header.getParameterValue("ConnectionID"))) {
        header.setParameter("ConnectionID", connectionID);
    }
    // make sure the request is marked as an asynch request
    String reqType = header.getParameterValue("request-type");
    // Forces the asynchronous request type; PlmAsynchCallable sets it again on its first round.
    if(reqType == null || !reqType.equals("result-asynch-request")) {
        request.getHeader().setParameter("request-type", "result-asynch-request");
    }
    // If the execute method is against an asynch callback or pooling executable 
    if (mExecuteAsynchInPolling == true) {
      // Polling mode: the server is told not to notify. A PlmAsynchCallable is handed, with the
      // connection, operation and request, to futureResponse.setter, and the resulting command
      // runs on an executor.
      request.getHeader().setParameter("attrib-asynch-request-notify", "false");

      // The polling interval is copied into the callable now, so a setPollingInterval after this
      // call does not change its pace.
      Callable<PlmResponse> oCall = new PlmAsynchCallable(mPollingInterval);
      Runnable command = futureResponse.setter(oCall, mConnection, operation, request);

      // A new executor is created for each asynchronous call.
      QueuedExecutor theExecutor = new QueuedExecutor();

      try {
        theExecutor.execute( command );
      }
      catch(InterruptedException exc)
      {
        exc.printStackTrace();
        throw new PlmException(exc.getMessage());
      }      
    } else {
      // Listener mode: the server is asked to notify mListenerURL when the job is done. The call
      // itself runs synchronously through execute, whose polling branch is skipped because
      // mExecuteAsynchInPolling is false here, so the two methods do not call each other in a
      // loop.
      request.getHeader().setParameter("attrib-asynch-request-notify", "true");
      request.getHeader().setParameter("attrib-asynch-request-notify-url", mListenerURL);
      PlmResponse resp = execute(operation, request);
      // A failed submit throws. Otherwise the future holds a response with empty data that carries
      // the server's status and header parameters.
      if(resp != null && !resp.getStatus().isSuccess()) {
          throw new PlmException(resp.getStatus().toString());
      }
      PlmRequest emptyRequest = PlmFactory.createRequest();
      PlmResponse emptyResponse = 
        PlmImplHelper.createResponse(emptyRequest.getData(), resp.getStatus());
      emptyResponse.getHeader().copyParameters(resp.getHeader());
      futureResponse.set(emptyResponse);
    }
    return futureResponse;
  }
  

  /**
   * Parses the returned text as it comes, with no decompression step. oprns may be null, in which
   * case no operation parameters are set. An XmlException is logged and thrown as a PlmException.
   */
  private PlmResponse callServer(EciCon con, String operation, 
                                 PlmRequest request, Map oprns) throws PlmException {
    
    // Unlike execute, it sets no session or connection id. It returns null when a CallException
    // hits a session that is already invalid.
    PlmResponse result = null;

    PlmInternalHeader header = (PlmInternalHeader)request.getHeader();

    header.setOperationName(operation);

    if (null != oprns) {
      Collection params = (Collection)oprns.get(operation);
      header.setParameters(params);
    }

    LOGGER.debug("Executing operation: " + operation);

    XmlDocument requestDoc = null;
    String requestXml = null;

    try {
      requestDoc = new XmlDocument(PlmRequestHelper.marshal(request));
      if(LOGGER.isDebugEnabled()) {
          requestXml = requestDoc.toFormattedString();
          LOGGER.debug(requestXml);
      }
      requestXml = requestDoc.toString();
      // Locks the given connection, which is the same lock execute takes when con is this
      // session's connection.
      synchronized (con) {
          if(null == con || !con.isConnected()) {
              throw new PlmException("The connection is null or closed");
          }
          EciParBuffer eciParBuffer = new EciParBuffer();
          compressAndAdd(eciParBuffer, requestXml);
          EciPar eciPar = con.call(operation, eciParBuffer);
          String xml = eciPar.get();
          /*This case has been handled to resolve the invalid character issue
          * Some character special to each CHARSET like unicode, Cp1252 etc is 
          * illegal in xml across any other CHARSET and character encoding.
          * This temporary approach will remove all such characters from the xml String
          */
          XmlTransformer.setRemoveIllegalBytes(true);
          XmlDocument document = new XmlDocument(xml);
          result = PlmResponseHelper.unmarshal(document);

      }
    } catch (XmlException e) {
      LOGGER.error("Unable Process the Request", e);
      throw new PlmException("Unable Process the Request", e);
    } catch (CallException e) {
        handleException(e);
    }

    return result;
  }


  /**
   * Adds the request text as a new list, compressed and base64 encoded when compression is enabled
   * and the request is large enough, and follows it with the compression attributes. With
   * compression off, the XML is sent as is and the attributes report false.
   */
  private void compressAndAdd(EciParBuffer eciParBuffer, String requestXml) {
      if(mCompressionFlag) {
          
          // Encoding first.
          if(StringHelper.isEmpty(mCompressionEncoding)){
              // The encoding name is normalised through Encoding and stored back into the static
              // field, so all sessions send the resolved name afterwards.
              mCompressionEncoding = Encoding.getInstance().getEncoding();
          } else {
              mCompressionEncoding = Encoding.getInstance(mCompressionEncoding).getEncoding();
          }
          
          try {
              // First check for the threshold limit.
             long messageLength = Math.abs(requestXml.getBytes().length / KB_FACTOR);
             if(StringHelper.isEmpty(mCompressionType)) {
                 mCompressionType = "gzip";
             }
             // With the default threshold of 20, a 30,000-byte request is 29 KB and is compressed,
             // while a 15,000-byte one is 14 KB and is sent plain. The size is measured in the
             // platform default charset.
             if(messageLength >= mCompressionThreshold) {
                 requestXml = CompressionHelper.getCompressedBase64EncodedStr(
                                                                requestXml, 
                                                                mCompressionEncoding, 
                                                                mCompressionType, 
                                                                CompressionHelper.getCompressionLevel(mCompressionLevel),
                                                                mCompressionStrategy);
                 eciParBuffer.addNew(requestXml);
                 addCompressionAttribute(eciParBuffer, true);
             } else {
                 eciParBuffer.addNew(requestXml);
                 addCompressionAttribute(eciParBuffer, false);
             }
            } catch (IOException ioe) {
              // nothing is added if the compression fails
            }
      } else {
          eciParBuffer.addNew(requestXml);
          addCompressionAttribute(eciParBuffer, false);
      }
  }

  /**
   * Adds a new list in a fixed order that is read back by position: flag, encoding, type, level,
   * strategy, threshold, and whether this payload is compressed. decompress uses positions 0, 1, 2
   * and 6 of the reply's list.
   */
  private void addCompressionAttribute(EciParBuffer eciParBuffer, boolean compressed){
      // Position 0 is the global compression setting, which is separate from position 6, the
      // marker for whether this particular payload was compressed.
      eciParBuffer.addNew(String.valueOf(mCompressionFlag));
      if(StringHelper.isEmpty(mCompressionEncoding)){
          eciParBuffer.add("UTF-8");
      } else {
          eciParBuffer.add(mCompressionEncoding);
      }
      if(StringHelper.isEmpty(mCompressionType)){
          eciParBuffer.add("gzip");
      } else {
          eciParBuffer.add(mCompressionType);
      }
      if(StringHelper.isEmpty(mCompressionLevel)) {
          // Insert the default compression level.
          eciParBuffer.add(
                  CompressionHelper.getCompressionLevel(null));
      } else {
          eciParBuffer.add(
                  CompressionHelper.getCompressionLevel(
                                              mCompressionLevel));
      }
      eciParBuffer.add(mCompressionStrategy);
      eciParBuffer.add(Long.toString(mCompressionThreshold));
      eciParBuffer.add(String.valueOf(compressed));
  }

  /**
   * Changes a static flag, so it applies to requests from all sessions.
   */
  public void enableCompression(boolean flag) {
      mCompressionFlag = flag;
  }

  /**
   * The value is in kilobytes and, like the flag, is shared by all sessions.
   */
  public void setCompressionThreshold(long threshold) {
      mCompressionThreshold = threshold;
  }

  /**
   * Inflates only when the reply's attributes say compression is on (position 0) and the payload
   * is compressed (position 6). A blank encoding or type falls back to
   * CompressionHelper.DEFAULT_ENCODING and gzip. A list of seven or fewer entries leaves the
   * payload as received, and so does an IOException.
   */
  private String decompress(String responseXml, String[] compAttribs) {
      String flagStr = "false";
      String flagCompressed = "false";

      if(compAttribs != null && compAttribs.length > 0 && !StringHelper.isEmpty(compAttribs[0])){
          flagStr = compAttribs[0];
      }

      if(!StringHelper.isEmpty(flagStr) && flagStr.equals("true")){
          String encoding = compAttribs[1];
          String compressionType = compAttribs[2];
          if(compAttribs != null && compAttribs.length > 6){
              flagCompressed = compAttribs[6];
          }
          if(!StringHelper.isEmpty(flagCompressed) && flagCompressed.equals("true")) {
              if(StringHelper.isEmpty(encoding)) {
                  encoding = CompressionHelper.DEFAULT_ENCODING;
              }
              if(StringHelper.isEmpty(compressionType)) {
                  compressionType = "gzip";
              }
              try {
                  responseXml = CompressionHelper.getUnCompressedStrFromBase64EncodedStr(
                                                                responseXml, encoding, 
                                                                compressionType);
              } catch (IOException ioe) {
                // The best would be to send the received message.
              }
          }
      }
      return responseXml;
  }

  /**
   * Polls the server for a callback-mode job. Each round resends the request as a callback polling
   * request with the current job id, until the response type is no longer the poll-later value. No
   * pause is taken between rounds, and a PlmException ends the loop with an error response rather
   * than an exception.
   */
  class PlmCallBackCallable implements Callable {
        public Object call(Object context, String sMethod, Object arg)
          throws CallableException {
            return callPlm( (EciCon)context, sMethod, (PlmRequest)arg);
      }
    public PlmResponse callPlm(EciCon ecicon, String sMethod, PlmRequest request) throws CallableException{
          
          PlmResponse plmResponse = null;
          String responseType = "";
          String jobID = request.getRequestId();

          do {
            //do callback polling request
              try {
                PlmHeader header = request.getHeader();
                header.setParameter("request-type", "result-callback-polling-request");
                request.getHeader().setParameter("job-id", jobID);
                // callServer gets no operation map, so the header's existing parameters are left
                // as they are.
                plmResponse = callServer(ecicon, sMethod, request, null);
                responseType = plmResponse.getHeader().getParameterValue("response-type");

                // A job id returned by the server replaces the current one and is sent on the next
                // round.
                if(plmResponse.getHeader().getParameterValue("job-id") != null) {
                  jobID = plmResponse.getHeader().getParameterValue("job-id");
                }

              } catch (PlmException exc) {
                // TODO: need to do proper exception handling here.
                plmResponse = PlmImplHelper.createResponse(request, true);
                PlmStatusHelper.addErrorStatus(LOGGER, plmResponse, mPlmUserData,
                                                           null, "callPlm", null, null, exc);
                return plmResponse;
            
              }
            
          } while (responseType != null && responseType.equalsIgnoreCase("result-callback-poll-later-response"));

          return plmResponse;
      }

    public CallableTypeEnum getType() {
        return PlmCallableTypeEnum.ASYNCH_CALLBACK;
    }

    public boolean isAsynchronous() {
        return false;
    }

    public String getName() {
        return "PlmAsynchCallable";
    }

    public boolean needsGui() {
        return false;
    }

  }


  /**
   * Runs a polled asynchronous job. The first round submits the original request as an
   * asynchronous request and records the returned job id. Each later round sends a new, minimal
   * request with that job id, until the response type is no longer
   * "result-polling-later-response". A PlmException ends the loop with a response whose status
   * holds the error.
   */
  class PlmAsynchCallable implements Callable<PlmResponse> {

      /**
       * This field shadows the session's field, so the value passed to the constructor fixes the
       * pause for this call's whole loop.
       */
      private int mPollingInterval = DEFAULT_POLLING_INTERVAL;

    public PlmAsynchCallable(int pollingInterval) {
        mPollingInterval = pollingInterval;
    }

    public PlmResponse call(Object context, String sMethod, Object arg)
      throws CallableException {
        return callPlm( (EciCon)context, sMethod, (PlmRequest)arg);
      }
      
      public PlmResponse callPlm(EciCon ecicon, String sMethod, PlmRequest request) throws CallableException{
          
          PlmResponse plmResponse = null;
          int call = 0;
          String responseType = "";
          // Starts as the request id and is replaced by a job id the server returns on the first
          // round; later rounds do not change it.
          String jobID = request.getRequestId();

          do {
              if(call == 0){
            //do asynch-request
              try {
                PlmHeader header = request.getHeader();
                header.setParameter("request-type", "result-asynch-request");
                plmResponse = callServer(ecicon, sMethod, request, null);
                responseType = plmResponse.getHeader().getParameterValue("response-type");
                if(plmResponse.getHeader().getParameterValue("job-id") != null) {
                  jobID = plmResponse.getHeader().getParameterValue("job-id");
                }

              } catch (PlmException exc) {
            // TODO: need to do proper exception handling here.
                plmResponse = PlmImplHelper.createResponse(request, true);
                PlmStatusHelper.addErrorStatus(LOGGER, plmResponse, mPlmUserData,
                                                           null, "callPlm", null, null, exc);
                 return plmResponse;
            
              }
          } else {

              try {
                // Follow-up polls carry no data objects: only the session id, the original
                // connection id, the polling request type and the job id.
                PlmRequest plmRequest = PlmImplHelper.createRequest();
                PlmInternalHeader header = (PlmInternalHeader)plmRequest.getHeader();
            
                if(StringHelper.isEmpty(header.getSessionId())){
                    header.setSessionId(getId());
                }
                // The connection id is taken from the original request, which executeAsynch
                // filled, so the poll names the same connection as the submit.
                header.setParameter("ConnectionID", request.getHeader().getParameterValue("ConnectionID"));
                header.setParameter("request-type", "result-polling-request");
                header.setParameter("job-id", jobID);
                plmResponse = callServer(ecicon, sMethod, plmRequest, null);
                responseType = plmResponse.getHeader().getParameterValue("response-type");
              
              } catch (PlmException exc) {
            // TODO: need to do proper exception handling here.
                plmResponse = PlmImplHelper.createResponse(request, true);
                PlmStatusHelper.addErrorStatus(LOGGER, plmResponse, mPlmUserData,
                                                           null, "callPlm", null, null, exc);
                return plmResponse;
            
              }
            }
            call++;
            // Sleep for mPollingInterval milli seconds, before making another call to server
            try
            {
            	// The pause follows every round, including the last, so a finished job returns one
            	// interval after its final reply. With the default 200 ms, a job done on the third
            	// round (the submit plus two polls) returns after about 600 ms of sleeping. An
            	// interrupt only cuts the current pause short, and the loop goes on.
            	Thread.sleep(mPollingInterval);
            }
            catch(InterruptedException exc)
            {
            	exc.printStackTrace();
            }            
          } while (responseType != null && responseType.equalsIgnoreCase("result-polling-later-response"));

          
          return plmResponse;
      }

      public CallableTypeEnum getType() {
          return PlmCallableTypeEnum.ASYNCH_CALLABLE;
      }

    public boolean isAsynchronous() {
        return false;
    }

    public String getName() {
        return "PlmAsynchCallable";
    }

    public boolean needsGui() {
        return false;
    }

  }

  /**
   * Returns the definition from PlmImplHelper; unlike the second call in open, this one passes no
   * session.
   */
  public PlmDefinition getDefinition() throws PlmException, XmlException {
    return PlmImplHelper.getDefinition();
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("id=");
    buffer.append(mId);
    return buffer.toString();
  }
  /**
   * Wraps the cached user data as the only object of a response built locally, without a server
   * call.
   */
  private PlmResponse getPlmUserDataResponse() {
      PlmRequest request = PlmFactory.createRequest();
      PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
      PlmData data = response.getData();
      data.addObject(mPlmUserData);
      return response;
  }

  public PlmUserData getUserData() {
      return mPlmUserData;
  }

  public PlmServerData getServerData() {
      return mPlmServerData;
  }
  
  /**
   * A non-empty URL switches executeAsynch to listener mode and stops execute from routing through
   * executeAsynch. A null or empty URL returns to polling mode but keeps the last URL.
   */
  public void setExecuteAsynchModeListener(String url) throws PlmException
  {
    if (!StringHelper.isEmpty(url))
    {
      mExecuteAsynchInPolling = false;
      mListenerURL = url;
    }
    else
    {
      // INVALID URL. Supress error
      mExecuteAsynchInPolling = true;
    }
  }
  
  /**
   * Takes effect in execute only while no listener URL is set.
   */
  public void setExecuteModePolling(boolean polling)
  {
    mExecuteInPolling = polling;
  }
  
  /**
   * Affects only calls started afterwards, since each PlmAsynchCallable copies the value when it
   * is created.
   */
  public void setPollingInterval(int interval) throws PlmException
  {
    mPollingInterval = interval;
  }

  /**
   * Asks the server to clone this session's connection, then builds a new session with this
   * session's id, user, server and connection settings, the connection id from the reply, and a
   * connection of its own. It returns null if execute returns null, and a failed status becomes a
   * PlmException.
   */
  public PlmSession cloneConnection() throws PlmException{
      
      LOGGER.enter("cloneConnection", "");
      PlmRequest request = PlmImplHelper.createRequest();
        
      PlmResponse resp = execute("clone", request);
      
      if(resp != null) {
          if(resp.getStatus().isSuccess()) {
              PlmInternalSession newPlmSession = new PlmSessionImpl();
              // cloneSessionData must run before setConnectionID, because it copies mOptions and
              // setConnectionID then rewrites the copied text with the new id. getConnection
              // afterwards opens the new client with those options.
              String connID = resp.getHeader().getParameterValue("ConnectionID");
              
              ((PlmSessionImpl)newPlmSession).cloneSessionData(this);
              ((PlmSessionImpl)newPlmSession).setConnectionID(connID);
              // The password comes from the user data object the sessions share, so the clone logs
              // in with the credentials given to open.
              try {
                  if(!sHandlersRegistered) {
                      PlmApiEciHelper.registerHandlers(mProtocol);
                      sHandlersRegistered = true;
                  }
                  ((PlmSessionImpl)newPlmSession).getConnection(((PlmSessionImpl)newPlmSession).mPlmUserData.getPassword());
              } catch(ConnectionException exc) {
                  // Prefers the cause's message, whereas open keeps the ConnectionException's own
                  // message.
                  String origMessage = null == exc.getCause() ? exc.getMessage() : exc.getCause().getMessage();
                  LOGGER.error("Connection Exception", exc);
                  throw new PlmException(origMessage, exc);
              }
              LOGGER.leave("cloneConnection", "connectionID=" + connID);
              return newPlmSession;
          } else {
              throw new PlmException(resp.getStatus().toString());
          }
      }
      LOGGER.leave("cloneConnection", "null");
      return null;
  }
  
  public String getConnectionID(){
      return this.connectionID;
  }
  
  /**
   * Replaces everything after the last "=" in mOptions, so "SessionID=s1;ConnectionID=0" with id
   * "5" becomes "SessionID=s1;ConnectionID=5". This depends on the connection id being the last
   * option, as open builds it. Options with no "=" after the first character stay as they are.
   */
  private void setConnectionID(String connID){
      LOGGER.enter("setConnetionID", connID);
      connectionID = connID;
      String theOption = mOptions;
      if(theOption.lastIndexOf("=") > 0) {
          mOptions = theOption.substring(0, theOption.lastIndexOf("=") + 1) + connID;
      }
      LOGGER.leave("setConnectionID", "");
  }
  
  /*
   * Copies the session data of the given session into this one.
   */
  private void cloneSessionData(PlmSessionImpl fromSession){
      
      // Copying mValid lets the new session pass the validity check in execute before its own
      // connection is opened.
      this.mValid = fromSession.mValid;
      // The connection reference is copied, but cloneConnection then replaces it through
      // getConnection, so the two sessions end up with separate clients.
      this.mConnection = fromSession.mConnection;
      this.mNode = fromSession.mNode;
      this.mResource = fromSession.mResource;
      this.mPartnerId = fromSession.mPartnerId;
      this.mUser  = fromSession.mUser;
      this.mApplication = fromSession.mApplication;
      this.mUrl = fromSession.mUrl;
      this.mProtocol = fromSession.mProtocol;
      this.mPlmUserData = fromSession.mPlmUserData;
      this.mPlmServerData = fromSession.mPlmServerData;
      // The session id is copied, so both sessions send the same id. Polling, listener, timeout
      // and metadata settings are not copied and start at their defaults.
      this.mId = fromSession.mId;
      this.mOptions = fromSession.mOptions;
  }

  /**
   * Milliseconds; used only when createClient builds a connection, so it must be set before open
   * to take effect.
   */
  public void setExecuteTimeout(int timeout) {
      this.mExecuteTimeout = timeout;
  }
  
  public void setOpenTimeout(int timeout) {
      this.mOpenTimeout = timeout;
  }
  /**
   * This method gets the configchecksum from the server and returns it.
   * 
   * @return the checksum if the data model is in validate state, "XXX" 
   *         otherwise, null if the call fails.
   * @see PlmSession#getConfigCheckSum
   */
  public String getConfigCheckSum(){
	  
	  // If we are not validating then return a dummy checksum.
	  if (!PlmImplHelper.isDataModelValidation()) {
		  // With validation off, no server call is made and a fixed dummy value is returned.
		  return "XXX";
	  }
	  
	  // open stores the first result in mConfigCheckSum, so later calls return it without asking
	  // the server; a null or empty stored value causes a new request.
	  if (!StringHelper.isEmpty(mConfigCheckSum)) {
		  return mConfigCheckSum;
	  }
	  
	  PlmRequest request = PlmFactory.createRequest();
	  PlmResponse response = null;
	  try {
		 response = execute(ACTION_CONFIG_CHECKSUM, request);
	  } catch (PlmException exc) {
		 // A failed call yields null rather than an exception.
		 return null;
	  }
	  if (response != null) {
		 return response.getHeader().getParameterValue("checksum-as-string");
	  }
	  return null;
  }
  
  /**
   * This method gets the configuration file as string from the 
   * server and returns it.
   * 
   * @return the configuration if the data model is in validate state, an 
   *         empty string otherwise, null if the call fails.
   * @see PlmSession#getConfigAsString
   */
  public String getConfigAsString(){
	  
	  // If we are not validating then return blank.
	  if (!PlmImplHelper.isDataModelValidation()) {
		  // With validation off, no server call is made and an empty string is returned. A failed
		  // call gives null, so callers can tell the two cases apart.
		  return "";
	  }

	  PlmRequest request = PlmFactory.createRequest();
	  PlmResponse response = null;
	  try {
		 response = execute(ACTION_GET_CONFIG, request);
	  } catch (PlmException exc) {
		 return null;
	  }
	  if (response != null) {
		 // The configuration comes back in a header parameter, not as data objects.
		 return response.getHeader().getParameterValue("config-as-string");
	  }
	  return null;
  }
}
