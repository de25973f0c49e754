/*
 * Handles approval of a file folder by calling the service's approveReject method with the fixed
 * action "approve". That literal is the only thing this handler adds to the request.
 */
package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

public class FilefolderApproveHandler
    extends SdkHandler
{
    private FilefolderService filefolderService;
    
    public FilefolderApproveHandler()
    {
        super(FilefolderApproveHandler.class);
        // Created once here and reused by every call on this handler.
        filefolderService = new FilefolderService(FilefolderApproveHandler.class);
    }
    
    public PlmResponse call(PlmContext context, String operation, PlmRequest request)
    {
        return filefolderService.approveReject(context, request, "approve");
    }
}
