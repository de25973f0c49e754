/*
 * Covers jobs that carry relations: BOM relations between parts and documents, and document-file
 * relations. Each test first creates the items it needs through make, then sends requests whose
 * parent objects carry relations built by parent, relate or files. It checks the outcome by
 * reading the stored BOM through bom or the attachment table through attachments. These helpers
 * print sorted TreeMaps, so the expected strings list children in ascending key order. Error
 * counts are taken from the response status, with the full status used as the failure message.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmResponse;

import org.junit.Test;

/**
 * The relation jobs, as create and update of parts and documents with relations: create runs the
 * relation handlers when the parent exists already (the one error of the answer), update after
 * the parent's update.
 */
public class RelationJobsTest extends Sessions
{
    /** The parent of the number with relations to the children at the quantities. */
    private static PlmObject parent(String entity, String number, String[] children, String... quantities)
            throws Exception
    {
        // children[0] is the child entity and the child numbers start at index 1. The quantity
        // count drives the loop, so children must hold one more entry than quantities.
        PlmObject parent = item(entity, number);
        for (int i = 0; i < quantities.length; i++) {
            relate(parent, item(children[0], children[i + 1]), "quantity=" + quantities[i]);
        }
        return parent;
    }

    /** Creates relations from an existing parent to two children, then updates both. */
    private static void createAndUpdate(String entity, String childEntity) throws Exception
    {
        // The parent exists before the create, which is why the create below answers with exactly
        // one error while its relations are still stored.
        String p = make(entity, 1, "parent")[0];
        String[] c = make(childEntity, 2, "child");
        String[] children = { childEntity, c[0], c[1] };
        PlmResponse response = run(entity + ".create", "", parent(entity, p, children, "2", "3"));
        assertEquals(response.getStatus().toString(), 1, response.getStatus().getErrors().size());
        assertEquals("{" + c[0] + "=2, " + c[1] + "=3}", bom(p));
        // The update carries the same two children with new quantities, and the stored BOM must
        // show 5 and 7 in place of 2 and 3.
        ok(entity + ".update", "", parent(entity, p, children, "5", "7"));
        assertEquals("{" + c[0] + "=5, " + c[1] + "=7}", bom(p));
    }

    @Test
    public void createWithRelations() throws Exception
    {
        String[] c = make("part", 2, "child");
        String[] d = make("document", 1, "child");
        PlmObject part = parent("part", number("p"), new String[] { "part", c[0], c[1] }, "2", "3");
        relate(part, item("document", d[0]), "quantity=4");
        PlmObject document = parent("document", number("d"), new String[] { "document", d[0] }, "5");
        ok("part.create", "", part, document);
        // make numbers parts "p-<nanos>" and documents "d-<nanos>", so the sorted map lists d[0]
        // before c[0] and c[1].
        assertEquals("{" + d[0] + "=4, " + c[0] + "=2, " + c[1] + "=3}", bom(part.getAttributeValue("number")));
        assertEquals("{" + d[0] + "=5}", bom(document.getAttributeValue("number")));
    }

    @Test
    public void partPartRelation() throws Exception
    {
        createAndUpdate("part", "part");
    }

    @Test
    public void partDocumentRelation() throws Exception
    {
        createAndUpdate("part", "document");
    }

    @Test
    public void documentDocumentRelation() throws Exception
    {
        createAndUpdate("document", "document");
    }

    @Test
    public void documentFileRelation() throws Exception
    {
        String[] n = make("document", 2, "files");
        // Both documents already exist, so the create gives two errors, one for each parent, while
        // their file relations are still stored.
        PlmResponse response = run("document.create", "", files(n[0], "a.txt", "b.txt"), files(n[1], "c.txt"));
        assertEquals(response.getStatus().toString(), 2, response.getStatus().getErrors().size());
        // files takes one id per name from sFileId. After a.txt, b.txt and c.txt the counter is
        // three past a.txt's id: a.txt got sFileId-3, b.txt sFileId-2 and c.txt sFileId-1.
        assertEquals("{a.txt=" + (sFileId - 3) + ", b.txt=" + (sFileId - 2) + "}", attachments(n[0], false));
        assertEquals("{c.txt=" + (sFileId - 1) + "}", attachments(n[1], false));
        ok("document.update", "", files(n[0], "b.txt"), files(n[1], "c.txt", "d.txt"));
        // Starting from S, the update gave b.txt S+3, c.txt S+4 and d.txt S+5, leaving the counter
        // at S+6. b.txt's entry now shows its new id S+3, and a.txt, absent from the request,
        // keeps S.
        assertEquals("{a.txt=" + (sFileId - 6) + ", b.txt=" + (sFileId - 3) + "}", attachments(n[0], false));
        assertEquals("{c.txt=" + (sFileId - 2) + ", d.txt=" + (sFileId - 1) + "}", attachments(n[1], false));
    }

    /** A relation's delete removes the relation (a file relation its file), never its parent; one that nothing serves is an error. */
    @Test
    public void relationDeleteKeepsParent() throws Exception
    {
        String n = make("document", 1, "leaflet")[0];
        ok("document.update", "", files(n, "front.png", "back.png"));
        ok("document-file-relation.delete", "", files(n, "back.png"));
        assertEquals("leaflet", objects(ok("document.load", "", item("document", n))).get(0).getAttributeValue("description"));
        PlmObject listed = objects(ok("document.get-files", "", item("document", n))).get(0);
        assertEquals(1, listed.getRelations().size());
        PlmRelation file = (PlmRelation) listed.getRelations().iterator().next();
        assertEquals("front.png", file.getChild().getAttributeValue("file-name"));
        // A container object is stored with no values and then given a relation of an entity the
        // request cannot be served for.
        String folder = store(30101);
        PlmObject container = item("filefolder", folder);
        set(container.createRelation("container-file-relation", object("file", "")), "file-id=1;file-name=a.txt");
        PlmResponse response = run("container-file-relation.delete", "", container);
        String statuses = response.getStatus().getAllStatuses().toString();
        // The failing relation entity must be named in the statuses, and the container itself must
        // still be in the store afterwards.
        assertTrue(statuses, statuses.contains("container-file-relation"));
        assertFalse(response.getStatus().isSuccess());
        assertNotNull(stored(30101, folder));
    }

    @Test
    public void partOnItsOwnBomGivesError() throws Exception
    {
        String p = make("part", 1, "self")[0];
        // The part is put on its own BOM, and the single relation's child number is the parent's
        // number.
        PlmResponse response = run("part.update", "", parent("part", p, new String[] { "part", p }, "1"));
        assertEquals(response.getStatus().toString(), 1, response.getStatus().getErrors().size());
        assertEquals("{}", bom(p));
    }

    /** An update of a parent goes on to the child of each relation that succeeded, not of one that failed. */
    @Test
    public void updateReachesChildOfSucceededRelationOnly() throws Exception
    {
        String p = make("part", 1, "parent")[0];
        String c = make("part", 1, "before")[0];
        PlmObject parent = item("part", p);
        // The child object carries a new description, which the update must write to the stored
        // child.
        relate(parent, set(item("part", c), "description=after"), "quantity=2");
        ok("part.update", "", parent);
        assertEquals("{" + c + "=2}", bom(p));
        assertEquals("after", description(PART, c));
        PlmObject self = item("part", p);
        // A relation to the part itself fails, so its child's description "changed" must not be
        // written, and the part keeps "parent".
        relate(self, set(item("part", p), "description=changed"), "quantity=1");
        PlmResponse response = run("part.update", "", self);
        assertEquals(response.getStatus().toString(), 1, response.getStatus().getErrors().size());
        assertEquals("parent", description(PART, p));
    }

    /** A file relation's delete for two documents, one without relations: the file goes, the answer is a success. */
    @Test
    public void fileRelationDeleteWithDocumentWithoutRelations() throws Exception
    {
        String[] n = make("document", 2, "leaflet");
        ok("document.update", "", files(n[0], "front.png", "back.png"), files(n[1], "side.png"));
        // The second document carries no relations, and side.png must survive because no relation
        // of that document was named.
        ok("document-file-relation.delete", "", files(n[0], "back.png"), item("document", n[1]));
        assertFalse(attachments(n[0], false).contains("back.png"));
        assertTrue(attachments(n[0], false).contains("front.png"));
        assertTrue(attachments(n[1], false).contains("side.png"));
    }
}
