package com.jalvono.plmapi.eci;

import com.jalvono.eci.ConnectionException;
import com.jalvono.eci.EciCon;

/**
 * Common super-class for specific API clients. All common functionality
 * shall be provided here, like password checking.
 * Specialized methods for a certain client type should be deployed in
 * according sub classes.
 */
public abstract class PlmApiEciClient extends EciCon {
	/** Protected default constructor */
	protected PlmApiEciClient() {
		super();
	}

	/**
	 * Checks the given password.
	 */
	protected abstract void checkPassword(String pwd) throws ConnectionException;

	/**
	 * Checks the password of the connection parameters.
	 */
	protected void checkPassword() throws ConnectionException {
		// The connection parameters must be PlmApiEciParams, otherwise the cast throws
		// ClassCastException. The stored password is handed to the subclass's own check.
		PlmApiEciParams params = (PlmApiEciParams) getParams();
		checkPassword(params.getPassword());
	}

          /** {@inheritDoc} */
   public String getRCSId() {
      return getClassRCSId();
   }

   /** Get class rcs Id */
   public static String getClassRCSId() {
      return "$Id: PlmApiEciClient.java,v 34.1 2007/04/17 15:33:14 devuser1 Exp $";
   }
}
