/*
 * Reads a document's properties in two steps through one ItemGetPropertiesService. It first gets
 * the properties, then builds a new request from that response. The configured tables are added
 * through that new request. Only the second response is returned.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemGetPropertiesService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetPropertiesHandler extends SdkHandler
{
    private ItemGetPropertiesService service = null;
    
    public DocumentGetPropertiesHandler() 
    {
        super(DocumentGetPropertiesHandler.class);
        service = new ItemGetPropertiesService(DocumentGetPropertiesHandler.class);
    }

    public PlmResponse call(PlmContext plmContext, String opNameStr, PlmRequest plmRequest)
    {
        PlmResponse plmResponse = service.getProperties(plmContext, plmRequest);
        
        // Must follow getProperties because the new request is derived from its response, under
        // the operation name "getproperties" with two true flags.
        PlmRequest tempPlmRequest = PlmImplHelper.createRequest(plmResponse, "getproperties", true, true);
        // This overwrites the first response, so whatever addConfiguredTables returns is all the
        // caller sees; the third argument is passed as null.
        plmResponse = service.addConfiguredTables(plmContext, tempPlmRequest, null);
        
        return(plmResponse);
    }
}
