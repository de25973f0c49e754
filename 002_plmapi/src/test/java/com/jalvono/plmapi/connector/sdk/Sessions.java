package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.CommonConstants;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /**
     * Runs the static method of the class with the string arguments in a fresh class loader (also the
     * context class loader: the client loads its transport by name) while the system properties
     * "name=value;..." are set: the client and the connector read their switches once per class loader.
     */
    static Object isolated(String properties, Class<?> type, String method, String... args) throws Exception
    {
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++) {
            urls[i] = new File(path[i]).toURI().toURL();
        }
        for (String nv : properties.split(";")) {
            System.setProperty(nv.split("=")[0], nv.split("=", 2)[1]);
        }
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Thread.currentThread().setContextClassLoader(loader);
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method run = loader.loadClass(type.getName()).getDeclaredMethod(method, types);
            run.setAccessible(true);
            try {
                return run.invoke(null, (Object[]) args);
            } catch (InvocationTargetException e) {
                // its message, while the loader of its classes is open
                throw new AssertionError(String.valueOf(e.getCause()), e.getCause());
            }
        } finally {
            Thread.currentThread().setContextClassLoader(context);
            for (String nv : properties.split(";")) {
                System.clearProperty(nv.split("=")[0]);
            }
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

    /** A relation of the entity "parent-child-relation" from parent to child, child-number set. */
    static PlmRelation relate(PlmObject parent, PlmObject child, String attributes) throws Exception
    {
        String entity = parent.getEntity().getName() + "-" + child.getEntity().getName() + "-relation";
        PlmRelation relation = parent.createRelation(entity, child);
        if (null != child.getAttributeValue("number")) {
            relation.setAttributeValue("child-number", child.getAttributeValue("number"));
        }
        return set(relation, attributes);
    }

    static int sFileId = 7000;

    /** A document of the number with document-file relations to new file ids of the names. */
    static PlmObject files(String number, String... names) throws Exception
    {
        PlmObject document = item("document", number);
        for (String name : names) {
            set(document.createRelation("document-file-relation", PlmFactory.createObject("file")),
                    "file-id=" + sFileId++ + ";file-name=" + name + ";file-size=10");
        }
        return document;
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

    /** @return the relations of the object as {child number=quantity} */
    static String relations(PlmObject object) throws Exception
    {
        TreeMap<String, String> result = new TreeMap<String, String>();
        for (Iterator it = object.getRelations().iterator(); it.hasNext();) {
            PlmRelation relation = (PlmRelation) it.next();
            String child = relation.getChild().getAttributeValue("number");
            result.put(null != child ? child : relation.getAttributeValue("child-number"), relation.getAttributeValue("quantity"));
        }
        return result.toString();
    }

    /** Creates items of the entity with the given description; returns their numbers. */
    static String[] make(String entity, int count, String description) throws Exception
    {
        PlmObject[] objects = new PlmObject[count];
        for (int i = 0; i < count; i++) {
            objects[i] = item(entity, number(entity.substring(0, 1)));
            objects[i].setAttributeValue("description", description);
        }
        ok(entity + ".create", "", objects);
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = objects[i].getAttributeValue("number");
        }
        return numbers;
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

    /** @return the part or document as stored in PLM, or null */
    static IDataObject stored(String number) throws Exception
    {
        return stored(ItemConstants.CLASS_ITEM_BASE_CLASS, number);
    }

    /** @return the stored attachments as {file name=file id}, with out {file name=folder checked out} */
    static String attachments(String number, boolean out) throws Exception
    {
        TreeMap<Object, Object> result = new TreeMap<Object, Object>();
        for (Iterator it = stored(number).getTable(ItemConstants.TABLE_ATTACHMENTS).iterator(); it.hasNext();) {
            IRow row = (IRow) it.next();
            result.put(row.getValue(ItemConstants.ATT_ATTACHMENTS_FILE_NAME), out
                    ? ((IFileFolder) row.getReferent()).isCheckedOut() : row.getValue(CommonConstants.ATT_ATTACHMENTS_CONTENT));
        }
        return result.toString();
    }

    /** @return the BOM of the stored item as {child number=quantity} */
    static String bom(String number) throws Exception
    {
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        for (Iterator it = stored(number).getTable(ItemConstants.TABLE_BOM).iterator(); it.hasNext();) {
            IRow row = (IRow) it.next();
            result.put((String) row.getValue(ItemConstants.ATT_BOM_ITEM_NUMBER), row.getValue(100403));
        }
        return result.toString();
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
