package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.util.BlowFishEncrypter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Helpers of the job tests: requests run through a session, objects set up and read back in the PLM store. */
final class Jobs
{
    static PlmSession sSession;

    static IAgileSession plm() throws Exception
    {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    /** An object of the entity with attributes "name=value;..." */
    static PlmObject object(String entity, String attributes) throws Exception
    {
        PlmObject object = PlmFactory.createObject(entity);
        for (String nv : attributes.split(";")) {
            if (nv.length() > 0) {
                object.setAttributeValue(nv.split("=")[0], nv.split("=", 2)[1]);
            }
        }
        return object;
    }

    /** Runs the operation on the objects with the header parameters (name, value, ...). */
    static PlmResponse run(String operation, List<PlmObject> objects, String... params) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (PlmObject object : objects) {
            request.getData().addObject(object);
        }
        for (int i = 0; i < params.length; i += 2) {
            request.getHeader().setParameter(params[i], params[i + 1]);
        }
        return sSession.execute(operation, request);
    }

    static PlmResponse ok(String operation, List<PlmObject> objects, String... params) throws Exception
    {
        PlmResponse response = run(operation, objects, params);
        assertTrue(response.getStatus().getAllStatuses().toString(), response.getStatus().isSuccess());
        return response;
    }

    /** Runs the operation, which must fail with the message. */
    static void refused(String message, String operation, List<PlmObject> objects, String... params) throws Exception
    {
        String errors = run(operation, objects, params).getStatus().getErrors().toString();
        assertTrue(errors, errors.contains(message));
    }

    @SafeVarargs
    static <T> List<T> list(T... items)
    {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, items);
        return list;
    }

    static List<PlmObject> objects(PlmResponse response)
    {
        List<PlmObject> result = new ArrayList<PlmObject>();
        for (Iterator it = response.getData().getObjects().iterator(); it.hasNext();) {
            result.add((PlmObject) it.next());
        }
        return result;
    }

    /** The values of an attribute in the rows of a table, as text. */
    static String column(IDataObject object, Integer table, Integer attribute) throws Exception
    {
        List<String> values = new ArrayList<String>();
        for (Iterator it = object.getTable(table).iterator(); it.hasNext();) {
            values.add(String.valueOf(((IRow) it.next()).getValue(attribute)));
        }
        return values.toString();
    }

    /** The names of the meta data entries at the path. */
    static String names(PlmMetaDataEntry root, String path)
    {
        List<String> names = new ArrayList<String>();
        for (Object entry : root.getEntries(path)) {
            names.add(((PlmMetaDataEntry) entry).getName());
        }
        return names.toString();
    }

    /** A new part in PLM. */
    static String part() throws Exception
    {
        return ((IDataObject) plm().createObject(ItemConstants.CLASS_PART, Collections.emptyMap())).getName();
    }

    static String userId(String login) throws Exception
    {
        return String.valueOf(plm().getObject("Users", login).getObjectId());
    }

    /** Objects of the entity naming the PLM objects by number. */
    static List<PlmObject> refs(String entity, IDataObject... objects) throws Exception
    {
        List<PlmObject> refs = new ArrayList<PlmObject>();
        for (IDataObject object : objects) {
            refs.add(object(entity, "number=" + object.getName()));
        }
        return refs;
    }

    /**
     * approve or reject of two routed objects: refused with a wrong password, then done with the user's,
     * encrypted as a client does; their sign-off rows record it.
     */
    static void signOff(String entity, String action, String result, IDataObject... objects) throws Exception
    {
        String users = userId("jdoe");
        refused("Wrong password", entity + "." + action, refs(entity, objects), "users-ids", users,
                "approve-reject-password", BlowFishEncrypter.encrypt("wrong"));
        assertEquals("[]", column(objects[0], ChangeConstants.TABLE_WORKFLOW, 200603));
        ok(entity + "." + action, refs(entity, objects), "users-ids", users,
                "approve-reject-password", BlowFishEncrypter.encrypt("admin"), "comment", "signed");
        for (IDataObject object : objects) {
            assertEquals("[" + result + "]", column(object, ChangeConstants.TABLE_WORKFLOW, 200603));
            assertEquals("[signed]", column(object, ChangeConstants.TABLE_WORKFLOW, 200605));
        }
    }

    /** comment and send-to-users of two objects: their histories record them. */
    static void commentAndSend(String entity, IDataObject... objects) throws Exception
    {
        String users = userId("jdoe") + "|.|" + userId("admin");
        ok(entity + ".comment", refs(entity, objects), "users-ids", users, "comment", "a remark");
        ok(entity + ".send-to-users", refs(entity, objects), "users-ids", users, "comment", "have a look");
        for (IDataObject object : objects) {
            String history = column(object, ChangeConstants.TABLE_HISTORY, 200501)
                    + column(object, ChangeConstants.TABLE_HISTORY, 200504);
            assertEquals("[Comment, Send][a remark, To [jdoe, admin]: have a look]", history);
        }
    }

    /**
     * is-user-assigned of each object (the session's user, admin, against the expected answer), and
     * get-users-with-privilege: of guest (inactive), jdoe and admin those holding the privilege.
     */
    static void assignedAndPrivileged(String entity, String[] assigned, IDataObject... objects) throws Exception
    {
        for (int i = 0; i < objects.length; i++) {
            assertEquals(assigned[i], ok(entity + ".is-user-assigned", refs(entity, objects[i]))
                    .getHeader().getParameterValue("user-is-assigned"));
            PlmResponse response = ok(entity + ".get-users-with-privilege", refs(entity, objects[i]), "users-ids",
                    userId("guest") + "|.|" + userId("jdoe") + "|.|" + userId("admin"));
            assertEquals(list(userId("jdoe"), userId("admin")),
                    list(response.getHeader().getParameterValues("users-ids")));
        }
    }

    /** add-to-recently-visited of two objects: the user's recently visited folder holds them. */
    static void recentlyVisited(String entity, IDataObject... objects) throws Exception
    {
        ok(entity + ".add-to-recently-visited", refs(entity, objects));
        List<Object> visited = new ArrayList<Object>();
        for (Iterator it = plm().getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT).iterator(); it.hasNext();) {
            visited.add(it.next());
        }
        assertTrue(visited.containsAll(list(objects)));
    }
}
