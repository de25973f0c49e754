/*
 * Stand-in for the maker's shared library (com.jalvono.share): locating files and resources by URL.
 */
package com.jalvono.share.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLHelper
{
    private URLHelper()
    {
    }

    /** @return the context class loader, else the loader of this library */
    public static ClassLoader getClassLoader()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return null == loader ? URLHelper.class.getClassLoader() : loader;
    }

    /**
     * Looks for the location as a file path first, then as a class-path resource (a leading '/'
     * is dropped).
     * @return the URL found, or null
     */
    public static URL search(String location)
    {
        if (null == location)
        {
            return null;
        }
        File file = new File(location);
        if (file.isFile())
        {
            try
            {
                return file.toURI().toURL();
            }
            catch (MalformedURLException e)
            {
                // not expected for a file path; fall through to the class path
            }
        }
        String resource = location.startsWith("/") ? location.substring(1) : location;
        URL url = getClassLoader().getResource(resource);
        return null == url ? URLHelper.class.getResource("/" + resource) : url;
    }
}
