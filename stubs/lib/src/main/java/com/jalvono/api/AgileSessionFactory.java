/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses.
 */
package com.jalvono.api;

import java.util.Map;

/**
 * Opens sessions with the in-memory server: in the server (local, for the data file's default user) or from
 * outside (remote, user and password checked).
 */
public class AgileSessionFactory {

    /** Keys of the remote login parameters. */
    public static final Object USERNAME = "USERNAME";
    public static final Object PASSWORD = "PASSWORD";
    public static final Object URL = "URL";

    /** The factory inside the server; the URL is not needed there. */
    public static AgileSessionFactory getInstance(String url) throws APIException {
        return new AgileSessionFactory();
    }

    /** Without parameters the session of the default user (the server has signed the user in). */
    public IAgileSession createSession(Map params) throws APIException {
        return params == null ? new Session(Server.get().mDefaultUser) : createSessionEx(params);
    }

    public String getServerVersion() throws APIException {
        return Server.get().get("server.version");
    }

    /** Remote login: USERNAME and PASSWORD must be a user's; any URL reaches this server. */
    public static IAgileSession createSessionEx(Map params) throws APIException {
        DataObj.User user = Server.get().mUsers.get(String.valueOf(params.get(USERNAME)));
        if (user == null || !user.mPassword.equals(params.get(PASSWORD))) {
            throw new APIException("Login failed: unknown user or wrong password for '" + params.get(USERNAME) + "'");
        }
        return new Session(user);
    }

    public static Object getVersionEx(Map params) throws APIException {
        return Server.get().get("server.version");
    }
}
