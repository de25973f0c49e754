package com.jalvono.plmapi.handler;

import com.jalvono.plmapi.connector.sdk.service.SdkService;

import java.util.Collection;

/**
 * Helpers of the legacy object handlers.
 */
public final class HandlerHelper
{
    private static final SdkService SERVICE = new SdkService(HandlerHelper.class);

    private HandlerHelper()
    {
    }

    /**
     * @return the relations whose entity class is relationType (all when it is empty)
     */
    public static Collection getRelationTypes(Collection relations, String relationType)
    {
        return SERVICE.getRelationsOfType(relations, relationType);
    }
}
