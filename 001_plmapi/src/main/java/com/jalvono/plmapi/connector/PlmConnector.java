package com.jalvono.plmapi.connector;

import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;

/**
 * A connector runs PLM-API operations against one PLM system. The transports (web service,
 * in-process connection) reach it through {@link PlmApiConnectorUtil}.
 */
public interface PlmConnector
{
    void connect(ConnectParameters params) throws PlmConnectorException;

    void disconnect() throws PlmConnectorException;

    /**
     * @return null when connected, else a fatal status telling why not
     */
    PlmFatalStatus isConnected();

    String getConnectorId();

    String getEncoding();

    void setEncoding(String encoding);

    /**
     * Runs one operation, e.g. "part.create" or "init".
     */
    PlmResponse execute(String operation, PlmRequest request);
}
