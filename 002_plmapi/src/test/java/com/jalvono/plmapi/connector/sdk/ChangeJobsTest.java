/*
 * Runs the change operations through the session (create, update, affected items, metadata,
 * workflow, status and sign-off) and checks each result directly in the PLM store. eco() makes
 * ECOs straight in PLM with affected-item rows. ref() builds the request's change objects with
 * change-item-relations to parts. status() moves an ECO along its workflow. The tests rely on the
 * workflow's order: a new ECO offers Submitted, CCB, Released and Implemented, and one at CCB
 * offers only Released and Implemented. Results are compared as list strings such as "[P1, P2]",
 * so the order of rows and of answered objects matters.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IChange;
import com.jalvono.api.IStatus;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.api.om.PlmChangeOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The change jobs through a session, each read back from the PLM store. */
public class ChangeJobsTest extends Jobs
{
    /** A new ECO in PLM affecting the items. */
    private static IChange eco(String... items) throws Exception
    {
        // Each item number adds one row to the affected-items table, in argument order, which is
        // the order that affected() later lists.
        IChange eco = (IChange) plm().createObject(ChangeConstants.CLASS_ECO, Collections.emptyMap());
        for (String item : items) {
            eco.getTable(ChangeConstants.TABLE_AFFECTEDITEMS).createRow(
                    Collections.singletonMap(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER, item));
        }
        return eco;
    }

    private static IChange change(String number) throws Exception
    {
        // Returns null for a number that is not stored; updateAffectedItems relies on this with
        // assertNull.
        return (IChange) stored(ChangeConstants.CLASS_CHANGE_ORDERS_CLASS, number);
    }

    private static String affected(String number) throws Exception
    {
        // Gives the item-number column of the affected-items table as a list string, for example
        // "[P1, P2]".
        return column(change(number), ChangeConstants.TABLE_AFFECTEDITEMS, ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER);
    }

    /** A change object naming the change, with change-item-relations to the items. */
    private static PlmObject ref(String number, String... items) throws Exception
    {
        // The number may also be "#AUTO_NUMBER", as create() uses it. Each item gets a relation to
        // a part of that number whose item-number attribute repeats the same number.
        PlmObject object = object("change", "number=" + number);
        for (String item : items) {
            object.createRelation("change-item-relation", object("part", "number=" + item))
                    .setAttributeValue("item-number", item);
        }
        return object;
    }

    private static PlmObject ref(IChange change, String... items) throws Exception
    {
        return ref(change.getName(), items);
    }

    /** Moves the change in PLM to the status with that name. */
    private static void status(IChange change, String name) throws Exception
    {
        // Only a next status with exactly that name is applied. If none matches, nothing changes
        // and the assertion below fails.
        for (IStatus status : change.getNextStatuses()) {
            if (status.getName().equals(name)) {
                change.changeStatus(status, false, "", false, false, null, null, null, false);
            }
        }
        assertEquals(name, change.getStatus().getName());
    }

    @Test
    public void create() throws Exception
    {
        String number = number("ECO");
        String[] parts = { store(PART), store(PART), store(PART) };
        PlmObject first = ref(number, parts[0], parts[1]);
        first.setAttributeValue("description", "created");
        // The second change asks for an auto-number. The answered objects come back in request
        // order, so get(1) is the auto-numbered change.
        List<PlmObject> created = objects(ok("change.create", "", first, ref("#AUTO_NUMBER", parts[2])));
        assertEquals(number, created.get(0).getAttributeValue("number"));
        String auto = created.get(1).getAttributeValue("number");
        // An auto-numbered ECO has the form ECO followed by five digits, for example ECO00042.
        assertTrue(auto, auto.matches("ECO\\d{5}"));
        assertEquals("created", change(number).getValue(200103));
        // The first change holds both of its parts in request order; the auto-numbered one holds
        // only the third part.
        assertEquals(list(parts[0], parts[1]).toString(), affected(number));
        assertEquals("[" + parts[2] + "]", affected(auto));
    }

    /** A create of existing changes fails on the changes and adds their change-item-relations' items. */
    @Test
    public void createChangeItemRelation() throws Exception
    {
        IChange[] ecos = { eco(), eco() };
        String[] parts = { store(PART), store(PART) };
        // run is used, not ok, so the outcome of the create on existing changes is not asserted;
        // only the added rows are checked.
        run("change.create", "", ref(ecos[0], parts[0]), ref(ecos[1], parts[1]));
        assertEquals("[" + parts[0] + "]", affected(ecos[0].getName()));
        assertEquals("[" + parts[1] + "]", affected(ecos[1].getName()));
    }

    /** An update sets the changes' attributes and, through change-item-relations, their affected rows. */
    @Test
    public void updateWithChangeItemRelation() throws Exception
    {
        String part = store(PART);
        IChange[] ecos = { eco(part), eco() };
        PlmObject first = ref(ecos[0], part);
        ((PlmRelation) first.getRelations().iterator().next()).setAttributeValue("lifecycle-phase", "Production");
        first.setAttributeValue("description", "updated 1");
        // The second change has no relations, so it checks that an update of attributes alone also
        // works.
        PlmObject second = ref(ecos[1]);
        second.setAttributeValue("description", "updated 2");
        ok("change.update", "", first, second);
        assertEquals("updated 1", change(ecos[0].getName()).getValue(200103));
        assertEquals("updated 2", change(ecos[1].getName()).getValue(200103));
        assertEquals("[Production]", column(ecos[0], ChangeConstants.TABLE_AFFECTEDITEMS,
                ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE));
    }

    /** ECO with its auto-number, the lifecycle phases and the (first) change's next statuses. */
    @Test
    public void loadMetaData() throws Exception
    {
        IChange[] ecos = { eco(), eco() };
        // ecos[1] is at CCB and is sent first. The next statuses in the answer then follow that
        // change, giving only Released and Implemented.
        status(ecos[1], "CCB");
        PlmMetaDataEntry root = ((PlmInternalResponse) ok("change.load-meta-data", "", ref(ecos[1]), ref(ecos[0])))
                .getMetaData();
        assertEquals("20101", ((PlmMetaDataEntry) root.getEntries("subclasses").iterator().next()).getValue());
        assertEquals("[ECO Number]", names(root, "subclasses/ECO/autonumbers"));
        assertEquals("[Preliminary, Prototype, Production, Obsolete]", names(root, "lists/LifeCyclePhaseList"));
        assertEquals("[Released, Implemented]", names(root, "lists/nextstatuses"));
        // Sending the new ECO alone lists all four next statuses, which shows that the list
        // follows the first change sent.
        root = ((PlmInternalResponse) ok("change.load-meta-data", "", ref(ecos[0]))).getMetaData();
        assertEquals("[Submitted, CCB, Released, Implemented]", names(root, "lists/nextstatuses"));
    }

    /** The item numbers of the change-item-relations of a change object. */
    private static String items(PlmObject change) throws Exception
    {
        List<String> items = new ArrayList<String>();
        // getRelations is untyped, hence the casts; relations of other entities are skipped.
        for (Object relation : change.getRelations()) {
            if ("change-item-relation".equals(((PlmRelation) relation).getEntity().getName())) {
                items.add(((PlmRelation) relation).getChild().getAttributeValue("number"));
            }
        }
        return items.toString();
    }

    @Test
    public void getCompleteStructure() throws Exception
    {
        String[] parts = { store(PART), store(PART), store(PART) };
        IChange[] ecos = { eco(parts[0], parts[1]), eco(parts[2]) };
        status(ecos[1], "CCB");
        // The objects answered follow the request order, so read.get(1) belongs to ecos[1].
        List<PlmObject> read = objects(ok("change.get-complete-structure", "", ref(ecos[0]), ref(ecos[1])));
        assertEquals(ecos[1].getName(), read.get(1).getAttributeValue("number"));
        assertEquals(list(parts[0], parts[1]).toString(), items(read.get(0)));
        assertEquals("[" + parts[2] + "]", items(read.get(1)));
        assertEquals("2", read.get(0).getOptionValue("internal.next-status-id"));
        assertEquals("4", read.get(1).getOptionValue("internal.next-status-id"));
    }

    @Test
    public void getAffectedItems() throws Exception
    {
        String[] parts = { store(PART), store(PART), store(PART) };
        // Three parts on two changes come back as one flat list, in row order and then in change
        // order.
        List<PlmObject> read = objects(ok("change.get-affected-items", "", ref(eco(parts[0], parts[1])),
                ref(eco(parts[2]))));
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(parts[i], read.get(i).getAttributeValue("number"));
        }
    }

    /** Adds rows to an existing and a new change; with create-if-does-not-exist=false none is created. */
    @Test
    public void updateAffectedItems() throws Exception
    {
        String[] parts = { store(PART), store(PART), store(PART) };
        IChange eco = eco(parts[0]);
        String created = number("ECO");
        // The second ref names a change that does not exist yet, and by default the operation
        // creates it with the given row.
        ok("change.update-affected-items", "", ref(eco, parts[1]), ref(created, parts[2]));
        assertEquals(list(parts[0], parts[1]).toString(), affected(eco.getName()));
        assertEquals("[" + parts[2] + "]", affected(created));
        String missing = number("ECO");
        // With the option set to false, a missing change is refused with this message fragment,
        // and 433 checks that it was not created.
        refused("could not be located or created", "change.update-affected-items", "create-if-does-not-exist=false",
                ref(missing, parts[0]));
        assertNull(change(missing));
    }

    /** The om's change.affecteditems answers the affected items as change.get-affected-items does. */
    @Test
    public void affectedItemsAction() throws Exception
    {
        String[] parts = { store(PART), store(PART) };
        // Only one ECO is sent, so both answered parts belong to it, in row order.
        List<PlmObject> read = objects(ok(PlmChangeOrder.ACTION_AFFECTED_ITEMS, "", ref(eco(parts[0], parts[1]))));
        assertEquals(2, read.size());
        assertEquals(parts[1], read.get(1).getAttributeValue("number"));
    }

    /** The om's change.updateitems adds the change-item-relations' items to the change's affected items. */
    @Test
    public void updateItemsAction() throws Exception
    {
        String[] parts = { store(PART), store(PART) };
        IChange eco = eco(parts[0]);
        ok(PlmChangeOrder.ACTION_UPDATE_ITEMS, "", ref(eco, parts[1]));
        assertEquals(list(parts[0], parts[1]).toString(), affected(eco.getName()));
    }

    @Test
    public void removeAffectedItems() throws Exception
    {
        String[] parts = { store(PART), store(PART), store(PART) };
        IChange[] ecos = { eco(parts[0], parts[1]), eco(parts[2]) };
        // Each ref names the rows to remove: the first ECO keeps parts[1], and the second ends
        // with an empty table, shown as "[]".
        ok("change.remove-affected-items", "", ref(ecos[0], parts[0]), ref(ecos[1], parts[2]));
        assertEquals("[" + parts[1] + "]", affected(ecos[0].getName()));
        assertEquals("[]", affected(ecos[1].getName()));
    }

    /** get-workflow names the change's workflows; set-workflow sets one by name, refusing others. */
    @Test
    public void workflow() throws Exception
    {
        // Both new ECOs go through the same checks: read the workflow names, set the workflow by
        // name, then refuse the unknown name "none".
        for (IChange eco : list(eco(), eco())) {
            assertEquals("Default Change Orders", ok("change.get-workflow", "", ref(eco))
                    .getHeader().getParameterValue("workflow-name-list"));
            PlmObject object = ref(eco);
            object.setOptionValue("workflow-name", "Default Change Orders");
            ok("change.set-workflow", "", object);
            assertEquals("Default Change Orders", change(eco.getName()).getWorkflow().getName());
            object.setOptionValue("workflow-name", "none");
            refused("Could not locate the workflow", "change.set-workflow", "", object);
        }
    }

    /** The next status by id or by name. */
    @Test
    public void changeStatus() throws Exception
    {
        IChange[] ecos = { eco(), eco() };
        PlmObject first = ref(ecos[0]);
        // The option takes either an id or a status name. Here id "3" must bring a new ECO to CCB,
        // while the second ECO is moved by the name Submitted.
        first.setOptionValue("internal.next-status-id", "3");
        PlmObject second = ref(ecos[1]);
        second.setOptionValue("internal.next-status-id", "Submitted");
        ok("change.change-status", "", first, second);
        assertEquals("CCB", change(ecos[0].getName()).getStatus().getName());
        assertEquals("Submitted", change(ecos[1].getName()).getStatus().getName());
    }

    /** Two changes: admin approves at Submitted himself, at CCB through the group Engineers. */
    private static IChange[] routed() throws Exception
    {
        IChange[] ecos = { eco(), eco() };
        status(ecos[0], "Submitted");
        status(ecos[1], "CCB");
        return ecos;
    }

    @Test
    public void approve() throws Exception
    {
        signOff("change", "approve", "Approved", routed());
    }

    @Test
    public void reject() throws Exception
    {
        signOff("change", "reject", "Rejected", routed());
    }

    @Test
    public void commentAndSendToUsers() throws Exception
    {
        commentAndSend("change", eco(), eco());
    }

    @Test
    public void isUserAssignedAndUsersWithPrivilege() throws Exception
    {
        // ecos[1] moves on from CCB to Released before the check; the expected "true" and "false"
        // are given per change in that order.
        IChange[] ecos = routed();
        status(ecos[1], "Released");
        assignedAndPrivileged("change", new String[] { "true", "false" }, ecos);
    }

    @Test
    public void addToRecentlyVisited() throws Exception
    {
        recentlyVisited("change", eco(), eco());
    }
}
