/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the parameters of an ECI
 * connection.
 */
package com.jalvono.eci;

import java.io.Serializable;
import java.util.Objects;

/**
 * What an ECI connection is opened with: type, address, partner, user, options, timeouts. The
 * password is not kept here: the subclass of each connection type keeps it.
 */
public class EciConParams implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ConTypeEnum mConType;
    private final String mNode;
    private final String mResource;
    private final String mPartnerId;
    private final String mId;
    private final String mUser;
    private String mOptions = "";
    private int mConnTimeout;
    private int mCallTimeout;

    public EciConParams(ConTypeEnum conType, String node, String resource, String partnerId, String id,
        String user, String pwd)
    {
        mConType = conType;
        mNode = node;
        mResource = resource;
        mPartnerId = partnerId;
        mId = id;
        mUser = user;
    }

    /** @return the connection type, which selects the protocol handler */
    public ConTypeEnum getConType()
    {
        return mConType;
    }

    public String getNode()
    {
        return mNode;
    }

    public String getResource()
    {
        return mResource;
    }

    public String getPartnerId()
    {
        return mPartnerId;
    }

    public String getUser()
    {
        return mUser;
    }

    /** @return the options as added, "" when none were added */
    public String getOptions()
    {
        return mOptions;
    }

    /** Adds options; several additions are joined with ",". */
    protected void addOptions(String options)
    {
        mOptions = mOptions.length() == 0 ? options : mOptions + "," + options;
    }

    public int getConnTimeout()
    {
        return mConnTimeout;
    }

    public void setConnTimeout(int ms)
    {
        mConnTimeout = ms;
    }

    public int getCallTimeout()
    {
        return mCallTimeout;
    }

    public void setCallTimeout(int ms)
    {
        mCallTimeout = ms;
    }

    /** @return whether a connection can be opened with these parameters */
    public boolean check()
    {
        return mConType != null;
    }

    /** Parameters are equal when they open the same connection (the password aside). */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof EciConParams))
        {
            return false;
        }
        EciConParams other = (EciConParams) obj;
        return mConType == other.mConType && Objects.equals(mNode, other.mNode)
            && Objects.equals(mResource, other.mResource) && Objects.equals(mPartnerId, other.mPartnerId)
            && Objects.equals(mId, other.mId) && Objects.equals(mUser, other.mUser)
            && mOptions.equals(other.mOptions);
    }

    public int hashCode()
    {
        return Objects.hash(mConType, mNode, mResource, mPartnerId, mId, mUser, mOptions);
    }

    /** Lists the parameters, without the password. */
    public String toString()
    {
        return "ConType=" + mConType + ", Node=" + mNode + ", Resource=" + mResource + ", PartnerId="
            + mPartnerId + ", Id=" + mId + ", User=" + mUser + ", Options=" + mOptions
            + ", ConnTimeout=" + mConnTimeout + ", CallTimeout=" + mCallTimeout;
    }
}
