/*
 * Runs the part and document structure jobs and the other item jobs through the session the base
 * class provides. Every test first calls structure(), which builds a fresh two-level part BOM and
 * a fresh document BOM under new numbers. It then runs one job on chosen items and checks the
 * objects read back by their place in the response list. Results are compared as text, such as the
 * printed BOM map, single attribute values and table sizes. So the order in which items are passed
 * to a job must match the list indexes that are asserted.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IDataObject;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmResponse;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The structure jobs and the other item jobs of parts and documents through a session. */
public class StructureJobsTest extends Sessions
{
    /**
     * Creates with create-structure a part p with part c (quantity 2) and document d (CAD item)
     * on its BOM, and a document e with document f (quantity 3) on its BOM.
     * @return the numbers of p, c, d, e, f
     */
    private static String[] structure() throws Exception
    {
        // n holds the five numbers in the order p, c, d, e, f, and each gets one letter of "pcdef"
        // as its hint. For example, i = 2 takes substring(2, 3), which is "d".
        String[] n = new String[5];
        for (int i = 0; i < n.length; i++) {
            n[i] = number("pcdef".substring(i, i + 1));
        }
        // The relations are attached before any job runs, so one create-structure call on the
        // parent carries the parent, its children and the relation attributes.
        PlmObject p = item("part", n[0]);
        relate(p, item("part", n[1]), "quantity=2");
        relate(p, item("document", n[2]), "quantity=1;cad-ident=CAX-ITEM");
        PlmObject e = item("document", n[3]);
        relate(e, item("document", n[4]), "quantity=3");
        ok("part.create-structure", "", p);
        ok("document.create-structure", "", e);
        return n;
    }

    @Test
    public void createStructure() throws Exception
    {
        String[] n = structure();
        // The expected map text lists c with quantity 2 and then d with quantity 1. The leaf f
        // must have an empty BOM, which shows that nothing was created below it.
        assertEquals("{" + n[1] + "=2, " + n[2] + "=1}", bom(n[0]));
        assertEquals("{" + n[4] + "=3}", bom(n[3]));
        assertEquals("{}", bom(n[4]));
    }

    @Test
    public void getStructure() throws Exception
    {
        String[] n = structure();
        // Both actions must give the same one-level result on this fixture. Each assertion carries
        // the action name as its message, so a failure shows which action broke.
        for (String action : new String[] { "get-structure", "get-complete-structure" }) {
            // read.get(0) answers for the first item passed (p) and read.get(1) for the second
            // (c), which has no children.
            List<PlmObject> read = objects(ok("part." + action, "", item("part", n[0]), item("part", n[1])));
            assertEquals(action, "{" + n[1] + "=2, " + n[2] + "=1}", relations(read.get(0)));
            assertEquals(action, "{}", relations(read.get(1)));
            read = objects(ok("document." + action, "", item("document", n[3]), item("document", n[4])));
            assertEquals(action, "{" + n[4] + "=3}", relations(read.get(0)));
            assertEquals(action, "{}", relations(read.get(1)));
        }
    }

    @Test
    public void getWhereUsed() throws Exception
    {
        String[] n = structure();
        // Where-used reverses the relation. c reports its parent p with a null value, because the
        // quantity does not come back, and the top part p reports no parents.
        List<PlmObject> read = objects(ok("part.get-where-used", "", item("part", n[1]), item("part", n[0])));
        assertEquals("{" + n[0] + "=null}", relations(read.get(0)));
        assertEquals("{}", relations(read.get(1)));
        // The document job is given d, which hangs below the part p, and f, which hangs below the
        // document e. Each reports its own parent.
        read = objects(ok("document.get-where-used", "", item("document", n[2]), item("document", n[4])));
        assertEquals("{" + n[0] + "=null}", relations(read.get(0)));
        assertEquals("{" + n[3] + "=null}", relations(read.get(1)));
    }

    @Test
    public void getCadAssociation() throws Exception
    {
        String[] n = structure();
        // For p the association yields d, the document linked with cad-ident. For c, which has no
        // such link, the job yields an object with c's own number.
        List<PlmObject> read = objects(ok("part.get-cad-association", "", item("part", n[0]), item("part", n[1])));
        assertEquals(n[2], read.get(0).getAttributeValue("number"));
        assertEquals(n[1], read.get(1).getAttributeValue("number"));
        read = objects(ok("document.get-cad-association", "", item("document", n[2]), item("document", n[3])));
        assertEquals(n[2], read.get(0).getAttributeValue("number"));
        assertEquals(n[3], read.get(1).getAttributeValue("number"));
    }

    @Test
    public void getAssignedItem() throws Exception
    {
        String[] n = structure();
        // The part job takes a document as its second item. Both the part c and the document d
        // resolve to their common parent p.
        List<PlmObject> read = objects(ok("part.get-assigned-item", "", item("part", n[1]), item("document", n[2])));
        assertEquals(n[0], read.get(0).getAttributeValue("number"));
        assertEquals(n[0], read.get(1).getAttributeValue("number"));
    }

    @Test
    public void getRevisionToCad() throws Exception
    {
        String[] n = structure();
        // A change order is created with a fresh cover page number, and its affected items table
        // is taken. Rows for c and d put both on that change.
        ITable affected = ((IDataObject) plm().createObject(ChangeConstants.CLASS_ECO, Collections.singletonMap(
                ChangeConstants.ATT_COVER_PAGE_NUMBER, number("ECO")))).getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
        affected.createRow(Collections.singletonMap(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER, n[1]));
        affected.createRow(Collections.singletonMap(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER, n[2]));
        // p is not on the change, so its revision is empty. c is on it and reads "(A)". The
        // document case mirrors this for d and e.
        List<PlmObject> read = objects(ok("part.get-revision-to-cad", "", item("part", n[0]), item("part", n[1])));
        assertEquals("", read.get(0).getAttributeValue("revision"));
        assertEquals("(A)", read.get(1).getAttributeValue("revision"));
        read = objects(ok("document.get-revision-to-cad", "", item("document", n[2]), item("document", n[3])));
        assertEquals("(A)", read.get(0).getAttributeValue("revision"));
        assertEquals("", read.get(1).getAttributeValue("revision"));
    }

    @Test
    public void sendToUsers() throws Exception
    {
        String[] n = structure();
        // Job parameters are name=value pairs separated by semicolons. The only recipient is the
        // current user, taken by object id.
        String users = "users-ids=" + plm().getCurrentUser().getObjectId() + ";comment=look";
        ok("part.send-to-users", users, item("part", n[0]), item("part", n[1]));
        ok("document.send-to-users", users, item("document", n[3]));
        // The items that were sent (p, c and e) must each have exactly one history row. The unsent
        // d, checked below, must have none.
        for (int i : new int[] { 0, 1, 3 }) {
            assertEquals(1, stored(n[i]).getTable(ChangeConstants.TABLE_HISTORY).size());
        }
        assertEquals(0, stored(n[2]).getTable(ChangeConstants.TABLE_HISTORY).size());
    }

    @Test
    public void addToRecentlyVisited() throws Exception
    {
        String[] n = structure();
        ok("part.add-to-recently-visited", "", item("part", n[0]), item("part", n[1]));
        ok("document.add-to-recently-visited", "", item("document", n[3]));
        // recent starts with a space and gets a space after each number. As a result, contains(" "
        // + n[0] + " ") matches p's number only as a whole entry, while n[1] and n[3] are checked
        // as plain substrings.
        String recent = " ";
        for (Iterator it = plm().getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT).iterator(); it.hasNext();) {
            recent += ((IDataObject) it.next()).getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER) + " ";
        }
        assertTrue(recent, recent.contains(" " + n[0] + " ") && recent.contains(n[1]) && recent.contains(n[3]));
        // d was never passed to add-to-recently-visited, so its number must not appear in the
        // folder.
        assertFalse(recent, recent.contains(n[2]));
    }

    @Test
    public void getUsersWithPrivilege() throws Exception
    {
        String[] n = structure();
        String admin = String.valueOf(plm().getCurrentUser().getObjectId());
        // users-ids is split on "|". Besides the current user, the request holds "." and another
        // entry, and the response header must give back only the current user's id.
        PlmResponse response = run("part.get-users-with-privilege", "users-ids=" + admin + "|.|12345",
                item("part", n[0]), item("document", n[3]));
        assertTrue(response.getStatus().isSuccess());
        assertEquals(admin, response.getHeader().getParameterValue("users-ids"));
    }

    /** @return the entries as "name=value;" in tree order */
    private static String flat(PlmMetaDataEntry entry)
    {
        // The tree is flattened depth-first, each entry before its children, so a parent's pair
        // always comes before the pairs of its subtree.
        String result = entry.getName() + "=" + entry.getValue() + ";";
        for (Iterator it = entry.getChildren().iterator(); it.hasNext();) {
            result += flat((PlmMetaDataEntry) it.next());
        }
        return result;
    }

    @Test
    public void loadMetaData() throws Exception
    {
        String[] n = structure();
        String part = flat(sSession.getMetaData(item("part", n[0])));
        // The checks are substring matches on the flattened text, so the exact order of
        // neighbouring entries matters only inside each quoted run.
        assertTrue(part, part.contains("Part=10101;autonumbers=null;Part Number=1;") && part.contains("Main Plant"));
        String document = flat(sSession.getMetaData(item("document", n[3])));
        assertTrue(document, document.contains("Document=10201;") && document.contains("revisions=null;Introductory"));
    }

    @Test
    public void unknownNumberGivesError() throws Exception
    {
        // The number is fresh and never created, so the job must report failure rather than throw.
        String none = number("none");
        assertFalse(run("part.get-cad-association", "", item("part", none)).getStatus().isSuccess());
    }
}
