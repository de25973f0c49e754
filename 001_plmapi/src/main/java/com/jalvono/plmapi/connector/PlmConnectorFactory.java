package com.jalvono.plmapi.connector;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Creates connectors by name (the client's "systemid", e.g. "agile.plmapi.sdk"). The connector
 * modules ship the settings file {@value #SETTINGS_FILE}: "&lt;name&gt;=&lt;connector class&gt;" and
 * "&lt;name&gt;.config=&lt;location of the connector's configuration file&gt;".
 */
public final class PlmConnectorFactory
{
    public static final String SETTINGS_FILE = "/plm-api-connectors.properties";

    private static PlmConnectorFactory sInstance;

    private Properties mSettings = new Properties();

    private PlmConnectorFactory()
    {
        InputStream in = PlmConnectorFactory.class.getResourceAsStream(SETTINGS_FILE);
        if (null != in) {
            try {
                mSettings.load(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read " + SETTINGS_FILE, e);
            }
        }
    }

    public static synchronized PlmConnectorFactory getInstance()
    {
        if (null == sInstance) {
            sInstance = new PlmConnectorFactory();
        }
        return sInstance;
    }

    /**
     * Creates a new, not yet connected connector.
     *
     * @param connectorName the connector's name
     * @param key the user or session the connector is made for (every call gets its own)
     */
    public PlmConnector getConnector(String connectorName, String key) throws PlmConnectorException
    {
        String className = null == connectorName ? null : mSettings.getProperty(connectorName);
        if (null == className) {
            throw new PlmConnectorException("Unknown connector (systemid): " + connectorName);
        }
        try {
            return (PlmConnector) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof PlmConnectorException) {
                throw (PlmConnectorException) e.getCause();
            }
            throw new PlmConnectorException("Unable to create connector " + connectorName, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new PlmConnectorException("Unable to create connector " + connectorName, e);
        }
    }

    /**
     * @return the location of the connector's configuration file, or null
     */
    public String getConfigLocation(String connectorName)
    {
        String location = mSettings.getProperty(connectorName + ".config");
        return null == location ? null : location.trim();
    }
}
