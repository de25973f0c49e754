/*
 * Handles an add-to-recently-visited request by forwarding the context and request to a
 * FilefolderService, which the constructor creates once and every call on this handler shares. The
 * response comes back from the service untouched.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

public class FilefolderAddToRecentlyVisitedHandler
    extends SdkHandler
{
    private FilefolderService filefolderService;
    
    public FilefolderAddToRecentlyVisitedHandler()
    {
        // The handler's own class is given to both the base class and the service.
        super(FilefolderAddToRecentlyVisitedHandler.class);
        filefolderService = new FilefolderService(FilefolderAddToRecentlyVisitedHandler.class);
    }
    
    /**
     * Forwards to the static accessor so both return the same identifier.
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }
    
    static public String getClassRCSId()
    {
        return "$Id: FilefolderAddToRecentlyVisitedHandler.java,v 34.4 2007/07/05 20:42:35 asmith Exp $";
    }
    
    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        return filefolderService.addToRecentlyVisited(context, request);
    }

}
