/*
 * Runs the document operations through the session and reads each result back from the PLM store.
 * make() creates numbered documents with a shared description. files() builds a document object
 * with file relations for the named files. attachments() reads the attachment table back, either
 * as check-out flags or as file ids. withFiles() gives two documents, each with a.txt and b.txt,
 * which the file tests then check out, locate or replace. Answered objects are compared by
 * position, so they are expected in request order.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.om.PlmCADModelType;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;

/** The document jobs through a session, each read back from the PLM store. */
public class DocumentJobsTest extends Sessions
{
    @Test
    public void create() throws Exception
    {
        String number = number("D");
        // The second document has no number, so it gets one of the form D followed by five digits,
        // for example D00017.
        List<PlmObject> created = objects(ok("document.create", "", object("document", "number=" + number + ";description=d1"),
                object("document", "description=d2")));
        String auto = created.get(1).getAttributeValue("number");
        assertTrue(auto, auto.matches("D\\d{5}"));
        assertEquals(number, created.get(0).getAttributeValue("number"));
        assertEquals("d1", description(DOCUMENT, number));
        assertEquals("d2", description(DOCUMENT, auto));
        // The auto-numbered document is checked for being stored in the Document class itself.
        assertEquals(ItemConstants.CLASS_DOCUMENT, stored(auto).getAgileClass().getId());
    }

    /** A cad-model is stored as a document of the CAD Model subclass and comes back as a cad-model. */
    @Test
    public void cadModel() throws Exception
    {
        String number = number("CAD");
        // The description is set to the number, so the find at 719 can match that one object by
        // its description.
        ok(PlmCADModelType.ACTION_CREATE, "", object("cad-model", "number=" + number + ";description=" + number));
        assertEquals("CAD Model", stored(number).getAgileClass().getName());
        // Both get-properties and find must answer the entity as cad-model, not as document.
        PlmObject loaded = objects(ok(PlmCADModelType.ACTION_GET_PROPERTIES, "", item("cad-model", number))).get(0);
        assertEquals("cad-model", loaded.getEntity().getName());
        assertEquals(number, loaded.getAttributeValue("description"));
        PlmObject found = objects(ok("cad-model.find", "", object("cad-model", "description=" + number))).get(0);
        assertEquals("cad-model", found.getEntity().getName());
    }

    /** A page-two value and a CAD value are stored with the document and load back. */
    @Test
    public void mappedValuesLoadBack() throws Exception
    {
        String number = number("D");
        // Category and cad-name are sent in one attribute string, separated by ";".
        ok("document.create", "", object("document", "number=" + number + ";category=Drawing;cad-name=bracket"));
        PlmObject loaded = objects(ok("document.load", "", item("document", number))).get(0);
        assertEquals("Drawing", loaded.getAttributeValue("category"));
        assertEquals("bracket", loaded.getAttributeValue("cad-name"));
    }

    @Test
    public void loadAndGet() throws Exception
    {
        String[] n = make("document", 2, "loaded");
        // n[1] is changed directly in PLM, so each of the three read actions must return the value
        // in the store.
        stored(n[1]).setValue(ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "changed in PLM");
        for (String action : new String[] { "load", "get", "get-properties" }) {
            List<PlmObject> read = objects(ok("document." + action, "", item("document", n[0]), item("document", n[1])));
            assertEquals(action, "loaded", read.get(0).getAttributeValue("description"));
            assertEquals(action, "changed in PLM", read.get(1).getAttributeValue("description"));
            assertEquals(action, n[1], read.get(1).getAttributeValue("number"));
        }
    }

    @Test
    public void find() throws Exception
    {
        // A description built by number() marks only these two documents, so the find by
        // description counts exactly two.
        String description = number("found");
        String[] n = make("document", 2, description);
        assertEquals(2, objects(ok("document.find", "", object("document", "description=" + description))).size());
        List<PlmObject> found = objects(ok("document.find", "", object("document", "number=" + n[1])));
        assertEquals(1, found.size());
        assertEquals(description, found.get(0).getAttributeValue("description"));
    }

    @Test
    public void getOptions() throws Exception
    {
        String[] n = make("document", 2, "options");
        // The third number was never created; get-options answers it with internal.found=false
        // instead of failing.
        List<PlmObject> read = objects(ok("document.get-options", "", item("document", n[0]), item("document", n[1]),
                item("document", number("none"))));
        assertEquals("true", read.get(0).getOptionValue("internal.found"));
        assertEquals("true", read.get(1).getOptionValue("internal.found"));
        assertEquals("false", read.get(2).getOptionValue("internal.found"));
    }

    @Test
    public void update() throws Exception
    {
        String[] n = make("document", 2, "before");
        ok("document.update", "", object("document", "number=" + n[0] + ";description=after 1"),
                object("document", "number=" + n[1] + ";description=after 2"));
        assertEquals("after 1", description(DOCUMENT, n[0]));
        assertEquals("after 2", description(DOCUMENT, n[1]));
    }

    @Test
    public void delete() throws Exception
    {
        String[] n = make("document", 2, "deleted");
        ok("document.delete", "", item("document", n[0]), item("document", n[1]));
        // stored returns null once a document is gone.
        assertNull(stored(n[0]));
        assertNull(stored(n[1]));
    }

    /** Two documents with files a.txt and b.txt, assigned by file id. */
    private static String[] withFiles() throws Exception
    {
        String[] n = make("document", 2, "files");
        ok("document.assignfiles", "", files(n[0], "a.txt", "b.txt"), files(n[1], "a.txt", "b.txt"));
        return n;
    }

    @Test
    public void assignfiles() throws Exception
    {
        String[] n = withFiles();
        assertEquals("{a.txt=false, b.txt=false}", attachments(n[0], true));
        assertEquals("{a.txt=false, b.txt=false}", attachments(n[1], true));
        // With false, the values are file ids: the second document's a.txt and b.txt must carry
        // sFileId minus 2 and minus 1, the two most recent ids.
        assertEquals("{a.txt=" + (sFileId - 2) + ", b.txt=" + (sFileId - 1) + "}", attachments(n[1], false));
    }

    @Test
    public void getFiles() throws Exception
    {
        String[] n = withFiles();
        List<PlmObject> read = objects(ok("document.get-files", "", item("document", n[0]), item("document", n[1])));
        assertEquals(2, read.size());
        for (PlmObject document : read) {
            assertEquals(2, document.getRelations().size());
        }
        assertEquals(n[1], read.get(1).getAttributeValue("number"));
    }

    @Test
    public void locateFiles() throws Exception
    {
        String[] n = withFiles();
        // c.txt is not attached to the first document, so its relation is answered with
        // internal.found=false; relations come back in request order.
        List<PlmObject> read = objects(ok("document.locate-files", "", files(n[0], "a.txt", "c.txt"), files(n[1], "b.txt")));
        Iterator it = read.get(0).getRelations().iterator();
        assertEquals("true", ((PlmRelation) it.next()).getOptionValue("internal.found"));
        assertEquals("false", ((PlmRelation) it.next()).getOptionValue("internal.found"));
        assertEquals("true", ((PlmRelation) read.get(1).getRelations().iterator().next()).getOptionValue("internal.found"));
    }

    @Test
    public void locateAndCheckout() throws Exception
    {
        String[] n = withFiles();
        // Only the file named for each document gets checked out; the other file stays checked in.
        ok("document.locate-and-checkout", "", files(n[0], "a.txt"), files(n[1], "b.txt"));
        assertEquals("{a.txt=true, b.txt=false}", attachments(n[0], true));
        assertEquals("{a.txt=false, b.txt=true}", attachments(n[1], true));
    }

    @Test
    public void updateCheckoutStatus() throws Exception
    {
        String[] n = withFiles();
        // check-out-mode picks the action. After the check-out, a.txt of the first document is
        // checked in and each b.txt is cancelled, so every flag ends false.
        ok("document.update-checkout-status", "check-out-mode=CHECKOUT", files(n[0], "a.txt", "b.txt"), files(n[1], "b.txt"));
        assertEquals("{a.txt=true, b.txt=true}", attachments(n[0], true));
        assertEquals("{a.txt=false, b.txt=true}", attachments(n[1], true));
        ok("document.update-checkout-status", "check-out-mode=CHECKIN", files(n[0], "a.txt"));
        ok("document.update-checkout-status", "check-out-mode=CANCELCHECKOUT", files(n[0], "b.txt"), files(n[1], "b.txt"));
        assertEquals("{a.txt=false, b.txt=false}", attachments(n[0], true));
        assertEquals("{a.txt=false, b.txt=false}", attachments(n[1], true));
    }

    @Test
    public void unknownNumberGivesError() throws Exception
    {
        // run is used, not ok, because failure is expected; an unknown number shows up as an
        // unsuccessful status and not as an exception.
        PlmResponse response = run("document.update", "", object("document", "number=" + number("none") + ";description=x"));
        assertFalse(response.getStatus().isSuccess());
    }

    /** A file chosen by selection and replaced by a file of another name gets the sent description. */
    @Test
    public void replaceBySelectionSetsDescription() throws Exception
    {
        String n = withFiles()[0];
        PlmObject document = files(n, "c.txt");
        // selection names the attached file to replace, so c.txt takes the place of a.txt instead
        // of being added.
        document.setOptionValue("selection", "a.txt");
        ((PlmRelation) document.getRelations().iterator().next()).setAttributeValue("file-description", "new c");
        ok("document.assignfiles", "", document);
        // The first attachment row and its first file are read, on the expectation that this is
        // the replaced a.txt.
        IRow row = (IRow) stored(n).getTable(ItemConstants.TABLE_ATTACHMENTS).iterator().next();
        IRow file = (IRow) ((IFileFolder) row.getReferent()).getTable(FileFolderConstants.TABLE_FILES).iterator().next();
        assertEquals("c.txt", file.getValue(FileFolderConstants.ATT_FILES_FILE_NAME));
        assertEquals("new c", file.getValue(FileFolderConstants.ATT_FILES_FILE_DESCRIPTION));
    }
}
