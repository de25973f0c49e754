/*
 * Declares a persistent queue of asynchronous requests. A request is enqueued to get a key, and
 * the message is then polled, locked, updated with a status or response, or deleted by that key;
 * old messages are purged by timestamp.
 */
package com.jalvono.plmapi.service.async;

import java.util.List;

/**
 * Persistent queue of asynchronous PLM-API requests.
 */
public interface AsyncService
{
    /**
     * The returned key is what the other methods take to find this message again.
     */
    MessageKey sendMessage(String username, String handler, String connector, String properties,
            String data) throws AsyncException;

    Message pollMessage(MessageKey msgKey) throws AsyncException;

    void purgeMessages(long timestamp) throws AsyncException;

    void deleteMessages(MessageKey[] msgKeys) throws AsyncException;

    Message getResponseMessage(int timeout, MessageKey key) throws AsyncException;

    Message lockMessage(MessageKey msgKey) throws AsyncException;

    MessageKey updateMessageStatus(MessageKey msgKey, int status) throws AsyncException;

    void updateResponseData(MessageKey msgKey, int status, String responseProp,
            String responseData) throws AsyncException;

    List getPendingMessageKeys(int count, int timeout, int retry) throws AsyncException;
}
