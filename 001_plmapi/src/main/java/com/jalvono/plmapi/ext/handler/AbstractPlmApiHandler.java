package com.jalvono.plmapi.ext.handler;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

/**
 * Base of the handlers that run one action on one entity (e.g. "create" on "part"). The
 * {@link PlmApiHandlerManager} hands each a request holding one object.
 */
public abstract class AbstractPlmApiHandler
{
    private Logger mLogger;

    /**
     * @param clazz the handler's class, names its logger
     */
    protected AbstractPlmApiHandler(Class clazz)
    {
        mLogger = Trace.getLogger(clazz);
    }

    protected Logger getLogger()
    {
        return mLogger;
    }

    public abstract PlmResponse call(PlmContext context, String operation, PlmRequest request);

    public String getRCSId()
    {
        return getClass().getName();
    }
}
