package com.jalvono.plmapi.service.async;

/**
 * Identity of one queued message (the job id the client polls with).
 */
public class MessageKey
{
    private final long mId;

    public MessageKey(long id)
    {
        mId = id;
    }

    public long getId()
    {
        return mId;
    }
}
