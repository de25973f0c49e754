package com.jalvono.plmapi.session.adapter;

/**
 * The server session of the transport that hosts the connectors (e.g. the web service's HTTP
 * session), which keeps each client connection's connector between calls. The in-process
 * connection (protocol DEBUG) has none.
 */
public interface PlmApiServerSessionAdapter
{
    Object getAttribute(String key);

    void setAttribute(String key, Object value);

    void removeAttribute(String key);
}
