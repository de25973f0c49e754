/*
 * Holds a PlmResponse produced asynchronously; its setter and listener methods only narrow the
 * CallableResult methods to PLM session, request and response-listener types and pass everything
 * to the superclass.
 */
package com.jalvono.plmapi.api;

import com.jalvono.share.callable.Callable;
import com.jalvono.share.callable.CallableResult;

/** A holder for a <code>PlmResponse</code> that was returned asynchronously.
 *
 */
public class PlmFutureResponse extends CallableResult<PlmResponse>
{
    public Runnable setter(Callable function,
                           PlmSession session,
                           String method,
                           PlmRequest request)
    {
        return super.setter(function, session, method, request);
    }

    /**
     * Accepts only PlmResponseListener, whose generic finished callback casts the stored result to
     * PlmResponse before calling the typed finished method.
     */
    public void setListener(PlmResponseListener listener)
    {
        super.setListener(listener);
    }
}
