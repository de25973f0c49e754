package com.jalvono.plmapi.service.async;

/**
 * One queued request and, once processed, its response.
 */
public class Message
{
    private final MessageKey mKey;
    private final String mUsername;
    private final String mHandler;
    private final String mConnector;
    private final String mProperties;
    private final String mData;
    private final int mStatus;
    private final String mResponseProperties;
    private final String mResponseData;

    public Message(MessageKey key, String username, String handler, String connector,
            String properties, String data, int status, String responseProperties,
            String responseData)
    {
        mKey = key;
        mUsername = username;
        mHandler = handler;
        mConnector = connector;
        mProperties = properties;
        mData = data;
        mStatus = status;
        mResponseProperties = responseProperties;
        mResponseData = responseData;
    }

    public MessageKey getKey()
    {
        return mKey;
    }

    public String getUsername()
    {
        return mUsername;
    }

    /** @return the operation name of the queued request */
    public String getHandler()
    {
        return mHandler;
    }

    /** @return the connector key, e.g. "agile.plmapi.sdk" */
    public String getConnector()
    {
        return mConnector;
    }

    public String getProperties()
    {
        return mProperties;
    }

    /** @return the request XML */
    public String getData()
    {
        return mData;
    }

    public int getStatus()
    {
        return mStatus;
    }

    public String getResponseProperties()
    {
        return mResponseProperties;
    }

    /** @return the response XML */
    public String getResponseData()
    {
        return mResponseData;
    }
}
