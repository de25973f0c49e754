package com.jalvono.plmapi.eci.connector;

import com.jalvono.eci.ConnectionException;
import com.jalvono.plmapi.eci.PlmApiEciClient;

/**
 * PlmApiConnectorClient is the base client class for all PAC (PLM Api Connector) clients.
 */

public class PlmApiConnectorClient extends PlmApiEciClient {

    /**
     * Constructor.
     */
    public PlmApiConnectorClient(PlmApiConnectorParams oParams) throws ConnectionException {
        // Defaults are a 60000 ms connection timeout (60 * 1000) and a call timeout of 0.
        this(oParams, 60 * 1000, 0);
    }

    public PlmApiConnectorClient(PlmApiConnectorParams oParams, int iTimeoutConn, int iTimeoutCall)
            throws ConnectionException {
        enter(null, new StringBuffer().append("params=").append(oParams).append(", conTimeout=")
                .append(iTimeoutConn).append(", callTimeout=").append(iTimeoutCall).toString());
        // Timeouts are written into the caller's params object before init, so init sees them.
        oParams.setConnTimeout(iTimeoutConn);
        oParams.setCallTimeout(iTimeoutCall);
        init(oParams);
        leave(null, "");
    }

	/** No password check is done for the connector. */
	@Override
	protected void checkPassword(String pwd) {
		// Only traces entry and exit. Any password, including null, passes.
		enter("checkPassword", "");
		leave("checkPassword", "");
	}

          /** {@inheritDoc} */
   public String getRCSId() {
      return getClassRCSId();
   }

   /** Get class rcs Id */
   public static String getClassRCSId() {
      return "$Id: PlmApiConnectorClient.java,v 34.2 2007/07/01 10:02:29 devuser1 Exp $";
   }


}
