/*
 * Internal user-data view that adds setters for the user name, password, FS URL and server
 * time-zone id, each of which may throw PlmException.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmUserData;

public interface PlmInternalUserData extends PlmUserData {
    void setUserName(String userName) throws PlmException;

    void setPassword(String password) throws PlmException;

    void setFSUrl(String url) throws PlmException;

    void setServerTimeZoneID(String timeZoneId) throws PlmException;
}
