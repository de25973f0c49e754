/*
 * Tests the file folder jobs and the part create-snapshot job, checking each result against the
 * PLM store. Each test builds folders or parts directly in the store through plm(), sends
 * references to them through ok or run, and then compares the response or the stored objects.
 * Folders are built by folder and file, and versioned adds a second version with a check-out, an
 * added file and a check-in. ref names a folder by its name and an optional version. Every file
 * row takes its id from the counter sFileId, which is incremented before each use so no two rows
 * get the same id.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The file folder jobs and create-snapshot through a session, each read back from the PLM store. */
public class FileFolderJobsTest extends Jobs
{
    /** Adds a file to the folder's current version. */
    private static void file(IFileFolder folder, String name) throws Exception
    {
        Map<Object, Object> file = new HashMap<Object, Object>();
        // Pre-incrementing the counter gives each call a new content id, even when the same name
        // is added to several folders.
        file.put(FileFolderConstants.ATT_FILES_CONTENT, ++sFileId);
        file.put(FileFolderConstants.ATT_FILES_FILE_NAME, name);
        file.put(FileFolderConstants.ATT_FILES_FILE_SIZE, "10");
        // The row goes into the files table of the current version, so during a check-out it lands
        // in the working version.
        folder.getTable(FileFolderConstants.TABLE_FILES).createRow(file);
    }

    /** A new file folder in PLM with the description and files. */
    private static IFileFolder folder(String description, String... files) throws Exception
    {
        IFileFolder folder = (IFileFolder) plm().createObject(30101,
                Collections.singletonMap(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION, description));
        // With no names given, the folder is made with a description only, which is how the
        // sign-off and visit tests use it.
        for (String name : files) {
            file(folder, name);
        }
        return folder;
    }

    /** A file folder with version 1 holding a.txt and version 2 also b.txt. */
    private static IFileFolder versioned() throws Exception
    {
        IFileFolder folder = folder("versioned", "a.txt");
        // Checking out before adding b.txt puts the file into a new working version. The check-in
        // then makes it version 2, while version 1 still holds only a.txt.
        folder.checkOutEx();
        file(folder, "b.txt");
        folder.checkIn();
        return folder;
    }

    /**
     * Builds a filefolder reference "number=<folder name>", with ";version=<v>" appended only when
     * a version is given. With null, no version is asked for and the jobs read the newest, as
     * getCompleteStructure shows.
     */
    private static PlmObject ref(IDataObject folder, String version) throws Exception
    {
        return object("filefolder", "number=" + folder.getName() + (version == null ? "" : ";version=" + version));
    }

    /** The base class's subclasses (with their auto-numbers) and the (first) folder's versions. */
    @Test
    public void loadMetaData() throws Exception
    {
        // The versioned folder comes first because the versions in the meta data follow the first
        // reference only. Here they are [2, 1], newest first, and [1] when the single-version
        // folder is sent alone.
        IFileFolder[] folders = { versioned(), folder("one version") };
        PlmMetaDataEntry root = ((PlmInternalResponse) ok("filefolder.load-meta-data", "",
                ref(folders[0], null), ref(folders[1], null))).getMetaData();
        List<String> subclasses = new ArrayList<String>();
        // The expected subclasses and each subclass's auto-number sources are read from the admin
        // instance itself, so the test follows whatever classes the store defines. Their order
        // must match the order in the meta data.
        for (IAgileClass cls : plm().getAdminInstance().getAgileClass(FileFolderConstants.CLASS_FILE_FOLDER_BASE_CLASS).getSubclasses()) {
            subclasses.add(cls.getName());
            List<String> numbers = new ArrayList<String>();
            for (IAutoNumber number : cls.getAutoNumberSources()) {
                numbers.add(number.getName());
            }
            assertEquals(numbers.toString(), names(root, "subclasses/" + cls.getName() + "/autonumbers"));
        }
        assertEquals(subclasses.toString(), names(root, "subclasses"));
        assertEquals("[2, 1]", names(root, "versions"));
        root = ((PlmInternalResponse) ok("filefolder.load-meta-data", "", ref(folders[1], null))).getMetaData();
        assertEquals("[1]", names(root, "versions"));
    }

    /** The file names of a folder object. */
    private static String files(PlmObject folder) throws Exception
    {
        List<String> files = new ArrayList<String>();
        // Each relation's child is one file, and the list keeps the relations' order, so the
        // asserts also fix the order of the files.
        for (Object relation : folder.getRelations()) {
            files.add(((PlmRelation) relation).getChild().getAttributeValue("file-name"));
        }
        return files.toString();
    }

    /** Each folder as stored, at the version asked for or else its newest. */
    @Test
    public void getCompleteStructure() throws Exception
    {
        IFileFolder[] folders = { versioned(), folder("single", "c.txt") };
        List<PlmObject> read = objects(ok("filefolder.get-complete-structure", "",
                ref(folders[0], null), ref(folders[0], "1"), ref(folders[1], null)));
        // Row i describes read.get(i), and the folder is folders[i / 2]. Reads 0 and 1 (the
        // newest, then version 1) check the versioned folder, and read 2 checks the single one.
        String[][] expected = { { "2", "[a.txt, b.txt]", "versioned" }, { "1", "[a.txt]", "versioned" },
            { "1", "[c.txt]", "single" } };
        for (int i = 0; i < 3; i++) {
            assertEquals(folders[i / 2].getName(), read.get(i).getAttributeValue("number"));
            assertEquals(expected[i][0], read.get(i).getAttributeValue("version"));
            assertEquals(expected[i][1], files(read.get(i)));
            assertEquals(expected[i][2], read.get(i).getAttributeValue("description"));
        }
    }

    /** Check-out adds a working version; check-in keeps it, cancelling drops it. */
    @Test
    public void updateCheckoutStatus() throws Exception
    {
        IFileFolder[] folders = { folder("in", "a.txt"), folder("cancelled", "b.txt") };
        // Both folders are checked out in one call. Folder 1 then has 2 versions, which shows that
        // the check-out added a working version.
        ok("filefolder.update-checkout-status", "check-out-mode=CHECKOUT", ref(folders[0], null), ref(folders[1], null));
        assertTrue(folders[0].isCheckedOut() && folders[1].isCheckedOut());
        assertEquals(2, folders[1].getVersions().length);
        // The mode is a header value that applies to every object sent, so check-in and cancel
        // need separate calls, one per folder.
        ok("filefolder.update-checkout-status", "check-out-mode=CHECKIN", ref(folders[0], null));
        ok("filefolder.update-checkout-status", "check-out-mode=CANCELCHECKOUT", ref(folders[1], null));
        assertFalse(folders[0].isCheckedOut() || folders[1].isCheckedOut());
        // The checked-in folder keeps its 2 versions, while the cancelled one falls back to 1.
        assertEquals(2, folders[0].getVersions().length);
        assertEquals(1, folders[1].getVersions().length);
    }

    /**
     * This test and the four after it hand two description-only folders to the shared helpers of
     * the routable-object jobs.
     */
    @Test
    public void approve() throws Exception
    {
        signOff("filefolder", "approve", "Approved", folder("1"), folder("2"));
    }

    @Test
    public void reject() throws Exception
    {
        signOff("filefolder", "reject", "Rejected", folder("1"), folder("2"));
    }

    @Test
    public void commentAndSendToUsers() throws Exception
    {
        commentAndSend("filefolder", folder("1"), folder("2"));
    }

    @Test
    public void isUserAssignedAndUsersWithPrivilege() throws Exception
    {
        // Both entries are "true": the session's user is expected to count as assigned to each
        // newly made folder.
        assignedAndPrivileged("filefolder", new String[] { "true", "true" }, folder("1"), folder("2"));
    }

    @Test
    public void addToRecentlyVisited() throws Exception
    {
        recentlyVisited("filefolder", folder("1"), folder("2"));
    }

    /**
     * A baseline of a part structure: one container folder with the files of all parts; each selected part
     * gets a BASELINE attachment whose folder holds its file and refers to the container.
     */
    @Test
    public void createSnapshot() throws Exception
    {
        PlmObject[] structure = new PlmObject[3];
        String[] parts = { store(PART), store(PART), store(PART) };
        for (int i = 0; i < 3; i++) {
            stored(PART, parts[i]).setValue(ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "part " + i);
            structure[i] = item("part", parts[i]);
            // selected-to-save is "false" for part 0 and "true" for parts 1 and 2, so only those
            // two get folders of their own.
            structure[i].setOptionValue("selected-to-save", String.valueOf(i > 0));
            set(structure[i].createRelation("document-file-relation", object("file", "")),
                    "file-id=" + (++sFileId) + ";file-name=f" + i + ".prt;file-size=1" + i);
        }
        // Part 0 is named as the top object, and the whole structure is sent even though the top
        // part is not selected.
        ok("part.create-snapshot", "top-object-id=" + parts[0], structure);
        IDataObject top = stored(PART, parts[0]);
        // The unselected top part ends up with no attachment rows at all.
        assertEquals("[]", column(top, ItemConstants.TABLE_ATTACHMENTS, ItemConstants.ATT_ATTACHMENTS_FILE_NAME));
        IDataObject container = null;
        for (int i = 1; i < 3; i++) {
            IDataObject part = stored(PART, parts[i]);
            // Only the first attachment row is read, because each selected part is expected to
            // hold just this one BASELINE row.
            IRow row = (IRow) part.getTable(ItemConstants.TABLE_ATTACHMENTS).iterator().next();
            assertEquals("BASELINE", row.getValue(ItemConstants.ATT_ATTACHMENTS_ATTACHMENT_TYPE));
            IDataObject folder = row.getReferent();
            assertTrue(folder.getName(), folder.getName().matches(parts[i] + " IN BASELINE \\d{14}"));
            assertEquals("part " + i, folder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION));
            assertEquals("[f" + i + ".prt]", column(folder, FileFolderConstants.TABLE_FILES,
                    FileFolderConstants.ATT_FILES_FILE_NAME));
            assertEquals("[BASELINE]", column(folder, FileFolderConstants.TABLE_FILES,
                    FileFolderConstants.ATT_FILES_FILE_DESCRIPTION));
            IDataObject refers = ((IRow) folder.getTable(FileFolderConstants.TABLE_REFERENCES).iterator().next())
                    .getReferent();
            // The container starts as null, so the first part sets it. From then on, == requires
            // every part folder's first reference to be the very same container object.
            assertTrue(container == null || container == refers);
            container = refers;
        }
        assertTrue(container.getName(), container.getName().matches("BASELINE \\d{14} FF\\d{5}"));
        // The container's description is the top part's number, not any part's description.
        assertEquals(parts[0], container.getValue(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION));
        // The container holds every part's file, including f0.prt of the unselected top part, in
        // exactly the order f1, f0, f2.
        assertEquals("[f1.prt, f0.prt, f2.prt]", column(container, FileFolderConstants.TABLE_FILES,
                FileFolderConstants.ATT_FILES_FILE_NAME));
    }

    /** A baseline of parts without a description: the folders are made, with no description. */
    @Test
    public void createSnapshotWithoutDescription() throws Exception
    {
        String[] parts = { store(PART), store(PART) };
        PlmObject[] structure = new PlmObject[2];
        for (int i = 0; i < 2; i++) {
            structure[i] = item("part", parts[i]);
            // Every part is selected here, and the parts were stored without descriptions.
            structure[i].setOptionValue("selected-to-save", "true");
            set(structure[i].createRelation("document-file-relation", object("file", "")),
                    "file-id=" + (++sFileId) + ";file-name=n" + i + ".prt;file-size=1" + i);
        }
        ok("part.create-snapshot", "top-object-id=" + parts[0], structure);
        for (String part : parts) {
            IRow row = (IRow) stored(PART, part).getTable(ItemConstants.TABLE_ATTACHMENTS).iterator().next();
            IDataObject folder = row.getReferent();
            assertTrue(folder.getName(), folder.getName().matches(part + " IN BASELINE \\d{14}"));
            // The folders still get made, and their description stays null rather than some
            // default text.
            assertNull(folder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION));
        }
    }

    /** A part twice in a baseline: its second folder's number is taken, which is reported, and the baseline goes on. */
    @Test
    public void createSnapshotWithPartTwice() throws Exception
    {
        String[] parts = { store(PART), store(PART) };
        PlmObject[] structure = new PlmObject[3];
        for (int i = 0; i < 3; i++) {
            // parts[i / 2] sends parts[0] for i = 0 and i = 1, and parts[1] for i = 2, so part 0
            // appears twice.
            structure[i] = item("part", parts[i / 2]);
            structure[i].setOptionValue("selected-to-save", "true");
            set(structure[i].createRelation("document-file-relation", object("file", "")),
                    "file-id=" + (++sFileId) + ";file-name=t" + i + ".prt;file-size=1" + i);
        }
        // run is used instead of ok because exactly one error is expected, for the repeated part.
        // The baseline still goes on, since part 1 gets its folder afterwards.
        assertEquals(1, run("part.create-snapshot", "top-object-id=" + parts[0], structure).getStatus().getErrors().size());
        IRow row = (IRow) stored(PART, parts[1]).getTable(ItemConstants.TABLE_ATTACHMENTS).iterator().next();
        assertTrue(row.getReferent().getName(), row.getReferent().getName().matches(parts[1] + " IN BASELINE \\d{14}"));
    }
}
