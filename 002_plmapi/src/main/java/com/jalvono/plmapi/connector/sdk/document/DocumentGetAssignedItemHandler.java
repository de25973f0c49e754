/*
 * Returns the parent item a document is associated with. It forwards the context and request to an
 * ItemService created in the constructor and passes back its response without changes.
 */
package com.jalvono.plmapi.connector.sdk.document;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;

public class DocumentGetAssignedItemHandler extends SdkHandler
{
    private ItemService itemService = null;
    
    public DocumentGetAssignedItemHandler()
    {
        super(DocumentGetAssignedItemHandler.class);
        itemService = new ItemService(DocumentGetAssignedItemHandler.class);
    }
    
    /**
     * Delegates to the static getClassRCSId so the identifier is reachable from an instance too.
     */
    public String getRCSId()
    {
        return(getClassRCSId());
    }
    public static String getClassRCSId()
    {
        // A fixed revision-control identifier string; nothing in this class parses it.
        return("$Id: DocumentGetAssignedItemHandler.java,v 34.4 2007/07/05 20:38:12 devuser Exp $");
    }

    public PlmResponse call(PlmContext plmContext,
                            String      opNameStr, 
                            PlmRequest  plmRequest)
    {
        // opNameStr is unused; all the lookup and any error reporting happen inside
        // getAssociatedParentItem.
        return itemService.getAssociatedParentItem(plmContext, plmRequest);
    }
}
