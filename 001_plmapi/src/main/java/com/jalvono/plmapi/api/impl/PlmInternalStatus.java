/*
 * Internal status view that adds a setter for the start time stamp.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.share.util.DateTime;

public interface PlmInternalStatus extends PlmStatus {

    void setStartTimeStamp(DateTime timeStamp);
}
