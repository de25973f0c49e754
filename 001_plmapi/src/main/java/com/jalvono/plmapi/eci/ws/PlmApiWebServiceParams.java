package com.jalvono.plmapi.eci.ws;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.plmapi.eci.PlmApiEciParams;

public class PlmApiWebServiceParams extends PlmApiEciParams {

  private static final long serialVersionUID = -2858113128989179913L;

   /**
    * Create connection parameters for web service.
    * @param node name of the hosting SRM server
    * @param resource name of web service provider (application)
    * @param partnerId Partner id
    * @param id Connection id
    * @param user Agile user id
    * @param pwd Password
    * @param application Application URL
    * @param baseURL Base URL of the web service
    * @param options Connection options.
    * @throws IllegalArgumentException if parameters are inconsistent.
    */
   public PlmApiWebServiceParams (String node, String resource, String partnerId, String id,
                          String user, String pwd, String application, String baseURL, String options) 
      throws IllegalArgumentException {
      super (ConTypeEnum.WEBSVC, node, resource, partnerId, id, user, pwd, application, baseURL, options);
   }

  public String getRCSId() {return getClassRCSId();}

  public static String getClassRCSId() {
    return "$Id: PlmApiWebServiceParams.java,v 34.1 2007/04/17 15:34:00 devuser1 Exp $";
  }
}
