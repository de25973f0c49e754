package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.util.BlowFishEncrypter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Helpers of the jobs of routable objects (changes, file folders): sign-off, comments, privileges, visits. */
class Jobs extends Sessions
{
    /** Runs the operation, which must fail with the message. */
    static void refused(String message, String operation, String header, PlmObject... objects) throws Exception
    {
        String errors = run(operation, header, objects).getStatus().getErrors().toString();
        assertTrue(errors, errors.contains(message));
    }

    @SafeVarargs
    static <T> List<T> list(T... items)
    {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, items);
        return list;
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

    static String userId(String login) throws Exception
    {
        return String.valueOf(plm().getObject("Users", login).getObjectId());
    }

    /** Objects of the entity naming the PLM objects by number. */
    static PlmObject[] refs(String entity, IDataObject... objects) throws Exception
    {
        PlmObject[] refs = new PlmObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            refs[i] = item(entity, objects[i].getName());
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
        refused("Wrong password", entity + "." + action, "users-ids=" + users + ";approve-reject-password="
                + BlowFishEncrypter.encrypt("wrong"), refs(entity, objects));
        assertEquals("[]", column(objects[0], ChangeConstants.TABLE_WORKFLOW, 200603));
        ok(entity + "." + action, "users-ids=" + users + ";approve-reject-password=" + BlowFishEncrypter.encrypt("admin")
                + ";comment=signed", refs(entity, objects));
        for (IDataObject object : objects) {
            assertEquals("[" + result + "]", column(object, ChangeConstants.TABLE_WORKFLOW, 200603));
            assertEquals("[signed]", column(object, ChangeConstants.TABLE_WORKFLOW, 200605));
        }
    }

    /** comment and send-to-users of two objects: their histories record them. */
    static void commentAndSend(String entity, IDataObject... objects) throws Exception
    {
        String users = userId("jdoe") + "|.|" + userId("admin");
        ok(entity + ".comment", "users-ids=" + users + ";comment=a remark", refs(entity, objects));
        ok(entity + ".send-to-users", "users-ids=" + users + ";comment=have a look", refs(entity, objects));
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
            assertEquals(assigned[i], ok(entity + ".is-user-assigned", "", refs(entity, objects[i]))
                    .getHeader().getParameterValue("user-is-assigned"));
            PlmResponse response = ok(entity + ".get-users-with-privilege", "users-ids=" + userId("guest") + "|.|"
                    + userId("jdoe") + "|.|" + userId("admin"), refs(entity, objects[i]));
            assertEquals(list(userId("jdoe"), userId("admin")),
                    list(response.getHeader().getParameterValues("users-ids")));
        }
    }

    /** add-to-recently-visited of two objects: the user's recently visited folder holds them. */
    static void recentlyVisited(String entity, IDataObject... objects) throws Exception
    {
        ok(entity + ".add-to-recently-visited", "", refs(entity, objects));
        List<Object> visited = new ArrayList<Object>();
        for (Iterator it = plm().getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT).iterator(); it.hasNext();) {
            visited.add(it.next());
        }
        assertTrue(visited.containsAll(list(objects)));
    }
}
