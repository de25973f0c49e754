package com.jalvono.plmapi.session.adapter;

/**
 * Gives the server session adapter of a transport by type.
 */
public final class PlmApiServerSessionFactory
{
    private static final PlmApiServerSessionFactory INSTANCE = new PlmApiServerSessionFactory();

    private PlmApiServerSessionFactory()
    {
    }

    public static PlmApiServerSessionFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param type the transport's session type: "axis" (the web service)
     * @throws IllegalArgumentException for a type no adapter is known for
     */
    public PlmApiServerSessionAdapter getServerSession(String type)
    {
        if (AxisServerSessionAdapter.TYPE.equals(type)) {
            return new AxisServerSessionAdapter();
        }
        throw new IllegalArgumentException("No server session adapter of type: " + type);
    }
}
