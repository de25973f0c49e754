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
     * @param type the transport's session type
     * @throws IllegalArgumentException for a type no adapter is known for
     */
    public PlmApiServerSessionAdapter getServerSession(String type)
    {
        throw new IllegalArgumentException("No server session adapter of type: " + type);
    }
}
