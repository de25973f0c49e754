/*
 * Internal response view that PlmImplHelper uses to set a status from type, code and message, mark
 * success or error, and read or attach a metadata entry.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmResponse;

public interface PlmInternalResponse extends PlmResponse {
    void setStatus(String statusType, String statusCode, String statusMessage);

    void setSuccessStatus(String message);

    void setErrorStatus(String code, String message);

    PlmMetaDataEntry getMetaData();

    void setMetaData(PlmMetaDataEntry metaData);
}
