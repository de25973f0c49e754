package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Sessions over the in-process connection (protocol DEBUG) to the SDK connector, requests through them,
 * and the PLM store. The job tests extend it: each test class runs on a session of its own.
 */
public class Sessions
{
    static final Integer PART = ItemConstants.CLASS_PART, DOCUMENT = ItemConstants.CLASS_DOCUMENT;
    static PlmSession sSession;

    @BeforeClass
    public static void openSession() throws Exception
    {
        sSession = open();
    }

    @AfterClass
    public static void closeSession()
    {
        sSession.close();
    }

    static Map<String, String> params(String systemid, String user, String password)
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("protocol", "DEBUG");
        m.put("systemid", systemid);
        m.put("userid", user);
        m.put("password", password);
        m.put("URL", "http://localhost/plm");
        m.put("application", "http://localhost/plm/api");
        return m;
    }

    static PlmSession open() throws Exception
    {
        PlmSession session = PlmFactory.getSession();
        session.open(params("agile.plmapi.sdk", "admin", "admin"));
        return session;
    }

    /** @return the message with which opening a session as admin with the password fails, or null */
    static String failure(String password)
    {
        try {
            PlmFactory.getSession().open(params("agile.plmapi.sdk", "admin", password));
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /** A number no other test uses. */
    static String number(String prefix)
    {
        return prefix + "-" + System.nanoTime();
    }

    /** @param attributes "name=value;name=value" */
    static <T extends PlmChild> T set(T child, String attributes) throws Exception
    {
        for (String nv : attributes.split(";")) {
            if (nv.length() > 0) {
                child.setAttributeValue(nv.split("=")[0], nv.split("=", 2)[1]);
            }
        }
        return child;
    }

    /** An object of the entity with attributes "name=value;..." */
    static PlmObject object(String entity, String attributes) throws Exception
    {
        return set(PlmFactory.createObject(entity), attributes);
    }

    static PlmObject item(String entity, String number) throws Exception
    {
        return object(entity, "number=" + number);
    }

    /** A request of the objects with the header parameters "name=value;..." (values "a,b" give several). */
    static PlmRequest request(String header, PlmObject... objects)
    {
        PlmRequest request = PlmFactory.createRequest();
        for (PlmObject object : objects) {
            request.getData().addObject(object);
        }
        for (String nv : header.split(";")) {
            if (nv.length() > 0) {
                request.getHeader().setParameter(nv.split("=")[0], nv.split("=", 2)[1].split(","));
            }
        }
        return request;
    }

    /** Runs the operation on the objects with the header parameters "name=value;..." */
    static PlmResponse run(String operation, String header, PlmObject... objects) throws Exception
    {
        return sSession.execute(operation, request(header, objects));
    }

    /** Runs the operation, which must succeed. */
    static PlmResponse ok(String operation, String header, PlmObject... objects) throws Exception
    {
        PlmResponse response = run(operation, header, objects);
        assertTrue(response.getStatus().getAllStatuses().toString(), response.getStatus().isSuccess());
        return response;
    }

    /** Runs part.action on parts with the given attributes ("number=..;description=.."), successfully. */
    static PlmResponse parts(String action, String... parts) throws Exception
    {
        PlmObject[] objects = new PlmObject[parts.length];
        for (int i = 0; i < parts.length; i++) {
            objects[i] = object("part", parts[i]);
        }
        return ok("part." + action, "", objects);
    }

    static List<PlmObject> objects(PlmResponse response)
    {
        return new ArrayList<PlmObject>(response.getData().getObjects());
    }

    /** The PLM store, as the default user. */
    static IAgileSession plm() throws Exception
    {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    /** @return the object of the class as stored in PLM, or null */
    static IDataObject stored(Integer subclass, String number) throws Exception
    {
        return (IDataObject) plm().getObject(subclass, number);
    }

    static Object description(Integer subclass, String number) throws Exception
    {
        return stored(subclass, number).getValue(ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION);
    }

    /** @return the number of a new object of the subclass with the values (attribute id, value, ...) */
    static String store(Integer subclass, Object... values) throws Exception
    {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        return ((IDataObject) plm().createObject(subclass, map)).getName();
    }
}
