package com.jalvono.plmapi.eci.ws;

import com.jalvono.eci.CallException;
import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciCon;

/**
 * <p>Perform commands over a web service.
 * <p>The application path is the name of the application that provides
 * the web service. By default this is <em>PlmApiWebService</em>.
 *
 * @see com.jalvono.eci.EciCon for general description.
 */
public class PlmApiWebServiceClient extends EciCon  {
  
  /**
   * Create a connection that uses a web service.
   * @param oParams parameters to control connection and Agile protocol.
   * @throws com.jalvono.eci.ConnectionException if establishing connection fails.
   */
  public PlmApiWebServiceClient (PlmApiWebServiceParams oParams)
      throws ConnectionException {
    this (oParams, 60000, 0);
  }

  /**
   * Create a connection that uses a web service.
   * @param oParams parameters to control connection and Agile protocol.
   * @param iTimeoutConn Timeout for establishing the connection in ms.
   * @param iTimeoutCall Timeout for calling eci functions in ms.
   * @throws ConnectionException if establishing connection fails.
   */
  public PlmApiWebServiceClient (PlmApiWebServiceParams oParams, int iTimeoutConn,
      int iTimeoutCall) throws ConnectionException {
    enter (null, "params="+ oParams + ", conTimeout=" + iTimeoutConn 
          + ", callTimeout=" + iTimeoutCall);
    oParams.setConnTimeout (iTimeoutConn);
    oParams.setCallTimeout (iTimeoutCall);
    init (oParams);
    leave (null, "");
  }
 
  protected void checkPassword() {
    enter ("checkPassword", "");
  
    leave ("checkPassword", "");
  }
   
  /** 
   * Read the encoding of the connected eci server.
   * The web service always uses UTF-8.
   * @see com.jalvono.eci.EciCon#setEncoding EciCon.setEncoding
   */
  protected String getServerEncoding() throws CallException {
    return "UTF-8";
  }
 
  /**
   * Set encoding for strings to be passed to the eci server.
   * Ignored by the web service connection.
   */
  protected void setServerEncoding (String encoding)
     throws ConnectionException {
  }
  
  public String getRCSId() {return getClassRCSId();}
  
  public static String getClassRCSId() {
    return "$Id: PlmApiWebServiceClient.java,v 34.3 2007/08/06 09:22:39 devuser2 Exp $";
  }
}
