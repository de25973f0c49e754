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
     * Forwards the generic callback to finished(PlmResponse) with the response the result holds.
     */
    public void finished(CallableResult result)
    {
        try {
            finished((PlmResponse)result.getResult());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** receive a response
     * 
     * @param response 
     */
    public abstract void finished(PlmResponse response);
}
