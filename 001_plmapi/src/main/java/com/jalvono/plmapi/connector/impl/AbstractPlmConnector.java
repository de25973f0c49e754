package com.jalvono.plmapi.connector.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmRequestHelper;
import com.jalvono.plmapi.api.impl.PlmResponseHelper;
import com.jalvono.plmapi.connector.PlmConnector;
import com.jalvono.plmapi.connector.PlmConnectorException;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.callable.AbstractPlmApiCallable;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.plmapi.service.async.AsyncException;
import com.jalvono.plmapi.service.async.AsyncService;
import com.jalvono.plmapi.service.async.Message;
import com.jalvono.plmapi.service.async.MessageKey;
import com.jalvono.share.util.StringArray;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the connectors: runs an operation with the callable registered for its action (the
 * callable of action "*" for all others), which hands the objects to the handlers.
 */
public abstract class AbstractPlmConnector implements PlmConnector
{
    /** The action of the callable that serves all actions without a callable of their own. */
    public static final String DEFAULT_ACTION = "*";

    private String mUserName;
    private String mEncoding;
    private PlmApiHandlerManager mManager;
    /** action key -> callable class */
    private Map<String, Class> mCallables;

    /**
     * Builds the handler manager and the callable table from {@link #getHandlers()} and
     * {@link #getCallables()}; a connector calls it once its configuration is read.
     */
    protected void init() throws PlmConnectorException
    {
        mManager = new PlmApiHandlerManager(this, getHandlers());
        Map<String, Class> callables = new HashMap<String, Class>();
        for (String entry : getCallables()) {
            int eq = entry.indexOf('=');
            String action = entry.substring(0, eq).trim();
            String className = entry.substring(eq + 1).trim();
            try {
                callables.put(DEFAULT_ACTION.equals(action) ? action : PlmApiHandlerManager.getActionKey(action),
                        Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new PlmConnectorException("Unknown callable class: " + className, e);
            }
        }
        mCallables = callables;
    }

    /** @return the callables as "action=class" */
    protected abstract StringArray getCallables();

    /** @return the handlers as "entity.action=class" */
    protected abstract StringArray getHandlers();

    public abstract PlmContext getContext();

    /** @return the legacy handler of the object type, or null */
    public abstract PlmObjectHandler getActionHandler(String objectName);

    /** @return the connector name stored with its queued requests, e.g. "agile.plmapi.sdk" */
    protected abstract String getConnectorKey();

    /** @return the queue of the asynchronous requests */
    protected abstract AsyncService getAsyncService();

    protected void setUserName(String userName)
    {
        mUserName = userName;
    }

    public String getEncoding()
    {
        return mEncoding;
    }

    public void setEncoding(String encoding)
    {
        mEncoding = encoding;
    }

    /**
     * Runs the operation with the callable of its action, or with the legacy handler of its entity
     * (see getLegacyHandler); failures are answered as error responses.
     */
    public PlmResponse execute(String operation, PlmRequest request)
    {
        try {
            PlmObjectHandler legacy = getLegacyHandler(operation, request);
            if (null != legacy) {
                return legacy.execute(getContext(), PlmApiHandlerManager.getLegacyAction(operation), request);
            }
            Class clazz = mCallables.get(PlmApiHandlerManager.getActionKey(operation));
            if (null == clazz) {
                clazz = mCallables.get(DEFAULT_ACTION);
            }
            if (null == clazz) {
                return PlmApiHandlerManager.error(request, null, "No callable for operation: " + operation, null);
            }
            AbstractPlmApiCallable callable = (AbstractPlmApiCallable) clazz.getDeclaredConstructor().newInstance();
            return callable.call(mManager, getContext(), operation, request);
        } catch (PlmException e) {
            return PlmApiHandlerManager.error(request, null, null, e);
        } catch (ReflectiveOperationException e) {
            return PlmApiHandlerManager.error(request, null, "Unable to create the callable for '" + operation + "'", e);
        } catch (RuntimeException e) {
            return PlmApiHandlerManager.error(request, null, "Error executing '" + operation + "'", e);
        }
    }

    /**
     * The legacy handler of the operation's entity serves, with the whole request, an action that
     * no handler of that entity serves, when the request holds objects of the entity and no
     * callable of its own serves the action (e.g. "part.createbaseline", which needs all objects
     * at once) or when the request's objects hold relations of the entity (e.g.
     * "part-part-relation.delete" and ".query" on parts, which the part handlers and the query
     * callable would take for themselves).
     *
     * @return that legacy handler, or null
     * @throws PlmException for relations of the entity that neither a handler nor a legacy handler serves
     */
    private PlmObjectHandler getLegacyHandler(String operation, PlmRequest request) throws PlmException
    {
        String entity = operation.substring(0, Math.max(0, operation.indexOf('.')));
        boolean callable = mCallables.containsKey(PlmApiHandlerManager.getActionKey(operation));
        for (Iterator it = request.getData().getObjects().iterator(); it.hasNext();) {
            PlmObject object = (PlmObject) it.next();
            List<PlmChild> children = new ArrayList<PlmChild>(object.getRelations());
            if (!callable) {
                children.add(object);
            }
            for (PlmChild child : children) {
                if (child.getEntity().getName().equals(entity) && !mManager.hasHandler(operation, child.getEntity())) {
                    PlmObjectHandler legacy = mManager.getLegacyHandler(entity);
                    if (null == legacy && child instanceof PlmRelation) {
                        // the callables would hand the parent to the parent's handler of the action
                        throw new PlmException("No handler for '" + entity + "' and operation '" + operation + "'");
                    }
                    return legacy; // null: the callables answer
                }
            }
        }
        return null;
    }

    /**
     * Queues a request of request-type "result-asynch-request" for the workers of the queue and
     * answers with its "job-id". A "result-polling-request" for a "job-id" gets the stored response
     * of the job once it is processed; until then both answers carry response-type
     * "result-polling-later-response".
     */
    public PlmResponse executeAsynch(String operation, PlmRequest request) throws PlmException, XmlException
    {
        PlmHeader header = request.getHeader();
        try {
            MessageKey key;
            if ("result-polling-request".equals(header.getParameterValue("request-type"))) {
                key = new MessageKey(Long.parseLong(header.getParameterValue("job-id")));
                Message message = getAsyncService().getResponseMessage(0, key);
                if (null != message) {
                    return PlmResponseHelper.unmarshal(new XmlDocument(message.getResponseData()));
                }
            } else {
                key = getAsyncService().sendMessage(mUserName, operation, getConnectorKey(), null,
                        PlmRequestHelper.marshal(request).toString());
            }
            PlmResponse response = PlmImplHelper.createResponse(request);
            response.getHeader().setParameter("job-id", String.valueOf(key.getId()));
            response.getHeader().setParameter("response-type", "result-polling-later-response");
            return response;
        } catch (AsyncException e) {
            throw new PlmException("Unable to queue or read the asynchronous request '" + operation + "'", e);
        }
    }
}
