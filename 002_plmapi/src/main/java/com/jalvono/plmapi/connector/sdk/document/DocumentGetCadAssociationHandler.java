/*
 * Retrieves the CAD association of a document. It delegates the context and request to an
 * ItemService built once in the constructor and returns that service's response as is.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetCadAssociationHandler extends SdkHandler
{
    private ItemService itemService = null;
    
    public DocumentGetCadAssociationHandler()
    {
        super(DocumentGetCadAssociationHandler.class);
        itemService = new ItemService(DocumentGetCadAssociationHandler.class);
    }
    
    /**
     * Returns the same constant as the static getClassRCSId, so callers with or without an
     * instance see one value.
     */
    public String getRCSId()
    {
        return(getClassRCSId());
    }
    public static String getClassRCSId()
    {
        return("$Id: DocumentGetCadAssociationHandler.java,v 34.4 2007/07/05 20:38:12 devuser Exp $");
    }

    public PlmResponse call(PlmContext plmContext,
                            String      opNameStr,
                            PlmRequest  plmRequest)
    {
        // The operation name is ignored; getCADAssociation alone determines the response content.
        return itemService.getCADAssociation(plmContext, plmRequest);
    }
}
