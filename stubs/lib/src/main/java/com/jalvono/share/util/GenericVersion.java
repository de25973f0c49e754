/*
 * Stand-in for the maker's shared library (com.jalvono.share): the version of the library that a
 * class belongs to.
 */
package com.jalvono.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GenericVersion
{
    private final Class mClass;

    public GenericVersion(Class c)
    {
        mClass = c;
    }

    /**
     * @return the Implementation-Version of the class's package (jar manifest); else the property
     *         "version" of the resource "version.properties" beside the class; else null
     */
    public String getVersion()
    {
        Package p = mClass.getPackage();
        String version = null == p ? null : p.getImplementationVersion();
        if (null != version)
        {
            return version;
        }
        InputStream in = mClass.getResourceAsStream("version.properties");
        if (null == in)
        {
            return null;
        }
        try
        {
            Properties props = new Properties();
            props.load(in);
            return props.getProperty("version");
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
