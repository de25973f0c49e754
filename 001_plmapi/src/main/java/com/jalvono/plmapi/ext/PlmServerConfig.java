package com.jalvono.plmapi.ext;

import com.jalvono.plmapi.api.PlmException;

/**
 * The server-side configuration of one connector.
 */
public interface PlmServerConfig
{
    /** @return the connector's configuration file (handlers, callables, mappings) */
    PlmServerFile getConnectorConfig() throws PlmException;
}
