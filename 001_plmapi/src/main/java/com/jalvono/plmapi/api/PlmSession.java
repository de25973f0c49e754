package com.jalvono.plmapi.api;

import com.jalvono.share.xml.XmlException;

import java.util.Map;

/**
 * PLM session
 *
 */
public interface PlmSession
{
    /**
     * The constants here are compile-time literals and are inlined into callers, unlike action ids
     * built through PlmFactory in other interfaces.
     */
    String OBJECT_TYPE = "session"; //$NON-NLS-1$
    String KEY_HOST = "host"; //$NON-NLS-1$:
    String KEY_PROTOCOL = "protocol"; //$NON-NLS-1$:
    String PROTOCOL_TCP_IP = "TCP_IP"; //$NON-NLS-1$
    String PROTOCOL_WEBSERVICE = "WEB_SERVICE"; //$NON-NLS-1$
    String KEY_RESOURCE = "resource"; //$NON-NLS-1$:
    String KEY_SYSTEM = "systemid"; //$NON-NLS-1$
    /**
     * SYSTEM_* are values, while KEY_SYSTEM is the key "systemid". They share the agile.plmapi
     * prefix used by the system properties read in PlmFactory.
     */
    String SYSTEM_SDK = "agile.plmapi.sdk"; //$NON-NLS-1$
    String SYSTEM_ECI = "agile.plmapi.eci"; //$NON-NLS-1$
    String KEY_USER = "userid"; //$NON-NLS-1$:
    String KEY_PASSWORD = "password"; //$NON-NLS-1$:
    String KEY_APPLICATION = "application"; //$NON-NLS-1$
    /**
     * Unlike the other keys this one is upper case. Lookups by String key match case, so "url"
     * would not find it.
     */
    String KEY_URL = "URL"; //$NON-NLS-1$

    // optional options
    String KEY_OPTIONS = "options"; //$NON-NLS-1$
    /**
     * The option name is the full dotted string, not a short key like the ones above.
     */
    String OPTION_DEEP_STACKTRACE = "agile.plmapi.plmstatus.stacktrace"; //$NON-NLS-1$

    /* SSL key store and trust store options */
    String KEY_KEYSTORE_LOCATION = "javax.net.ssl.keyStore"; //$NON-NLS-1$
    /**
     * These strings equal the standard javax.net.ssl system property names of the Java platform,
     * so the same keys also work with System.getProperty.
     */
    String KEY_KEYSTORE_TYPE = "javax.net.ssl.keyStoreType"; //$NON-NLS-1$
    String KEY_KEYSTORE_PASSWORD = "javax.net.ssl.keyStorePassword"; //$NON-NLS-1$
    String KEY_TRUSTSTORE_LOCATION = "javax.net.ssl.trustStore"; //$NON-NLS-1$
    String KEY_TRUSTSTORE_TYPE = "javax.net.ssl.trustStoreType"; //$NON-NLS-1$
    String KEY_TRUSTSTORE_PASSWORD = "javax.net.ssl.trustStorePassword"; //$NON-NLS-1$

    /* methods */

    /**
     * Open a session with PLM
     * 
     * @param sessionParams
     *            parameters for the session.
     * @throws PlmException  */
    void open(Map sessionParams)
        throws PlmException;

    /**
     * Close the current session.
     */
    void close();

    /** Return the session id
     * 
     * @return the session id
     */
    String getId();

    /** get user data object
     * 
     * @return PlmUserData
     */
    PlmUserData getUserData();

    /** get server data object
     * 
     * @return PlmServerData
     */
    PlmServerData getServerData();

    /** get meta data for an entity
     * 
     * @param entity
     *            get the metadata of this entity
     * @return PlmMetaDataEntry - root meta data entry     
     * @throws PlmException  */
    PlmMetaDataEntry getMetaData(PlmEntity entity)
        throws PlmException;

    /** get meta data for an objects type.
     * 
     * @param objectType
     *            get the metadata of this entity
     * @return PlmMetaDataEntry - root meta data entry     
     * @throws PlmException  */
    PlmMetaDataEntry getMetaData(PlmObject objectType)
        throws PlmException;

    /** execute a request
     * 
     * @param method 
     * @param request
     *            The request data. This data will be contained in the <Data> tag
     *            of the XML message passed to the server.
     * @return response from the operation performed on the server     
     * @throws PlmException  */
    PlmResponse execute(String method, PlmRequest request)
        throws PlmException;

    /** Sets a flag to indicate that <code>polling</code> mode should be used for
     * ECI when executing an asynchronous request.
     * 
     * @param polling
     *          Set to true to enable polling mode.
     */
    void setExecuteModePolling(boolean polling);

    /** Sets the event listener for asynchronous requests. Only one listener is
     * supported for the session.
     * 
     * @param listener
     *          Listener to receive asynchronous request callbacks from the
     *          server. Set to null to disable the asynchronous callbacks.
     * @throws PlmException  */
    void setExecuteAsynchModeListener(String listener)
        throws PlmException;

    /** Sets the polling interval for asynchronous polling from the server.
     * 
     * @param interval
     *          Polling interval in milliseconds.
     * @throws PlmException  */
    void setPollingInterval(int interval)
        throws PlmException;

    /** execute a request asynchronously
     * 
     * @param method 
     * @param request
     *            The request data. This data will be contained in the <Data> tag
     *            of the XML message passed to the server.
     * @return PlmFutureResponse
     * @throws PlmException  */
    PlmFutureResponse executeAsynch(String method, PlmRequest request)
        throws PlmException;

    /** get definition from the server
     * 
     * @return PlmDefinition - PLM definition object
     * @throws PlmException
     * @throws XmlException  */
    PlmDefinition getDefinition()
        throws PlmException, XmlException;

    /**
     * determine if a value connection exists.
     * 
     * @return          true if the connection is valid false if otherwise
     */
    boolean isValid();

    /**
     * Sets the timeout length in milliseconds to be used for the open method.
     * 
     * @param timeout
     *            Timeout value in milliseconds
     */
    void setOpenTimeout(int timeout);

    /**
     * Sets the timeout length in milliseconds to be used for the execute
     * method.
     * 
     * @param timeout
     *            Timeout value in milliseconds
     */
    void setExecuteTimeout(int timeout);

    /**
     * Allows the caller to enable/disable message compression. The threshold
     * will be the default compression threshold.
     * 
     * @param enable
     *            If set to true when send a request: <br>
     *            1) compress the request message before sending to the PLM
     *            Server<br>
     *            2) specify the ECI layer, if possible, that the request
     *            message is compressed.<br>
     */
    void enableCompression(boolean enable);

    /**
     * If message compression is enabled then a caller can specify a
     * compression threshold in bytes. Requests with messages sizes at or over
     * this threshold will be compressed. Smaller messages will not be
     * compressed.
     * 
     * @param size
     *            The size in bytes that a message needs to be at or exceed in
     *            order to be compressed.
     */
    void setCompressionThreshold(long size);

}
