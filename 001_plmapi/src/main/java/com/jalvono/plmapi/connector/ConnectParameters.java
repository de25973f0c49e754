package com.jalvono.plmapi.connector;

/**
 * The login data handed to {@link PlmConnector#connect(ConnectParameters)}.
 */
public interface ConnectParameters
{
    String getServerURL();

    String getUsername();

    String getPassword();
}
