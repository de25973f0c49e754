package com.jalvono.plmapi.connector.impl;

import com.jalvono.plmapi.connector.ConnectParameters;

import java.util.Map;

/**
 * Login data of a connector.
 */
public class ConnectParametersImpl implements ConnectParameters
{
    private String mServerURL;
    private String mUsername;
    private String mPassword;

    /**
     * @param options further connect options, may be null (no connector reads them so far)
     */
    public ConnectParametersImpl(String serverURL, String username, String password, Map options)
    {
        mServerURL = serverURL;
        mUsername = username;
        mPassword = password;
    }

    public String getServerURL()
    {
        return mServerURL;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getPassword()
    {
        return mPassword;
    }
}
