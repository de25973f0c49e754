/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the registry of protocol handlers
 * by connection type.
 */
package com.jalvono.eci;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the protocol handler class of each connection type and opens handlers. A type with no
 * registered handler cannot be connected.
 */
public final class EciProtocolHandlerFactory
{
    private static final Map<ConTypeEnum, Class<? extends EciProtocolHandler>> sHandlers =
        new ConcurrentHashMap<ConTypeEnum, Class<? extends EciProtocolHandler>>();

    static
    {
        // the socket handler is built in; the others are registered by their users
        sHandlers.put(ConTypeEnum.TCPIP, EciSocketHandler.class);
    }

    private EciProtocolHandlerFactory()
    {
    }

    /** Registers (or replaces) the handler class of a connection type. */
    public static void registerHandler(ConTypeEnum type, Class<? extends EciProtocolHandler> handlerClass)
    {
        sHandlers.put(type, handlerClass);
    }

    /**
     * Opens a handler of the registered class through its constructor (EciConParams, int timeout).
     * @throws ConnectionException if none is registered or it does not open; a ConnectionException
     *         of the handler is passed on unchanged
     */
    static EciProtocolHandler createHandler(EciConParams params, int timeout) throws ConnectionException
    {
        Class<? extends EciProtocolHandler> handlerClass = sHandlers.get(params.getConType());
        if (handlerClass == null)
        {
            throw new ConnectionException("No protocol handler registered for connection type "
                + params.getConType());
        }
        try
        {
            return handlerClass.getConstructor(EciConParams.class, int.class).newInstance(params, timeout);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof ConnectionException)
            {
                throw (ConnectionException) cause;
            }
            throw new ConnectionException("Unable to connect (" + params.getConType() + "): " + cause, cause);
        }
        catch (ReflectiveOperationException e)
        {
            throw new ConnectionException("Unable to create protocol handler " + handlerClass.getName(), e);
        }
    }
}
