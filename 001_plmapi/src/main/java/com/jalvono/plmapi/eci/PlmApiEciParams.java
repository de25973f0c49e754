/*
 * Holds the settings for a PLM API connection on top of the base ECI parameters: password,
 * application URL and base URL. The constructor rejects an empty base or application URL and
 * merges a non-empty options string. Equality and hashing add both URLs to the base values but
 * leave out the password. check() widens the base validation with user, URL and password tests.
 */
package com.jalvono.plmapi.eci;

import com.jalvono.eci.ConTypeEnum;
import com.jalvono.eci.EciConParams;
import com.jalvono.share.lang.StringHelper;

/**
 * This class holds all informations needed to make the connection.
 */

public abstract class PlmApiEciParams
   extends EciConParams {
	private static final long serialVersionUID = 2241933800182244403L;
	/** user password */
   private String mPwd;
   /** application URL */
   private String mApplicationURL;
   /** base URL */
   private String mBaseURL;

   /**
    * The base URL is tested before the application URL, so if both are empty the error names the
    * base URL. The password goes to the superclass and is also kept here for getPassword().
    */
   public PlmApiEciParams(ConTypeEnum conType, String node, String resource, String partnerId,
         String id, String user, String pwd, String application, String baseURL, String options)
         throws IllegalArgumentException {
      super(conType, node, resource, partnerId, id, user, pwd);
      if (StringHelper.isEmpty(baseURL)) {
         throw new IllegalArgumentException("Base URL is required");
      }
      if (StringHelper.isEmpty(application)) {
         throw new IllegalArgumentException("Application URL is required");
      }

      mBaseURL = baseURL;

      mApplicationURL = application;
      mPwd = pwd;
      // A null or empty options string is skipped, so no options are added.
      if (options != null && options.length() > 0) {
         addOptions(options);
      }
   }

   /** Get password */
   public String getPassword() {
      return mPwd;
   }

   public String getApplicationURL() {
      return mApplicationURL;
   }

   public String getBaseURL() {
      return mBaseURL;
   }

   /** Equal */
   public boolean equals(PlmApiEciParams oPar) {
      // The password takes no part here, so two parameter sets that differ only in password are
      // equal.
      return super.equals(oPar) && mApplicationURL.equals(oPar.mApplicationURL) &&
         mBaseURL.equals(oPar.mBaseURL);
   }

   /** {@inheritDoc} */
   public boolean equals(Object o) {
      // instanceof is false for null, so equals(null) returns false without reaching the typed
      // overload.
      return o instanceof PlmApiEciParams && equals((PlmApiEciParams) o);
   }

   /** {@inheritDoc} */
   public int hashCode() {
      // Like equals, the hash adds both URLs to the base value and leaves the password out, which
      // keeps equal objects on equal hashes.
      int hash = super.hashCode();
      if (!StringHelper.isEmpty(mBaseURL)) {
         hash += mBaseURL.hashCode();
      }
      if (!StringHelper.isEmpty(mApplicationURL)) {
         hash += mApplicationURL.hashCode();
      }
      return hash;
   }

   public String toString() {
      return super.toString() + ", Application URL=" + mApplicationURL + ", Base URL=" + mBaseURL;
   }

   /** This method check for a valid parameter set */
   public boolean check() {
      // The password only has to be non-null, so an empty password passes, while the user and both
      // URLs must be non-empty.
      return super.check() && getUser() != null && getUser().length() > 0 && mApplicationURL != null
         && mApplicationURL.length() > 0 && getPassword() != null && mBaseURL != null &&
         mBaseURL.length() > 0;
   }

   /** {@inheritDoc} */
   public String getRCSId() {
      return getClassRCSId();
   }

   /** Get class rcs Id */
   public static String getClassRCSId() {
      return "$Id: PlmApiEciParams.java,v 34.2 2007/08/14 13:49:54 devuser2 Exp $";
   }
}
