package com.jalvono.plmapi.handler;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Legacy handler of all actions on one object type (e.g. parts). The connector's handler manager
 * reaches it for actions that have no handler of their own.
 */
public interface PlmObjectHandler
{
    /**
     * @param action the action without hyphens, e.g. "getcompletestructure"
     */
    PlmResponse execute(PlmContext context, String action, PlmRequest request) throws PlmException;
}
