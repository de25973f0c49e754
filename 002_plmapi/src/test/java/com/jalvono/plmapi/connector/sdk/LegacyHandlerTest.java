/*
 * Tests the legacy handlers by sending relation, query, find, baseline, document, file and change
 * requests through a session. Each test then reads the effect back from the stored BOM, attachment
 * or affected-item tables. related builds a request object whose parent and child are each given
 * as "entity number". rows and bom turn a stored table into plain maps or "child x quantity"
 * strings for comparison. partWithChild writes a BOM row straight into the store, so the query and
 * delete jobs have something to find.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IRow;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The legacy object handlers (handler.sdk), which serve the actions that no handler serves, through
 * a session; results read back from the PLM store.
 */
public class LegacyHandlerTest extends Sessions
{
    /** @return the rows of the table of the stored object, each as its values */
    private static List<Map> rows(Integer subclass, String number, Integer table) throws Exception
    {
        List<Map> result = new ArrayList<Map>();
        for (Iterator it = stored(subclass, number).getTable(table).iterator(); it.hasNext();) {
            // Each row becomes its map of values, keyed by attribute id, as the lookups below
            // expect.
            result.add(((IRow) it.next()).getValues());
        }
        return result;
    }

    /** @return "child number x quantity" of each BOM row of the stored item */
    private static List<String> bom(Integer subclass, String number) throws Exception
    {
        List<String> result = new ArrayList<String>();
        for (Map row : rows(subclass, number, ItemConstants.TABLE_BOM)) {
            // The quantity is read under 100403, the same key the setup code writes the quantity
            // into. For example, child P1 with quantity 3 gives "P1 x 3".
            result.add(row.get(ItemConstants.ATT_BOM_ITEM_NUMBER) + " x " + row.get(100403));
        }
        return result;
    }

    /** @return the parent with a relation of that type to the child ("entity number") with the attributes */
    private static PlmObject related(String parent, String type, String child, String attributes) throws Exception
    {
        // Each argument is split on spaces, taking the entity from part 0 and the number from part
        // 1. Any text after a second space is dropped.
        PlmObject object = item(parent.split(" ")[0], parent.split(" ")[1]);
        PlmRelation relation = object.createRelation(type, item(child.split(" ")[0], child.split(" ")[1]));
        set(relation, "child-number=" + child.split(" ")[1] + ";" + attributes);
        return object;
    }

    /** @return a part with a BOM row of a new child part of the quantity */
    private static String[] partWithChild(String quantity) throws Exception
    {
        // The BOM row is created directly in the store, without any job, so the query and delete
        // tests start from a known row.
        String parent = store(PART), child = store(PART);
        Map<Object, Object> row = new HashMap<Object, Object>();
        row.put(ItemConstants.ATT_BOM_ITEM_NUMBER, child);
        row.put(100403, quantity);
        stored(PART, parent).getTable(ItemConstants.TABLE_BOM).createRow(row);
        return new String[] { parent, child };
    }

    @Test
    public void partRelations() throws Exception
    {
        String parent = store(PART), child = store(PART), document = store(DOCUMENT);
        // The first call writes one BOM row with quantity 3.
        ok("part.createrelations", "", related("part " + parent, "part-part-relation", "part " + child, "quantity=3"));
        assertEquals(Arrays.asList(child + " x 3"), bom(PART, parent));
        ok("part.createdocumentrelations", "",
                related("part " + parent, "part-document-relation", "document " + document, "quantity=1"));
        // The document relation adds a second row after the part row instead of replacing it.
        assertEquals(Arrays.asList(child + " x 3", document + " x 1"), bom(PART, parent));
    }

    @Test
    public void deleteAndQueryRelation() throws Exception
    {
        String[] numbers = partWithChild("7");
        // The query reads the quantity back from the stored row, "7", even though the request
        // relation carries no quantity.
        PlmObject read = objects(ok("part-part-relation.query", "",
                related("part " + numbers[0], "part-part-relation", "part " + numbers[1], ""))).get(0);
        assertEquals("7", ((PlmRelation) read.getRelations().iterator().next()).getAttributeValue("quantity"));
        assertEquals(Arrays.asList(numbers[1] + " x 7"), bom(PART, numbers[0]));
        ok("part-part-relation.delete", "",
                related("part " + numbers[0], "part-part-relation", "part " + numbers[1], ""));
        assertNotNull(stored(PART, numbers[0]));
        // The delete removes only the BOM row; the parent part stays stored.
        assertEquals(new ArrayList<String>(), bom(PART, numbers[0]));
    }

    @Test
    public void findObject() throws Exception
    {
        // A unique description means exactly one part can match the search.
        String description = number("legacy");
        String number = store(PART, ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, description);
        List<PlmObject> found = objects(ok("part.findobject", "", object("part", "description=" + description)));
        assertEquals(1, found.size());
        assertEquals(number, found.get(0).getAttributeValue("number"));
    }

    @Test
    public void createBaseline() throws Exception
    {
        String[] parts = { store(PART, ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "one"), store(PART,
                ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "two") };
        PlmObject[] objects = new PlmObject[2];
        // Both parts are selected, and fixed file ids 900 and 901 are used here instead of the
        // shared counter.
        for (int i = 0; i < 2; i++) {
            objects[i] = item("part", parts[i]);
            objects[i].setOptionValue("selected-to-save", "true");
            set(objects[i].createRelation("document-file-relation", object("file", "")),
                    "file-id=" + (900 + i) + ";file-name=f" + i + ".txt;file-size=10");
        }
        ok("part.createbaseline", "top-object-id=" + parts[0], objects);
        for (String part : parts) {
            List<Map> attachments = rows(PART, part, ItemConstants.TABLE_ATTACHMENTS);
            assertEquals(1, attachments.size());
            assertEquals("BASELINE", attachments.get(0).get(ItemConstants.ATT_ATTACHMENTS_ATTACHMENT_TYPE));
            // Only the prefix is checked; the folder number continues after "IN BASELINE ".
            assertTrue(String.valueOf(attachments.get(0).get(ItemConstants.ATT_ATTACHMENTS_FOLDER_NUMBER)).startsWith(
                    part + " IN BASELINE "));
        }
    }

    @Test
    public void documents() throws Exception
    {
        String document = store(DOCUMENT, ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "legacy document"), child = store(DOCUMENT);
        PlmObject read = objects(ok("document.getdocument", "", item("document", document))).get(0);
        assertEquals("legacy document", read.getAttributeValue("description"));
        ok("document.assigndocument", "",
                related("document " + document, "document-document-relation", "document " + child, "quantity=2"));
        assertEquals(Arrays.asList(child + " x 2"), bom(DOCUMENT, document));
    }

    @Test
    public void fileStructure() throws Exception
    {
        // No folder is stored. FF1 and version 2 come only from the request's file attributes and
        // must come back as the container relation's child.
        PlmObject file = objects(ok("file.getcompletestructure", "",
                object("file", "file-name=a.txt;folder-number=FF1;folder-version=2"))).get(0);
        PlmRelation container = (PlmRelation) file.getRelations().iterator().next();
        assertEquals("file-container-relation", container.getEntity().getName());
        assertEquals("FF1", container.getChild().getAttributeValue("number"));
        assertEquals("2", container.getChild().getAttributeValue("version"));
    }

    @Test
    public void fileFolderProperties() throws Exception
    {
        // The class id 30101 is the same one the file folder tests create their folders with.
        String folder = store(30101, FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION, "legacy folder");
        PlmObject read = objects(ok("filefolder.getproperties", "", item("filefolder", folder))).get(0);
        assertEquals("legacy folder", read.getAttributeValue("description"));
    }

    @Test
    public void deleteFromChange() throws Exception
    {
        // Both parts go into the change's affected items, but the request below names only the
        // removed one.
        String change = store(ChangeConstants.CLASS_ECO), kept = store(PART), removed = store(PART);
        for (String item : new String[] { kept, removed }) {
            Map<Object, Object> row = new HashMap<Object, Object>();
            row.put(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER, item);
            stored(ChangeConstants.CLASS_ECO, change).getTable(ChangeConstants.TABLE_AFFECTEDITEMS).createRow(row);
        }
        PlmObject object = item("change", change);
        object.createRelation("change-item-relation", item("part", removed)).setAttributeValue("item-number", removed);
        // Only the item named in the request is taken off, so exactly one row is left, and it is
        // the kept part.
        ok("change.deletefromchange", "", object);
        List<Map> affected = rows(ChangeConstants.CLASS_ECO, change, ChangeConstants.TABLE_AFFECTEDITEMS);
        assertEquals(1, affected.size());
        assertEquals(kept, affected.get(0).get(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER));
    }

    /** A document child of a part structure gets its own document relations. */
    @Test
    public void partRelationsWithDocumentChildRelations() throws Exception
    {
        String parent = store(PART), document = store(DOCUMENT), sub = store(DOCUMENT);
        // The child document already carries its own relation to sub. Sending the part structure
        // must therefore also write the document's BOM row.
        PlmObject child = related("document " + document, "document-document-relation", "document " + sub, "quantity=6");
        PlmObject object = item("part", parent);
        set(object.createRelation("part-part-relation", child), "child-number=" + document + ";quantity=2");
        ok("part.createrelations", "", object);
        assertEquals(Arrays.asList(document + " x 2"), bom(PART, parent));
        // Each level gets its own quantity: 2 on the part's row and 6 on the document's row.
        assertEquals(Arrays.asList(sub + " x 6"), bom(DOCUMENT, document));
    }

    /** Relation queries read the part's BOM row of a document and the change's affected item row. */
    @Test
    public void queryPartDocumentAndChangeItemRelations() throws Exception
    {
        String parent = store(PART), document = store(DOCUMENT);
        Map<Object, Object> row = new HashMap<Object, Object>();
        row.put(ItemConstants.ATT_BOM_ITEM_NUMBER, document);
        // The BOM row is written directly with quantity "4", and the query must return it as the
        // relation's quantity attribute.
        row.put(100403, "4");
        stored(PART, parent).getTable(ItemConstants.TABLE_BOM).createRow(row);
        PlmObject read = objects(ok("part-document-relation.query", "",
                related("part " + parent, "part-document-relation", "document " + document, ""))).get(0);
        assertEquals("4", ((PlmRelation) read.getRelations().iterator().next()).getAttributeValue("quantity"));

        // A second, separate setup: an ECO with one affected part whose lifecycle phase is set to
        // "Production".
        String change = store(ChangeConstants.CLASS_ECO), part = store(PART);
        row = new HashMap<Object, Object>();
        row.put(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER, part);
        row.put(ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE, "Production");
        stored(ChangeConstants.CLASS_ECO, change).getTable(ChangeConstants.TABLE_AFFECTEDITEMS).createRow(row);
        PlmObject object = item("change", change);
        // The relation names the part by item-number, which identifies the affected item row to
        // read.
        object.createRelation("change-item-relation", item("part", part)).setAttributeValue("item-number", part);
        read = objects(ok("change-item-relation.query", "", object)).get(0);
        assertEquals("Production", ((PlmRelation) read.getRelations().iterator().next()).getAttributeValue("lifecycle-phase"));
    }
}
