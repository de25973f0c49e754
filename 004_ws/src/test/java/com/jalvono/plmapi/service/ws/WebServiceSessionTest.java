/*
 * Starts one embedded Jetty server on a free loopback port that holds two copies of the web app,
 * then opens sessions over the WEB_SERVICE protocol through PlmFactory and checks opening, part
 * creation and loading, cloned connections, asynchronous calls and how failures are reported.
 * start runs once before all tests and fills sServer and sBase, and every URL the helpers build
 * comes from sBase. stop shuts the server down after the last test. The helpers build on each
 * other: params makes the open map, open opens a session, parts sends one request of part objects
 * and asserts success, and createAndLoad round-trips two parts.
 */
package com.jalvono.plmapi.service.ws;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmFutureResponse;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.impl.PlmInternalSession;
import com.jalvono.plmapi.connector.sdk.SdkConnector;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.net.InetAddress;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client over WEB_SERVICE to the war (src/main/webapp: web.xml, server-config.wsdd) in an
 * embedded Jetty: at /plmapi in local mode, at /remote in remote mode.
 */
public class WebServiceSessionTest
{
    private static Server sServer;
    private static String sBase;

    @BeforeClass
    public static void start() throws Exception
    {
        WebAppContext remote = webapp("/remote");
        // Both contexts share one server; the /remote context is kept in a variable because its
        // class loader is needed below.
        sServer = serve(new ContextHandlerCollection(webapp("/plmapi"), remote));
        sBase = base(sServer);
        // SdkConnector reads the switch once, when its class loads in the web app's class loader
        System.setProperty(SdkConnector.SYSPROP_SDK_REMOTE_LOGIN, "true");
        try {
            // With initialize set to true, Class.forName runs the class's static initialisation
            // now, inside the /remote loader, while the property is still set.
            Class.forName(SdkConnector.class.getName(), true, remote.getClassLoader());
        } finally {
            // Clearing the property in finally keeps the switch off when the /plmapi context loads
            // its own copy of the class, so only /remote runs in remote mode.
            System.clearProperty(SdkConnector.SYSPROP_SDK_REMOTE_LOGIN);
        }
    }

    @AfterClass
    public static void stop() throws Exception
    {
        sServer.stop();
    }

    static WebAppContext webapp(String path)
    {
        WebAppContext context = new WebAppContext("src/main/webapp", path);
        // Uses the class path that surefire passes to the tests, falling back to java.class.path
        // when that property is not set.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Jetty takes the extra class path as a comma-separated list, so "a.jar:b.jar" on Unix
        // becomes "a.jar,b.jar".
        context.setExtraClasspath(classpath.replace(File.pathSeparatorChar, ','));
        return context;
    }

    /** @return a server on a free local port, started with the handler */
    static Server serve(Handler handler) throws Exception
    {
        // Port 0 lets the system pick a free port; base reads the port that was actually bound.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(handler);
        server.start();
        return server;
    }

    /** @return "http://127.0.0.1:port" of the server */
    static String base(Server server)
    {
        // The first connector is the one the Server constructor created from the address above.
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    static Map<String, String> params(String protocol, String url, String systemid, String user, String password)
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("protocol", protocol);
        m.put("URL", url);
        m.put("systemid", systemid);
        m.put("userid", user);
        m.put("password", password);
        m.put("application", "http://localhost/plm");
        return m;
    }

    private static PlmSession open(String url, String systemid, String user, String password) throws PlmException
    {
        PlmSession session = PlmFactory.getSession();
        session.open(params("WEB_SERVICE", url, systemid, user, password));
        return session;
    }

    private static PlmSession open(String user) throws PlmException
    {
        // Every test user logs in with its own name as the password, against the local /plmapi
        // context.
        return open(sBase + "/plmapi/services", "agile.plmapi.sdk", user, user);
    }

    /** @return the message with which opening the session fails, or null */
    private static String failure(String url, String systemid, String password)
    {
        try {
            // A successful open is closed at once, so a null result leaves no session behind.
            open(url, systemid, "admin", password).close();
            return null;
        } catch (PlmException e) {
            return e.getMessage();
        }
    }

    private static PlmResponse parts(PlmSession session, String action, String... attributes) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (String nv : attributes) {
            PlmObject part = PlmFactory.createObject("part");
            for (String pair : nv.split(";")) {
                // Each argument holds "name=value" pairs separated by ";". For example,
                // "number=WS-1;description=first" sets two attributes on one part.
                part.setAttributeValue(pair.split("=")[0], pair.split("=")[1]);
            }
            request.getData().addObject(part);
        }
        // The operation name is "part." plus the action, such as "part.create". The status text
        // becomes the assertion message.
        PlmResponse response = session.execute("part." + action, request);
        assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
        return response;
    }

    /** Creates two parts and loads them back. */
    private static void createAndLoad(PlmSession session) throws Exception
    {
        // Part numbers must be unique on the server, so nanoTime keeps repeated runs against the
        // same web app from colliding.
        String a = "WS-" + System.nanoTime(), b = a + "-2";
        parts(session, "create", "number=" + a + ";description=first", "number=" + b + ";description=second");
        // The asserts below rely on load answering the parts in the order they were requested.
        Iterator it = parts(session, "load", "number=" + a, "number=" + b).getData().getObjects().iterator();
        assertEquals("first", ((PlmObject) it.next()).getAttributeValue("description"));
        PlmObject second = (PlmObject) it.next();
        assertEquals(b, second.getAttributeValue("number"));
        assertEquals("second", second.getAttributeValue("description"));
    }

    @Test
    public void openInitCreateLoadClose() throws Exception
    {
        PlmSession session = open("admin");
        // The server must report the same API version as the client library.
        assertEquals(PlmFactory.getVersion(), session.getServerData().getPlmApiServerVersion());
        createAndLoad(session);
        session.close();
    }

    @Test
    public void twoSessionsKeepTheirOwnConnectors() throws Exception
    {
        PlmSession first = open("admin"), second = open("jdoe");
        createAndLoad(first);
        createAndLoad(second);
        first.close();
        // Closing the first session must leave the second session's connector working.
        createAndLoad(second);
        second.close();
    }

    @Test
    public void cloneConnectionWorksOnItsOwn() throws Exception
    {
        PlmSession session = open("admin");
        PlmSession clone = ((PlmInternalSession) session).cloneConnection();
        createAndLoad(clone);
        clone.close();
        // The original session still has to work after its clone has been closed.
        createAndLoad(session);
        session.close();
    }

    @Test(timeout = 60000)
    public void failuresComeWithAMessage() throws Exception
    {
        // An unknown system id must be named in the error message.
        String unknown = failure(sBase + "/plmapi/services", "no.such.system", "admin");
        assertTrue(unknown, unknown.contains("no.such.system"));
        // Binding a socket and closing it at once gives a local port that most likely has no
        // listener, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertNotNull(failure("http://127.0.0.1:" + closed.getLocalPort() + "/plmapi/services", "agile.plmapi.sdk", "admin"));
        // No context is deployed at /nowhere.
        assertNotNull(failure(sBase + "/nowhere/services", "agile.plmapi.sdk", "admin"));
        String remote = sBase + "/remote/services";
        // In remote mode the password is checked, and admin/admin is accepted.
        assertNull(failure(remote, "agile.plmapi.sdk", "admin"));
        String wrong = failure(remote, "agile.plmapi.sdk", "wrong");
        assertTrue(wrong, wrong.contains("wrong password"));
    }

    @Test
    public void failedOperationAnswersFatalStatus() throws Exception
    {
        PlmSession session = open("admin");
        // eci_set_enc needs the encoding as parameters: the empty request fails on the server
        PlmResponse response = session.execute("eci_set_enc", PlmFactory.createRequest());
        assertTrue(response.getStatus().toString(), response.getStatus().hasFatals());
        session.close();
    }

    private static PlmFutureResponse asynch(PlmSession session, String operation, String number) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        PlmObject part = PlmFactory.createObject("part");
        part.setAttributeValue("number", number);
        request.getData().addObject(part);
        return session.executeAsynch(operation, request);
    }

    /** Two creates and a failing snapshot (it needs two objects) in flight at once, then polling mode. */
    @Test
    public void asynchronousRequestsGoThroughTheQueue() throws Exception
    {
        PlmSession session = open("admin");
        String[] numbers = { "WSA-" + System.nanoTime(), "WSA-" + System.nanoTime() };
        // All three requests are submitted before any result is read, so they are in flight
        // together.
        PlmFutureResponse[] futures = { asynch(session, "part.create", numbers[0]),
                asynch(session, "part.create", numbers[1]), asynch(session, "part.create-snapshot", numbers[0]) };
        for (int i = 0; i < 2; i++) {
            PlmResponse response = (PlmResponse) futures[i].getResult();
            assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
            assertEquals(numbers[i], ((PlmObject) response.getData().getObjects().iterator().next()).getAttributeValue("number"));
        }
        // A snapshot needs two objects, so this request with a single part must answer with fatal
        // errors.
        assertTrue(((PlmResponse) futures[2].getResult()).getStatus().hasFatals());
        // After switching to polling mode, the same synchronous create and load must still
        // succeed.
        session.setExecuteModePolling(true);
        createAndLoad(session);
        session.close();
    }

    /** An eci connection to a service that never answers gives up after its retries. */
    @Test(timeout = 60000)
    public void eciConnectionGivesUpOnTimeouts() throws Exception
    {
        // This socket accepts connections into its backlog but is never read, so requests to it
        // hang until the client times out.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try {
            Map<String, String> m = params("WEB_SERVICE", "http://127.0.0.1:" + silent.getLocalPort() + "/plmapi/services",
                    "agile.plmapi.sdk", "admin", "admin");
            // The options entry selects the eci connection type for this open.
            m.put("options", "ConnType=eci");
            PlmSession session = PlmFactory.getSession();
            // A short open timeout lets the retries finish well within the test's 60000 ms limit.
            session.setOpenTimeout(200);
            try {
                session.open(m);
                fail();
            } catch (PlmException e) {
                // A failed open must leave the session marked invalid.
                assertFalse(session.isValid());
            }
        } finally {
            // The socket is closed even if the assertions fail.
            silent.close();
        }
    }
}
