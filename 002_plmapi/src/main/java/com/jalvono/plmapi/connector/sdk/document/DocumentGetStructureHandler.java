/*
 * Returns a document's structure. It delegates the context and request to an ItemService created
 * in the constructor and returns its response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetStructureHandler extends SdkHandler
{
    private ItemService itemService = null;
    
    public DocumentGetStructureHandler()
    {
        super(DocumentGetStructureHandler.class);
        itemService = new ItemService(DocumentGetStructureHandler.class);
    }

    /**
     * Returns the fixed identifier from the static getClassRCSId.
     */
    public String getRCSId()
    {
        return(getClassRCSId());
    }
  
    public static String getClassRCSId()
    {
        return("$Id: DocumentGetStructureHandler.java,v 34.5 2007/07/05 20:38:12 devuser Exp $");
    }

    public PlmResponse call(PlmContext plmContext,
                            String opNameStr,
                            PlmRequest plmRequest)
    {
        // The third argument is always true here; opNameStr is never consulted, so every call
        // requests the structure the same way.
        return itemService.getStructure(plmContext, plmRequest, true);
    }
}
