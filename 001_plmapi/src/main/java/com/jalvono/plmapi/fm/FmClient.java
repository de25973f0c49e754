package com.jalvono.plmapi.fm;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;

public interface FmClient
{
    /**
     * upload files
     * 
     * @param request the plm request
     * @param response the plm response
     * @throws PlmException
     */
    public void uploadFiles(PlmRequest request, PlmResponse response)
        throws PlmException;
    
    /**
     * download files
     * 
     * @param request the plm request
     * @param response the plm response
     * @throws PlmException
     */
    public void downloadFiles(PlmRequest request, PlmResponse response)
        throws PlmException;
    
    /**
     * Ping
     * 
     * @return <code>true</code> if it is able to ping to the container
     * @throws PlmException PlmException
     */
    public boolean ping() throws PlmException;
}
