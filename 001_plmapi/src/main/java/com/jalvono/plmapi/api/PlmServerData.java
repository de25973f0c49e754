package com.jalvono.plmapi.api;

/**
 * PLM server data
 *
 */
public interface PlmServerData
{
    /**
     * Also the prefix of the action ids: ACTION_GET_DATA is "serverdata.getdata". Building it
     * calls PlmFactory, so first use of that constant loads PlmFactory and runs its static setup.
     */
    String OBJECT_TYPE = "serverdata"; //$NON-NLS-1$

    String ATTRIB_SERVER_URL = "server-url"; //$NON-NLS-1$
    String ATTRIB_SERVER_VERSION = "server-version"; //$NON-NLS-1$
    String ATTRIB_PLMAPI_SERVER_VERSION = "plm-api-server-version"; //$NON-NLS-1$

    // actions
    String ACTION_GET_DATA = PlmFactory.getActionName(OBJECT_TYPE, //$NON-NLS-1$
                                                      "getdata"); //$NON-NLS-1$

    /** get the server URL
     * 
     * @return 
     * @throws PlmException 
     */
    String getServerUrl()
        throws PlmException;

    /** the the server version
     * 
     * @return 
     * @throws PlmException 
     */
    String getServerVersion()
        throws PlmException;

    /** get the PLM API server version
     * 
     * @return 
     * @throws PlmException 
     */
    String getPlmApiServerVersion()
        throws PlmException;
}
