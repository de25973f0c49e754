package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;

/**
 *    implementation of PlmServerData interface and the concrete impl of the class.
 *
 */
public class PlmServerDataImpl extends PlmObjectImpl implements PlmInternalServerData
{

    private static final long serialVersionUID = -2787145580791475257L;

    /**
     * Instantiates a new ServerData.
     *
     * @param entity the entity
     * @param serverURL the server url
     * @throws PlmException plm exception
     */
    PlmServerDataImpl( final PlmEntity entity, final String serverURL) throws PlmException
    {
        super(entity);
        // The URL can only be set here, since the setter is private. Afterwards it can be read but
        // not changed from outside.
        setServerUrl(serverURL);
    }



    /**
     * {@inheritDoc}
     */
    public String getServerUrl() throws PlmException
    {
        // All values are kept as ordinary attributes of the object under fixed keys. These keys
        // must match between setters and getters.
        return getAttributeValue("server-url");
    }



    /**
     * {@inheritDoc}
     */
    public String getServerVersion() throws PlmException
    {
        return getAttributeValue("server-version");
    }



    /**
     * {@inheritDoc}
     */
    public void setServerVersion(final String version) throws PlmException
    {
        setAttributeValue("server-version", version);
    }



    /**
     * Sets the server URL.
     *
     * @param serverURL the server url
     * @throws PlmException plm exception
     */
    private void setServerUrl(final String serverURL) throws PlmException
    {
        setAttributeValue("server-url", serverURL);
    }



    /**
     * {@inheritDoc}
     */
    public void setPlmApiServerVersion(final String version) throws PlmException
    {
        // This key is separate from "server-version", so both versions can be held at once.
        setAttributeValue("plm-api-server-version", version);
    }



    /**
     * {@inheritDoc}
     */
    public String getPlmApiServerVersion() throws PlmException
    {
        return getAttributeValue("plm-api-server-version");
    }
}
