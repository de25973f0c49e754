/*
 * Retrieves a document's complete structure. It forwards the context and request to an ItemService
 * created in the constructor and returns the service's response unchanged.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetCompleteStructureHandler extends SdkHandler
{
    private ItemService itemService = null;
    
    public DocumentGetCompleteStructureHandler()
    {
        super(DocumentGetCompleteStructureHandler.class);
        itemService = new ItemService(DocumentGetCompleteStructureHandler.class);
    }

    /**
     * Instance access to the fixed identifier, delegating to the static method.
     */
    public String getRCSId()
    {
        return(getClassRCSId());
    }
    public static String getClassRCSId()
    {
        return("$Id: DocumentGetCompleteStructureHandler.java,v 34.5 2007/07/05 20:38:12 devuser Exp $");
    }

    public PlmResponse call(PlmContext plmContext,
                            String      opNameStr,
                            PlmRequest  plmRequest)
    {
        // Unlike the plain structure handler, this one calls getCompleteStructure, which takes no
        // extra flag; opNameStr is not used.
        return itemService.getCompleteStructure(plmContext, plmRequest);
    }
}
