package com.jalvono.plmapi.api;

import com.jalvono.share.callable.CallableResult;
import com.jalvono.share.callable.CallableResultListener;

/** callback for asynchronous requests
 *
 */
public abstract class PlmResponseListener
    implements CallableResultListener<PlmResponse>
{
    /**
     * Forwards the generic callback to finished(PlmResponse). The result is cast, so it must
     * itself implement PlmResponse.
     */
    public void finished(CallableResult result)
    {
        finished((PlmResponse)result);
    }

    /** receive a response
     * 
     * @param response 
     */
    public abstract void finished(PlmResponse response);
}
