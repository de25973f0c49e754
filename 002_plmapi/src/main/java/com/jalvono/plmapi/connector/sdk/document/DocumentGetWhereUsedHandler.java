/*
 * Answers a where-used request for a Document by creating an ItemGetWhereUsedService and handing
 * it the context and request unchanged, then returning whatever response that service builds; the
 * handler itself adds no checks.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetWhereUsedService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetWhereUsedHandler
extends SdkHandler
{
    
    public DocumentGetWhereUsedHandler()
    {
        super(DocumentGetWhereUsedHandler.class);
    }
    
    /**
     * The instance accessor forwards to the static one, so both give the same identifier string.
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }
    
    /**
     * Return the RCS ID of this class
     */
    static public String getClassRCSId()
    {
        return "$Id: DocumentGetWhereUsedHandler.java,v 34.2 2007/07/05 20:38:12 jdoe Exp $";
    }
    /**
     * get the where-used information of a Document
     */
    public PlmResponse call(final PlmContext context, final String operation,
            final PlmRequest request)
    {
    	// The service is built anew on every call instead of being held in a field, so each
    	// request gets its own service instance.
    	ItemGetWhereUsedService getWhereUsedService = new ItemGetWhereUsedService(DocumentGetWhereUsedHandler.class);
    	return getWhereUsedService.getWhereUsed(context, request);
    }
}
