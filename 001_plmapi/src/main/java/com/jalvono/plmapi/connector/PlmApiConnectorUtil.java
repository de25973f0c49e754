package com.jalvono.plmapi.connector;

import com.jalvono.eci.EciPar;
import com.jalvono.plmapi.api.CompressionHelper;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmArrayObject;
import com.jalvono.plmapi.api.impl.PlmConfigFactory;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmRequestHelper;
import com.jalvono.plmapi.api.impl.PlmResponseHelper;
import com.jalvono.plmapi.connector.impl.AbstractPlmConnector;
import com.jalvono.plmapi.session.adapter.PlmApiServerSessionAdapter;
import com.jalvono.share.util.UUID;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * Runs a PLM-API call that reached the server side of a transport. Request and response travel as
 * a Vector of String[]: { xml } and the compression attributes { flag, encoding, type, level,
 * strategy, threshold (KB), compressed }, the layout PlmSessionImpl sends and reads.
 */
public final class PlmApiConnectorUtil
{
    private static final int KB_FACTOR = 1024;

    private static final String SESSION_ID = "SessionID=";

    private static final String CONNECTION_ID = ";ConnectionID=";

    private PlmApiConnectorUtil()
    {
    }

    /**
     * Answers the transport operations "clone", "config-checksum" and "get-config" and runs all
     * other operations with the connector; the answer to "init" gets the server data attribute
     * "plm-api-server-version". A request of request-type "result-asynch-request" or
     * "result-polling-request" goes to the connector's queue instead (its workers run the queued
     * request with the connector, so it is not queued again). The response is compressed as the
     * request asks.
     *
     * @param adapter the transport's server session, null for the in-process connection
     */
    public static Vector execute(PlmApiServerSessionAdapter adapter, String function, Vector params,
            PlmConnector connector) throws PlmException, XmlException
    {
        PlmRequest request = extractRequest(params);
        PlmResponse response;
        String requestType = request.getHeader().getParameterValue("request-type");
        if ("result-asynch-request".equals(requestType) || "result-polling-request".equals(requestType)) {
            response = ((AbstractPlmConnector) connector).executeAsynch(function, request);
        } else if ("clone".equals(function)) {
            response = PlmImplHelper.createResponse(request);
            response.getHeader().setParameter("ConnectionID", UUID.getString());
        } else if ("config-checksum".equals(function)) {
            response = PlmImplHelper.createResponse(request);
            response.getHeader().setParameter("checksum-as-string", PlmImplHelper.getConfigCheckSum());
        } else if ("get-config".equals(function)) {
            response = PlmImplHelper.createResponse(request);
            response.getHeader().setParameter("config-as-string", readDataModel());
        } else {
            response = connector.execute(function, request);
            if ("init".equals(function)) {
                Iterator it = response.getData().getObjects().iterator();
                while (it.hasNext()) {
                    PlmObject object = (PlmObject) it.next();
                    if ("serverdata".equals(object.getEntity().getName())) {
                        object.setAttributeValue("plm-api-server-version", PlmFactory.getVersion());
                    }
                }
            }
        }

        String[] compression = params.size() > 1 ? (String[]) params.get(1) : null;
        if (null == compression || compression.length <= 6) {
            return createVector4Response(response);
        }
        String xml = PlmResponseHelper.marshal(response).toString();
        boolean compressed = false;
        if ("true".equals(compression[0]) && xml.getBytes().length / KB_FACTOR >= Long.parseLong(compression[5])) {
            try {
                xml = CompressionHelper.getCompressedBase64EncodedStr(xml, compression[1],
                        compression[2], Integer.parseInt(compression[3]), Integer.parseInt(compression[4]));
                compressed = true;
            } catch (IOException e) {
                throw new PlmException("Unable to compress the response", e);
            }
        }
        Vector result = new Vector();
        result.add(new String[] { xml });
        result.add(new String[] { compression[0], compression[1], compression[2], compression[3],
                compression[4], compression[5], String.valueOf(compressed) });
        return result;
    }

    /**
     * @param params { xml }, { compression attributes }
     * @return the request, uncompressed
     */
    public static PlmRequest extractRequest(Vector params) throws PlmException, XmlException
    {
        String xml = ((String[]) params.get(0))[0];
        String[] compression = params.size() > 1 ? (String[]) params.get(1) : null;
        if (null != compression && compression.length > 6 && "true".equals(compression[0])
                && "true".equals(compression[6])) {
            try {
                xml = CompressionHelper.getUnCompressedStrFromBase64EncodedStr(xml, compression[1],
                        compression[2]);
            } catch (IOException e) {
                throw new PlmException("Unable to uncompress the request", e);
            }
        }
        return PlmRequestHelper.unmarshal(new XmlDocument(xml));
    }

    /**
     * @return the response as { xml }, { "false" } (not compressed)
     */
    public static Vector createVector4Response(PlmResponse response) throws XmlException
    {
        Vector result = new Vector();
        result.add(new String[] { PlmResponseHelper.marshal(response).toString() });
        result.add(new String[] { "false" });
        return result;
    }

    /**
     * @return the parameters of the request's array object
     */
    public static EciPar getEciPar(PlmRequest request) throws PlmException
    {
        Iterator it = request.getData().getObjects().iterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof PlmArrayObject) {
                return ((PlmArrayObject) object).getEciPar();
            }
        }
        throw new PlmException("The request holds no parameters");
    }

    /**
     * @param params a "connect" or "close" Vector, whose last element holds the client's options
     *        "...SessionID=&lt;sid&gt;;ConnectionID=&lt;cid&gt;"
     * @return { sid, cid }, or null
     */
    public static String[] getID(Vector params)
    {
        String[] last = params.isEmpty() ? null : (String[]) params.get(params.size() - 1);
        String options = null == last || 0 == last.length ? null : last[0];
        int sid = null == options ? -1 : options.lastIndexOf(SESSION_ID);
        int cid = null == options ? -1 : options.lastIndexOf(CONNECTION_ID);
        if (sid < 0 || cid < sid) {
            return null;
        }
        return new String[] { options.substring(sid + SESSION_ID.length(), cid),
                options.substring(cid + CONNECTION_ID.length()) };
    }

    /**
     * @return the connector of the request's session id and header parameter "ConnectionID"
     * @throws PlmConnectorException "session timedout" when the server session holds none
     */
    public static PlmConnector getConnector(PlmApiServerSessionAdapter adapter, Vector params)
            throws PlmConnectorException, PlmException, XmlException
    {
        PlmRequest request = extractRequest(params);
        String sessionId = request.getHeader().getSessionId();
        String connectionId = request.getHeader().getParameterValue("ConnectionID");
        Object connector = getSessionAttribute(adapter, sessionId, connectionId);
        if (!(connector instanceof PlmConnector)) {
            throw new PlmConnectorException("session timedout: no connection " + sessionId + "/" + connectionId);
        }
        return (PlmConnector) connector;
    }

    public static Object getSessionAttribute(PlmApiServerSessionAdapter adapter, String sessionId,
            String connectionId)
    {
        return adapter.getAttribute(sessionId + "/" + connectionId);
    }

    public static void setSessionAttribute(PlmApiServerSessionAdapter adapter, String sessionId,
            String connectionId, Object connector)
    {
        adapter.setAttribute(sessionId + "/" + connectionId, connector);
    }

    /**
     * Disconnects the connector kept for the connection, if any.
     *
     * @param remove whether to drop it from the server session as well
     */
    public static void disconnect(PlmApiServerSessionAdapter adapter, String sessionId, String connectionId,
            boolean remove) throws PlmConnectorException
    {
        Object connector = getSessionAttribute(adapter, sessionId, connectionId);
        if (remove) {
            adapter.removeAttribute(sessionId + "/" + connectionId);
        }
        if (connector instanceof PlmConnector) {
            ((PlmConnector) connector).disconnect();
        }
    }

    private static String readDataModel() throws PlmException
    {
        URL url = PlmConfigFactory.getDataModelLocation();
        try {
            InputStream in = url.openStream();
            try {
                return new String(in.readAllBytes(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PlmException("Unable to read " + url, e);
        }
    }
}
