package com.jalvono.plmapi.service.async;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the asynchronous service, read from the class path resource
 * {@value #CONFIG_FILE}.
 */
public class Config
{
    public static final String CONFIG_FILE = "/plm-api-async.properties";

    private static Config sConfig;

    private Properties mProperties = new Properties();

    public Config()
    {
        InputStream in = Config.class.getResourceAsStream(CONFIG_FILE);
        if (null == in) {
            throw new IllegalStateException("Missing resource " + CONFIG_FILE);
        }
        try {
            mProperties.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + CONFIG_FILE, e);
        }
    }

    public static synchronized Config getConfig()
    {
        if (null == sConfig) {
            sConfig = new Config();
        }
        return sConfig;
    }

    /**
     * @throws NumberFormatException when the property is missing or not a number
     */
    public int getPropertyInt(String name)
    {
        return Integer.parseInt(mProperties.getProperty(name).trim());
    }
}
