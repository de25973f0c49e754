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
    private final String mData;
    private final int mStatus;
    private final String mResponseData;

    public Message(MessageKey key, String username, String handler, String connector,
            String data, int status, String responseData)
    {
        mKey = key;
        mUsername = username;
        mHandler = handler;
        mConnector = connector;
        mData = data;
        mStatus = status;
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

    /** @return the request XML */
    public String getData()
    {
        return mData;
    }

    public int getStatus()
    {
        return mStatus;
    }

    /** @return the response XML */
    public String getResponseData()
    {
        return mResponseData;
    }
}
