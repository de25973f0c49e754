/*
 * Internal session view; PlmImplHelper.getDefinition casts sessions to it to read the
 * configuration checksum and configuration XML. It also offers connection cloning, the connection
 * id, and key names for the session and connection ids.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmSession;

public interface PlmInternalSession extends PlmSession {
    String KEY_SESSION_ID = "session-id";

    String KEY_CONNECTION_ID = "connection-id";

    String getConfigCheckSum();

    String getConfigAsString();

    PlmSession cloneConnection() throws PlmException;

    String getConnectionID();
}
