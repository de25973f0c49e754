package com.jalvono.plmapi.ext.callable;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the callables that run one whole request for an action (e.g. "create"), mostly by
 * handing its objects one by one to the {@link PlmApiHandlerManager}.
 */
public abstract class AbstractPlmApiCallable
{
    private Logger mLogger;

    /**
     * @param clazz the callable's class, names its logger
     */
    protected AbstractPlmApiCallable(Class clazz)
    {
        mLogger = Trace.getLogger(clazz);
    }

    protected Logger getLogger()
    {
        return mLogger;
    }

    public abstract PlmResponse call(PlmApiHandlerManager manager, PlmContext context,
            String operation, PlmRequest request);

    /**
     * One response for the request with the objects and the statuses of all the responses.
     *
     * @param responses the PlmResponses
     */
    protected PlmResponse mergeResponses(PlmRequest request, List responses)
    {
        return mergeResponses(request, responses, null);
    }

    /**
     * One response for the request with the statuses, the header parameters (and the first meta
     * data) of all the responses. Its objects are those of topLevelData when that holds any, else
     * those of the responses.
     *
     * @param responses the PlmResponses
     * @param topLevelData PlmData to answer with instead of the responses' data (may be null)
     */
    protected PlmResponse mergeResponses(PlmRequest request, List responses, List topLevelData)
    {
        PlmData data = PlmImplHelper.createEmptyPlmData();
        Iterator it = (null == topLevelData || topLevelData.isEmpty() ? responses : topLevelData).iterator();
        while (it.hasNext()) {
            Object next = it.next();
            PlmData part = next instanceof PlmData ? (PlmData) next : ((PlmResponse) next).getData();
            if (null != part) {
                data.addAll(part);
            }
        }
        PlmInternalResponse result = (PlmInternalResponse) PlmImplHelper.createResponse(request, data);
        it = responses.iterator();
        while (it.hasNext()) {
            PlmInternalResponse response = (PlmInternalResponse) it.next();
            PlmStatusHelper.mergeStatus(result, response.getStatus());
            result.getHeader().copyParameters(response.getHeader());
            if (null == result.getMetaData() && null != response.getMetaData()) {
                result.setMetaData(response.getMetaData());
            }
        }
        return result;
    }
}
