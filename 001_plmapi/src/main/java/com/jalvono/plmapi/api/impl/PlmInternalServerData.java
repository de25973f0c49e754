/*
 * Internal server-data view that adds setters for the server version and the PLM API server
 * version, each of which may throw PlmException.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmServerData;

public interface PlmInternalServerData extends PlmServerData {
    void setServerVersion(String version) throws PlmException;

    void setPlmApiServerVersion(String version) throws PlmException;
}
