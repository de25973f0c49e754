/*
 * Package-private request view that lets the implementation assign the request id.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmRequest;

interface PlmInternalRequest extends PlmRequest {
    void setRequestId(String requestId);
}
