/*
 * Stand-in for the maker's file-server client library (com.jalvono.webfs): the user and password
 * that a connection to the file server signs in with.
 */
package com.jalvono.webfs.components.security.client;

public class UserPasswordToken
{
    private final String mUser;

    private final String mPassword;

    public UserPasswordToken(String user, String password)
    {
        mUser = user;
        mPassword = password;
    }

    public String getUser()
    {
        return mUser;
    }

    public String getPassword()
    {
        return mPassword;
    }
}
