package com.jalvono.plmapi.ext.handler;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.connector.impl.AbstractPlmConnector;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the handler of an object by its entity and the action of the operation, and runs it on a
 * request holding that one object. An action is compared in lower case without hyphens, so
 * "part.get-complete-structure", "part.getcompletestructure" and "get-complete-structure" meet.
 * Entities with no handler for the action go to the connector's legacy object handler.
 */
public class PlmApiHandlerManager
{
    private static final Logger LOGGER = Trace.getLogger(PlmApiHandlerManager.class);

    private AbstractPlmConnector mConnector;

    /** "entity.action" -> handler class */
    private Map<String, Class> mHandlers = new HashMap<String, Class>();

    /**
     * @param handlers entries "entity.action=handler class"
     */
    public PlmApiHandlerManager(AbstractPlmConnector connector, Iterable<String> handlers)
            throws PlmConnectorException
    {
        mConnector = connector;
        for (String entry : handlers) {
            int eq = entry.indexOf('=');
            int dot = entry.indexOf('.');
            String className = entry.substring(eq + 1).trim();
            try {
                mHandlers.put(entry.substring(0, dot) + "." + getActionKey(entry.substring(0, eq)),
                        Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new PlmConnectorException("Unknown handler class: " + className, e);
            }
        }
    }

    /**
     * @return the action of the operation (the text after the first '.') without hyphens, as the
     *         legacy handlers take it
     */
    public static String getLegacyAction(String operation)
    {
        return operation.substring(operation.indexOf('.') + 1).replace("-", "");
    }

    /**
     * @return the legacy action of the operation in lower case
     */
    public static String getActionKey(String operation)
    {
        return getLegacyAction(operation).toLowerCase();
    }

    /**
     * @return the connector's legacy handler of the entity, or null
     */
    public PlmObjectHandler getLegacyHandler(String entity)
    {
        try {
            return mConnector.getActionHandler(entity);
        } catch (RuntimeException e) {
            // a connector may fail here when it has no legacy handler for the entity
            LOGGER.debug("No legacy handler for " + entity + ": " + e);
            return null;
        }
    }

    public boolean hasHandler(String operation, PlmEntity entity)
    {
        return null != getHandlerClass(operation, entity);
    }

    /**
     * Runs the handler of the child's entity for the operation's action on a request with the
     * header and the child (a relation travels in a copy of its parent that holds only it).
     *
     * @return the handler's response, or an error response
     */
    public PlmResponse call(PlmContext context, String operation, PlmHeader header, PlmChild child)
    {
        PlmData data = PlmImplHelper.createEmptyPlmData();
        PlmRequest request = PlmImplHelper.createRequest(header, data);
        String entity = child.getEntity().getName();
        try {
            if (child instanceof PlmRelation) {
                PlmObject parent = PlmImplHelper.createObject(((PlmRelation) child).getParent().getEntity().getName());
                parent.addRelation((PlmRelation) child);
                data.addObject(parent);
            } else {
                data.addObject((PlmObject) child);
            }

            Class clazz = getHandlerClass(operation, child.getEntity());
            if (null != clazz) {
                AbstractPlmApiHandler handler = (AbstractPlmApiHandler) clazz.getDeclaredConstructor().newInstance();
                return handler.call(context, operation, request);
            }
            PlmObjectHandler legacy = getLegacyHandler(entity);
            if (null == legacy) {
                return error(request, child, "No handler for '" + entity + "' and operation '" + operation + "'", null);
            }
            return legacy.execute(context, getLegacyAction(operation), request);
        } catch (PlmException e) {
            return error(request, child, null, e);
        } catch (ReflectiveOperationException e) {
            return error(request, child, "Unable to create the handler for '" + entity + "' and operation '"
                    + operation + "'", e);
        } catch (RuntimeException e) {
            return error(request, child, "Error executing '" + operation + "' on '" + entity + "'", e);
        }
    }

    /**
     * @return a response for the request with an error status event
     */
    public static PlmResponse error(PlmRequest request, PlmChild child, String message, Throwable t)
    {
        PlmResponse response = PlmImplHelper.createResponse(request);
        PlmStatusHelper.addErrorStatus(LOGGER, response, child, message, null, null, null, t);
        return response;
    }

    private Class getHandlerClass(String operation, PlmEntity entity)
    {
        String action = getActionKey(operation);
        Class result = mHandlers.get(entity.getName() + "." + action);
        if (null == result && null != entity.getClassName()) {
            result = mHandlers.get(entity.getClassName() + "." + action);
        }
        return result;
    }
}
