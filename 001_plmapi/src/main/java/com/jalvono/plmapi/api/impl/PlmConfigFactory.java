/*
 * Locates configuration files and keeps the URLs it finds in static fields for the life of the
 * class. The data model file is searched under the configuration folder first and then by its bare
 * name. Connector models are cached per connector id.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.share.net.URLHelper;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class PlmConfigFactory
{
  private static URL sDataModelLocation = null;
  private static Map<String, URL> sConnectorModelLocations = new HashMap<String, URL>();

  private PlmConfigFactory()
  {
  }

  public static URL getDataModelLocation() throws PlmException
  {
    // Both strings are rebuilt on every call, even when a cached URL is returned. Example: with
    // plmapi.home unset and user.home H, the first search is H, the platform separator,
    // ".plmapi/plm-api.xml", and the second is "/plm-api.xml" alone.
    String homeDir = getConfigFolder();
    String location = getConfigFile();
    if (null == sDataModelLocation)
    {
      sDataModelLocation = retrieveFile(homeDir + location);
      if (null == sDataModelLocation)
      {
        sDataModelLocation = retrieveFile(location);
      }
      if (null == sDataModelLocation)
      {
        throw new PlmException("Unable to find definition file at: "
            + location);
      }
    }
    return sDataModelLocation;
  }

  public static String getConfigFolder()
  { // Fall back to the user's home directory
    String homeDir = System.getProperty("plmapi.home");
    if (null == homeDir || homeDir.length() <= 0)
    {
      homeDir = System.getProperty("user.home");
    }
    return homeDir + File.separator + ".plmapi";
  }

  public static String getConfigFile()
  {
    return "/plm-api.xml";
  }

  public static URL getConnectorModelLocation(String connectorId,
      String location) throws PlmException
  {
    // Once a connector id is cached, later calls return that URL whatever location they pass.
    URL modelLocation = sConnectorModelLocations.get(connectorId);
    if (null == modelLocation)
    {
      modelLocation = retrieveFile(location);
      if (null == modelLocation)
      {
        throw new PlmException("Unable to find definition file at: "
            + location);
      }
      // Cache the location for this connector
      sConnectorModelLocations.put(connectorId, modelLocation);
    }
    return modelLocation;
  }

  private static URL retrieveFile(String location) {
    return URLHelper.search(location);
  }
}
