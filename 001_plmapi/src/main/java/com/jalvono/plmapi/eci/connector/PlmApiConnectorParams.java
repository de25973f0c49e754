/*
 * Fixes the connection type to PAC and passes every other value to PlmApiEciParams unchanged. The
 * same base and application URL checks therefore apply. PlmApiConnectorHandler casts the
 * parameters it receives to this type.
 */
package com.jalvono.plmapi.eci.connector;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.plmapi.eci.PlmApiEciParams;

/**
 * This class holds all informations needed to make the connection.
 * 
 */

public class PlmApiConnectorParams
   extends PlmApiEciParams
{
   

	private static final long serialVersionUID = -9192852214459666956L;


/** Constructor */
   public PlmApiConnectorParams(String node, String resource, String partnerId,
         String id, String user, String pwd, String application, String baseURL, String options) {
      // options may be null or empty, and the superclass then adds no options.
      super(ConTypeEnum.PAC, node, resource, partnerId, id, user, pwd, application, baseURL, options);
   }


   /** {@inheritDoc} */
   public String getRCSId() {
      return getClassRCSId();
   }

   /** Get class rcs Id */
   public static String getClassRCSId() {
      return "$Id: PlmApiConnectorParams.java,v 34.1 2007/04/17 15:33:03 devuser1 Exp $";
   }
}
