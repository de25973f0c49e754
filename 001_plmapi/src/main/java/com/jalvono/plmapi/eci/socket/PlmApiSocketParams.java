package com.jalvono.plmapi.eci.socket;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.plmapi.eci.PlmApiEciParams;

public class PlmApiSocketParams extends PlmApiEciParams {
  
  private static final long serialVersionUID = -2858113128989179913L;
  
  /**
   * Create TCP/IP private port protocol connection parameters.
   * @param node Node name of SRM server.
   * @param resource Resource (name of webAPI service)
   * @param partnerId Partner id
   * @param id Connection id
   * @param user Agile user id
   * @param pwd Password
   * @param application Application URL
   * @param baseURL Base URL
   * @param options Options string.
   * @throws IllegalArgumentException if parameters are inconsistent.
   */
   public PlmApiSocketParams (String node, String resource, String partnerId, String id,
                          String user, String pwd, String application, String baseURL, String options) 
      throws IllegalArgumentException {
      super (ConTypeEnum.TCPIP, node, resource, partnerId, id, user, pwd, application, baseURL, options);
   }
   
  public String getRCSId() {return getClassRCSId();}
  public static String getClassRCSId() {
    return "$Id: PlmApiSocketParams.java,v 34.1 2007/04/17 15:33:43 devuser1 Exp $";
  }
}
