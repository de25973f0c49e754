/*
 * Builds a connector's server configuration. It looks up the configured location by connector id
 * and resolves it to a URL once. It then returns a config whose getConnectorConfig opens that URL
 * anew on every call.
 */
package com.jalvono.plmapi.ext;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.impl.PlmConfigFactory;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.connector.PlmConnectorFactory;
import com.jalvono.plmapi.ext.impl.PlmServerFileImpl;

import java.io.IOException;
import java.net.URL;

/**
 * Locates the server-side configuration of a connector: the file named in the connector
 * settings ({@link PlmConnectorFactory#getConfigLocation(String)}), searched as a file and then on
 * the class path.
 */
public final class PlmServerConfigFactory
{
    private PlmServerConfigFactory()
    {
    }

    public static PlmServerConfig getInstance(PlmConnector connector) throws PlmException
    {
        String id = connector.getConnectorId();
        // A connector with no configured location fails here, before any URL is resolved.
        String location = PlmConnectorFactory.getInstance().getConfigLocation(id);
        if (null == location) {
            throw new PlmException("No configuration file set for connector: " + id);
        }
        final URL url = PlmConfigFactory.getConnectorModelLocation(id, location);
        return new PlmServerConfig() {
            public PlmServerFile getConnectorConfig() throws PlmException
            {
                try {
                    // Each call opens its own stream and hands it unclosed to the returned file,
                    // so repeated calls read the file afresh.
                    return new PlmServerFileImpl(url.toExternalForm(), location, null, url.openStream());
                } catch (IOException e) {
                    // A read failure surfaces as a PlmException naming the URL, with the
                    // IOException as cause.
                    throw new PlmException("Unable to read " + url, e);
                }
            }
        };
    }
}
