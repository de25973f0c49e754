/*
 * Tests client session features against the web app served by an embedded Jetty: the data-model
 * checksum and validation, metadata, user data, compression, the execute timeout and typed
 * object-model objects. The server is wrapped in a handler that stores the request body length and
 * the response bytes written into sWire after each request, so a test can read wire sizes right
 * after a call. Validation in the served app is switched on by loading its PlmImplHelper through
 * the web app's class loader while the property is set. In the client it is switched on by a
 * setter, which teardown reverses. Each test opens and closes its own session.
 */
package com.jalvono.plmapi.service.ws;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.PlmUserData;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalSession;
import com.jalvono.plmapi.api.impl.PlmSessionImpl;
import com.jalvono.plmapi.api.om.PlmChangeItemRelation;
import com.jalvono.plmapi.api.om.PlmChangeOrder;
import com.jalvono.plmapi.api.om.PlmDocumentType;
import com.jalvono.plmapi.api.om.PlmPartRevision;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Client session jobs over WEB_SERVICE with data-model validation on: in the client by its switch, in
 * the served war by the system property its class loader reads once.
 */
public class WebServiceClientJobsTest
{
    private static Server sServer;
    private static String sUrl;
    /** body bytes of the last request and response on the wire */
    private static long[] sWire;

    @BeforeClass
    public static void start() throws Exception
    {
        // plmapi.home must point to an absolute folder before the web app is built, and it is
        // cleared in stop().
        System.setProperty("plmapi.home", new File("target/plmapi-home").getAbsolutePath());
        WebAppContext webapp = WebServiceSessionTest.webapp("/plmapi");
        HandlerWrapper meter = new HandlerWrapper() {
            @Override
            public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse res)
                    throws IOException, ServletException
            {
                // The call is handed on first, so the response has been written before its bytes
                // are counted.
                super.handle(target, base, req, res);
                // A new array is stored rather than the old one being changed, so a copy that a
                // test already took keeps the values of its own call.
                sWire = new long[] { req.getContentLengthLong(), base.getResponse().getHttpOutput().getWritten() };
            }
        };
        meter.setHandler(webapp);
        sServer = WebServiceSessionTest.serve(meter);
        // The stop timeout is 1000 ms, which caps how long shutdown waits for open work.
        sServer.setStopTimeout(1000);
        sUrl = WebServiceSessionTest.base(sServer) + "/plmapi/services";
        System.setProperty(PlmImplHelper.DATAMODEL_VALIDATION, "true");
        try {
            // Class.forName with initialize set to true runs the class's static setup in the web
            // app's loader while the property is set. Clearing the property in finally keeps it
            // out of the rest of the JVM.
            Class.forName(PlmImplHelper.class.getName(), true, webapp.getClassLoader());
        } finally {
            System.clearProperty(PlmImplHelper.DATAMODEL_VALIDATION);
        }
        // This switch applies to the client copy of the class in the test's own loader.
        PlmImplHelper.setDataModelValidation(true);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Validation is turned off again so that later test classes in the same JVM run without
        // it.
        PlmImplHelper.setDataModelValidation(false);
        System.clearProperty("plmapi.home");
        sServer.stop();
    }

    private static PlmSession open(PlmSession session) throws PlmException
    {
        session.open(WebServiceSessionTest.params("WEB_SERVICE", sUrl, "agile.plmapi.sdk", "admin", "admin"));
        return session;
    }

    private static PlmObject part(String number, String description) throws PlmException
    {
        PlmObject part = PlmFactory.createObject("part");
        part.setAttributeValue("number", number);
        // When the description is null it is left unset, so the object works as a key that carries
        // only the number.
        if (null != description) {
            part.setAttributeValue("description", description);
        }
        return part;
    }

    /** @return the response of the operation on the objects, checked for success */
    private static PlmResponse execute(PlmSession session, String operation, PlmObject... objects) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (PlmObject object : objects) {
            request.getData().addObject(object);
        }
        PlmResponse response = session.execute(operation, request);
        // The status text is the failure message, so a failing job shows the server's errors.
        assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
        return response;
    }

    private static PlmObject first(PlmResponse response)
    {
        return (PlmObject) response.getData().getObjects().iterator().next();
    }

    @Test
    public void dataModelChecksumConfigDefinitionAndRefusal() throws Exception
    {
        PlmSession session = open(PlmFactory.getSession());
        String config = ((PlmInternalSession) session).getConfigAsString();
        assertTrue(config, config.contains("<object name=\"part\""));
        // The checksum is the MD5 of the config's UTF-8 bytes, written as 32 lowercase hex digits.
        // %032x on a positive BigInteger keeps leading zeros, so a digest starting with byte 0x0a
        // prints as "0a…" and not "a…".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(config.getBytes("UTF-8"));
        String checksum = ((PlmInternalSession) session).getConfigCheckSum();
        assertEquals(String.format("%032x", new BigInteger(1, md5)), checksum);
        PlmDefinition definition = session.getDefinition();
        // checkIntegrity must accept the real checksum and refuse "0".
        assertTrue(definition.isLoaded() && definition.checkIntegrity(checksum) && !definition.checkIntegrity("0"));
        PlmEntity part = definition.getEntity("part");
        assertEquals("Part", part.getLocalizedName());
        assertEquals("Description", part.getAttributeDefinition("description").getLocalizedName());
        try {
            // With validation on, setting an unknown attribute throws, and the message names that
            // attribute.
            part("P-1", null).setAttributeValue("colour", "red");
            fail("unknown attribute accepted");
        } catch (PlmException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("colour"));
        }
        try {
            // Creating an unknown object type must also throw, with the type named in the message.
            PlmFactory.createObject("gadget");
            fail("unknown object accepted");
        } catch (PlmException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("gadget"));
        }
        session.close();
    }

    @Test
    public void metaDataOfEntityCachedAndOfObject() throws Exception
    {
        PlmSession session = open(PlmFactory.getSession());
        PlmEntity entity = session.getDefinition().getEntity("part");
        PlmMetaDataEntry meta = session.getMetaData(entity);
        // getEntries takes a slash-separated path into the metadata tree, and its first match here
        // must hold "1".
        assertEquals("1", ((PlmMetaDataEntry) meta.getEntries("subclasses/Part/autonumbers").iterator().next()).getValue());
        // A second call for the same entity must return the same instance, which shows the entity
        // metadata is cached.
        assertSame(meta, session.getMetaData(entity));
        // System.nanoTime makes the number unique, so repeated runs against the same server do not
        // clash.
        String number = "MD-" + System.nanoTime();
        execute(session, "part.create", part(number, "with metadata"));
        PlmMetaDataEntry object = session.getMetaData(part(number, null));
        assertEquals(2, object.getEntries("sites").size());
        session.close();
    }

    @Test
    public void userAndServerDataAndUpdate() throws Exception
    {
        PlmSession session = open(PlmFactory.getSession());
        PlmUserData user = session.getUserData();
        assertEquals("admin", user.getUserName());
        assertEquals("English", user.getLanguage());
        assertEquals("9.2.1", session.getServerData().getServerVersion());
        assertEquals(PlmFactory.getVersion(), session.getServerData().getPlmApiServerVersion());
        // The changes are sent with updateUserData. A newly opened session then has to read them
        // back, which shows they were stored and not only held in this object.
        user.setLanguage("German");
        user.setLocalTimeZone("Europe/Paris");
        assertTrue(((PlmSessionImpl) session).updateUserData(user).getStatus().isSuccess());
        session.close();
        PlmUserData again = open(PlmFactory.getSession()).getUserData();
        assertEquals("German", again.getLanguage());
        assertEquals("Europe/Paris", again.getLocalTimeZone());
    }

    /** Creates 40 parts and loads them back. @return the load's request and response bytes */
    private static long[] createAndLoad(PlmSession session, long thresholdKB) throws Exception
    {
        // The threshold is given in KB. The compression test calls this with 1000 for a plain load
        // and with 1 for a compressed one.
        session.setCompressionThreshold(thresholdKB);
        String prefix = "Z-" + System.nanoTime() + "-";
        // created carries the descriptions for part.create, while keys holds only the numbers for
        // part.load.
        PlmObject[] created = new PlmObject[40], keys = new PlmObject[40];
        for (int i = 0; i < 40; i++) {
            created[i] = part(prefix + i, "compressed part " + i);
            keys[i] = part(prefix + i, null);
        }
        execute(session, "part.create", created);
        PlmResponse response = execute(session, "part.load", keys);
        // sWire is copied right after the load, so the sizes belong to that call and not to
        // part.create.
        long[] wire = sWire;
        // The 40th object must carry the last description, so the load must return all 40 parts in
        // the order they were requested.
        PlmObject last = (PlmObject) response.getData().getObjects().toArray()[39];
        assertEquals("compressed part 39", last.getAttributeValue("description"));
        return wire;
    }

    @Test
    public void compressionOnTheWireEachTypeBothWays() throws Exception
    {
        PlmSession session = open(PlmFactory.getSession());
        // mCompressionType is a static field of PlmSessionImpl, so set(null, …) changes it for
        // every session. It is set once for each name in the loop.
        Field type = PlmSessionImpl.class.getDeclaredField("mCompressionType");
        type.setAccessible(true);
        try {
            session.enableCompression(true);
            for (String name : new String[] { "gzip", "zip", "zlib" }) {
                type.set(null, name);
                long[] plain = createAndLoad(session, 1000), packed = createAndLoad(session, 1);
                String sizes = name + Arrays.toString(plain) + Arrays.toString(packed);
                // Both directions must more than halve. For example, a plain request of 20000
                // bytes needs a compressed one below 10000.
                assertTrue(sizes, packed[0] * 2 < plain[0] && packed[1] * 2 < plain[1]);
            }
        } finally {
            // The flag, the threshold and the shared static type are restored in finally, so a
            // failing assertion cannot leave compression on for other tests.
            session.enableCompression(false);
            session.setCompressionThreshold(PlmSessionImpl.DEFAULT_COMPRESSION_THRESHOLD);
            type.set(null, "gzip");
        }
        session.close();
    }

    /**
     * The 60-second JUnit timeout guards the test itself in case the session's own timeout never
     * fires.
     */
    @Test(timeout = 60000)
    public void executeTimeoutEndsTheCall() throws Exception
    {
        PlmSession session = PlmFactory.getSession();
        // The execute timeout is set before open. The operation named "timeout" must end with a
        // PlmException whose cause reports that the call timed out.
        session.setExecuteTimeout(1000);
        open(session);
        try {
            session.execute("timeout", PlmFactory.createRequest());
            fail("no timeout");
        } catch (PlmException e) {
            String message = String.valueOf(e.getCause());
            assertTrue(message, message.contains("timed out"));
        }
        session.close();
    }

    @Test
    public void omTypedObjectsOnTheServer() throws Exception
    {
        PlmSession session = open(PlmFactory.getSession());
        String n = "OM-" + System.nanoTime();
        // The object-model factory is written out in full because the api PlmFactory is imported
        // under the same simple name.
        PlmDocumentType document = com.jalvono.plmapi.api.om.PlmFactory.createDocumentType();
        document.setNumber("D" + n);
        document.setDescription("drawing");
        execute(session, PlmDocumentType.ACTION_CREATE, document);
        assertEquals("drawing", first(execute(session, "document.load", document)).getAttributeValue("description"));
        PlmPartRevision part = com.jalvono.plmapi.api.om.PlmFactory.createPartRevision(PlmPartRevision.OBJECT_TYPE);
        part.setNumber("P" + n);
        part.setDescription("bracket");
        execute(session, PlmPartRevision.ACTION_CREATE, part);
        assertEquals("bracket", first(execute(session, PlmPartRevision.ACTION_LOAD, part)).getAttributeValue("description"));
        PlmChangeOrder change = com.jalvono.plmapi.api.om.PlmFactory.createChangeOrder();
        change.setDescription("new bracket");
        // The relation links the change to the part under its number, which the server must echo
        // as item-number.
        change.addAffectedItem(com.jalvono.plmapi.api.om.PlmFactory.createItemChangeOrderRelation(
                PlmChangeItemRelation.OBJECT_TYPE, change, part, "P" + n));
        PlmObject created = first(execute(session, PlmChangeOrder.ACTION_CREATE, change));
        assertEquals("new bracket", created.getAttributeValue("description"));
        PlmRelation item = (PlmRelation) created.getRelations().iterator().next();
        assertEquals("P" + n, item.getAttributeValue("item-number"));
        // Loading the affected items of the created change must return the part with its stored
        // description.
        assertEquals("bracket", first(execute(session, "change.get-affected-items", created)).getAttributeValue("description"));
        session.close();
    }
}
