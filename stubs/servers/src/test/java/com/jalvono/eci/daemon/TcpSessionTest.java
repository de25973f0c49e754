package com.jalvono.eci.daemon;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sessions with protocol TCP_IP through the ECI daemon, which runs the connector with remote login. */
public class TcpSessionTest
{
    private static EciDaemon sDaemon;

    @BeforeClass
    public static void start() throws Exception
    {
        sDaemon = new EciDaemon(0);
        Thread thread = new Thread(sDaemon);
        thread.setDaemon(true);
        thread.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        sDaemon.close();
    }

    private static PlmSession open(String password) throws PlmException
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("protocol", "TCP_IP");
        m.put("host", "127.0.0.1");
        m.put("resource", String.valueOf(sDaemon.getPort()));
        m.put("systemid", "agile.plmapi.sdk");
        m.put("userid", "admin");
        m.put("password", password);
        m.put("URL", "http://localhost/plm");
        m.put("application", "http://localhost/plm/api");
        PlmSession session = PlmFactory.getSession();
        session.open(m);
        return session;
    }

    /** Runs part.action on parts with the attribute name=value each, successfully; returns the values of name. */
    private static List<String> parts(PlmSession session, String action, String name, String... values) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (String value : values) {
            PlmObject object = PlmFactory.createObject("part");
            object.setAttributeValue(name, value);
            request.getData().addObject(object);
        }
        PlmResponse response = session.execute("part." + action, request);
        assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
        return values(response.getData().getObjects(), "number");
    }

    private static List<String> values(Collection objects, String name) throws PlmException
    {
        List<String> result = new ArrayList<String>();
        for (Object object : objects) {
            result.add(((PlmObject) object).getAttributeValue(name));
        }
        return result;
    }

    @Test
    public void openRunsInitAndCloseEndsTheSession() throws Exception
    {
        PlmSession session = open("admin");
        assertEquals(PlmFactory.getVersion(), session.getServerData().getPlmApiServerVersion());
        assertTrue(session.getUserData().getFSUrl(), session.getUserData().getFSUrl().startsWith("http"));
        session.close();
        assertFalse(session.isValid());
        try {
            parts(session, "load", "number", "P00001");
            fail();
        } catch (PlmException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not valid"));
        }
    }

    @Test
    public void wrongPasswordFailsOpen()
    {
        try {
            open("wrong");
            fail();
        } catch (PlmException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("wrong password"));
        }
    }

    @Test
    public void createAndLoadTwoParts() throws Exception
    {
        PlmSession session = open("admin");
        String description = "tcp-" + System.nanoTime();
        List<String> numbers = parts(session, "create", "description", description, description);
        assertEquals(2, numbers.size());
        assertEquals(numbers, parts(session, "load", "number", numbers.toArray(new String[0])));
        session.close();
    }

    @Test
    public void queryFindsThePartsByDescription() throws Exception
    {
        PlmSession session = open("admin");
        String description = "query-" + System.nanoTime();
        List<String> numbers = parts(session, "create", "description", description, description);
        parts(session, "create", "description", "other-" + description);
        Collection found = PlmFactory.createQuery("part").execute(session, PlmFactory.createQueryExpression("part",
                PlmFactory.createQueryAttributeCriteria("part", "description", "==", description)));
        assertEquals(numbers, values(found, "number"));
        session.close();
    }
}
