package com.jalvono.plmapi.api;

/**
 * User data represents the information that the user enters or sees that
 * pertains to the agile data that they have access to only for the
 * lifetime of the session.
 *
 */
public interface PlmUserData extends PlmObject
{
    /**
     * Every ACTION_* below is this type plus "." plus the action; for example, ACTION_UPDATE is
     * "userdata.update". Those fields are computed by calling PlmFactory, so first reading one
     * initializes PlmFactory, which sets the JVM default locale.
     */
    String OBJECT_TYPE = "userdata"; //$NON-NLS-1$

    // single value fields
    String ATTRIB_USERNAME = "username"; //$NON-NLS-1$
    String ATTRIB_FS_URL = "fs-url"; //$NON-NLS-1$
    /**
     * Same text as PlmSession.KEY_PASSWORD, though here it is an attribute of the user data
     * object.
     */
    String ATTRIB_PASSWORD = "password"; //$NON-NLS-1$
    String ATTRIB_LANGUAGE = "language"; //$NON-NLS-1$
    String ATTRIB_COUNTRY = "country"; //$NON-NLS-1$
    /**
     * Holds the client's zone; the server's zone is kept under a separate key below.
     */
    String ATTRIB_LOCAL_TIMEZONE = "timezone"; //$NON-NLS-1$
    /**
     * The key text is "proxy-timezone-id" although the constant speaks of the server time zone.
     * The text, not the constant name, is what must match.
     */
    String ATTRIB_SERVER_TIMEZONE = "proxy-timezone-id"; //$NON-NLS-1$

    // actions
    String ACTION_UPDATE = PlmFactory.getActionName(OBJECT_TYPE,
                                                    "update"); //$NON-NLS-1$
    String ACTION_GET_RECENTLY_VISITED_FOLDER = PlmFactory.getActionName(OBJECT_TYPE,
                                                                         "getrecentlyvisitedfolder"); //$NON-NLS-1$
    String ACTION_GET_HOME_FOLDER = PlmFactory.getActionName(OBJECT_TYPE,
                                                             "gethomefolder"); //$NON-NLS-1$
    String ACTION_DELETE_FOLDER_CONTENT = PlmFactory.getActionName(OBJECT_TYPE,
                                                                   "deletefoldercontent"); //$NON-NLS-1$
    String ACTION_CREATE_FOLDER = PlmFactory.getActionName(OBJECT_TYPE,
                                                           "createfolder"); //$NON-NLS-1$
    String ACTION_RENAME = PlmFactory.getActionName(OBJECT_TYPE, "rename"); //$NON-NLS-1$
    String ACTION_SAVE_QUERY = PlmFactory.getActionName(OBJECT_TYPE,
                                                        "savequery"); //$NON-NLS-1$
    /**
     * ACTION_GET_DATA below yields "userdata.getdata", distinct from PlmServerData's
     * "serverdata.getdata" despite the same constant name.
     */
    String ACTION_GET_ACTIVE_USERS = PlmFactory.getActionName(OBJECT_TYPE,
                                                              "getactiveusers"); //$NON-NLS-1$

    // actions
    String ACTION_GET_DATA = PlmFactory.getActionName(OBJECT_TYPE, //$NON-NLS-1$
                                                      "getdata"); //$NON-NLS-1$

    /**
     * Returns the username of the client
     * 
     * @return string containing username
     * @throws PlmException  */
    String getUserName()
        throws PlmException;

    /**
     * Returns the password for this user. This password is used to
     * connect to the file services server.
     * 
     * @return string containing the password
     * @throws PlmException  */
    String getPassword()
        throws PlmException;

    /**
     * Returns the file server url
     * 
     * @return the url of the file server
     * @throws PlmException  */
    String getFSUrl()
        throws PlmException;

    /**
     * Returns the language of this user.
     * 
     * @return Plm language id for this user     
     * @throws PlmException  */
    String getLanguage()
        throws PlmException;

    /** set the language
     * 
     * @param languageId Plm language id     
     * @throws PlmException  */
    void setLanguage(String languageId)
        throws PlmException;

    /**
     * Returns the time zone id associated with client's Locale.
     * 
     * @return The time zone id associated with client.
     * @throws PlmException  */
    String getLocalTimeZone()
        throws PlmException;

    /**
     * Set the time zone ID associated with client's Locale.
     * 
     * @param timeZone
     *            The time zone id associated with client.
     * @throws PlmException  */
    void setLocalTimeZone(String timeZone)
        throws PlmException;

    /**
     * Returns the country for this user, this will provide the country id
     * used to provide to the locale information within the request and
     * responses.
     * 
     * @return the current country id for this user session     
     * @throws PlmException  */
    String getCountry()
        throws PlmException;

    /**
     * Sets the country for this user to correspond to the agile country id
     * specified. This value will be used in determining the locale id for
     * messages and content returned within this session.
     * 
     * @param country
     *            the Plm country id that is to be associated with this user
     *            session     
     * @throws PlmException  */
    void setCountry(String country)
        throws PlmException;

    /**
     * Returns the server timezone id associated with the proxy object.
     * 
     * @return The server timezone id associated with the proxy object.
     * @throws PlmException  */
    String getServerTimeZoneID()
        throws PlmException;

}
