package com.jalvono.plmapi.eci.socket;

import com.jalvono.eci.CallException;
import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciEncode;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.plmapi.eci.PlmApiEciClient;

import java.io.UnsupportedEncodingException;

/**
 * <p>Perform commands by a protocol handler according to the 
 * Agile Ecp Communication Interface port protocol.
 * @see com.jalvono.eci.EciCon for general description.
 */
public class PlmApiSocketClient extends PlmApiEciClient {

  /**
   * Create a connection that uses a private Agile communication protocol.
   * @param oParams parameters to control connection and Agile protocol.
   * @throws ConnectionException if establishing connection fails.
   */
  public PlmApiSocketClient (PlmApiSocketParams oParams)
      throws ConnectionException {
    this (oParams, 60000, 0);
  }

  /**
   * Create a connection that uses a private Agile communication protocol.
   * @param oParams parameters to control connection and Agile protocol.
   * @param iTimeoutConn Timeout for establishing the connection in ms.
   * @param iTimeoutCall Timeout for calling eci functions in ms.
   * @throws ConnectionException if establishing connection fails.
   */
  public PlmApiSocketClient (PlmApiSocketParams oParams, int iTimeoutConn,
      int iTimeoutCall) throws ConnectionException {
    enter (null, "params="+ oParams + ", conTimeout=" + iTimeoutConn 
          + ", callTimeout=" + iTimeoutCall);
    oParams.setConnTimeout (iTimeoutConn);
    oParams.setCallTimeout (iTimeoutCall);
    init (oParams);
    leave (null, "");
  }
 
  /**
   * Check password after establishing the connection by calling
   * <em>eci_chk_pwd</em> with the encoded login parameters.
   * <br>On failure the connection is closed.
   */
  protected void checkPassword(String pwd) throws ConnectionException {
   
   PlmApiSocketParams params = (PlmApiSocketParams) getParams();  	
   String sUser = params.getUser();
   String partnerId = params.getPartnerId();
   String applicationURL = params.getApplicationURL();
   String baseURL = params.getBaseURL();
   
   try {
      if (sUser == null) {sUser = "";}

      EciParBuffer oInPar = new EciParBuffer();
      
      try {
      	oInPar.add(getEncoding());
      	oInPar.end();
      	oInPar.add(EciEncode.eci_uuencode(applicationURL==null?"":applicationURL, getEncoding(), "begin-base64"));
	    oInPar.end();
		oInPar.add(EciEncode.eci_uuencode(sUser, getEncoding(), "begin-base64"));
		oInPar.end();
	    oInPar.add(EciEncode.eci_uuencode(pwd==null?"":pwd, getEncoding(), "begin-base64"));
	    oInPar.end();
	    oInPar.add(EciEncode.eci_uuencode(baseURL==null?"":baseURL, getEncoding(), "begin-base64"));
	    oInPar.end();
	    oInPar.add(EciEncode.eci_uuencode(partnerId==null?"":partnerId, getEncoding(), "begin-base64"));
      } catch (UnsupportedEncodingException uee) {
        errMsg("Unknown encoding " + getEncoding());
      }
      oInPar.end();

      call ("eci_chk_pwd", oInPar);

    } catch (CallException e) {
      close(true);
      ConnectionException ce = new ConnectionException (e.getDetails(), e);
      leave (null, ce);
      throw ce;
    }

   }

  public String getRCSId() {return getClassRCSId();}
  public static String getClassRCSId() {
    return "$Id: PlmApiSocketClient.java,v 34.2 2007/07/01 10:02:28 devuser1 Exp $";
  }


 
};
