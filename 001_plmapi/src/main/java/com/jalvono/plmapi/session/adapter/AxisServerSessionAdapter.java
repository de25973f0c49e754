package com.jalvono.plmapi.session.adapter;

import org.apache.axis.AxisEngine;

/**
 * The Axis session of the call being served (the HTTP session under Axis's servlet). It is looked
 * up on every access, so one adapter serves all calls.
 */
class AxisServerSessionAdapter implements PlmApiServerSessionAdapter
{
    static final String TYPE = "axis";

    private static org.apache.axis.session.Session getSession()
    {
        return AxisEngine.getCurrentMessageContext().getSession();
    }

    public Object getAttribute(String key)
    {
        return getSession().get(key);
    }

    public void setAttribute(String key, Object value)
    {
        getSession().set(key, value);
    }

    public void removeAttribute(String key)
    {
        getSession().remove(key);
    }
}
