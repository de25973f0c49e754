/*
 * Tests the userdata jobs on the current user's folders, active users and preferences, and the
 * part job that reports the next auto-number. Each test sets up state through plm(), runs a job
 * through ok and the session, and reads the result back from the response or the store. folder
 * gets one of the user's system folders by type, child finds a stored folder entry by name, and
 * content gathers the numbers a returned folder holds.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.UserConstants;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmUserData;
import com.jalvono.plmapi.api.impl.PlmSessionImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/** Folder, user and auto-number jobs through a session, read back from the PLM store. */
public class FolderJobsTest extends Sessions
{
    private static IFolder folder(Integer type) throws Exception
    {
        return plm().getCurrentUser().getFolder(type);
    }

    /** The child of the folder with that name, or null. */
    private static IAgileObject child(IFolder folder, String name) throws Exception
    {
        // A linear scan that stops at the first exact name match; null means no child has that
        // name.
        for (Iterator it = folder.iterator(); it.hasNext();) {
            IAgileObject child = (IAgileObject) it.next();
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /** @return the numbers of the objects in the folder */
    private static Set<String> content(PlmObject folder) throws Exception
    {
        Set<String> result = new HashSet<String>();
        for (Iterator it = folder.getRelations().iterator(); it.hasNext();) {
            result.add(((PlmRelation) it.next()).getChild().getAttributeValue("number"));
        }
        return result;
    }

    @Test
    public void homeAndRecentlyVisitedFolders() throws Exception
    {
        // A part goes into the home folder and a document into the recently visited folder. The
        // asserts can then show that each job returns its own folder and not the other one.
        IFolder home = folder(FolderConstants.TYPE_HOME), recent = folder(FolderConstants.TYPE_RECENT_VISIT);
        String inHome = store(PART), inRecent = store(DOCUMENT);
        home.add(stored(PART, inHome));
        recent.add(stored(DOCUMENT, inRecent));
        PlmObject read = objects(ok("userdata.get-home-folder", "")).get(0);
        assertEquals(home.getObjectId().toString(), read.getAttributeValue("id"));
        assertTrue(content(read).contains(inHome));
        assertFalse(content(read).contains(inRecent));
        read = objects(ok("userdata.get-recently-visited-folder", "")).get(0);
        assertEquals(recent.getObjectId().toString(), read.getAttributeValue("id"));
        // Only the recently visited folder carries this internal option, set to "true".
        assertEquals("true", read.getOptionValue("internal.is-recently-visited-folder"));
        assertTrue(content(read).contains(inRecent));
    }

    @Test
    public void createRenameAndDeleteFolder() throws Exception
    {
        IFolder home = folder(FolderConstants.TYPE_HOME);
        String name = number("folder");
        // number gives a fresh folder name, so the lookup by name below cannot hit a folder left
        // over from an earlier run.
        PlmObject created = objects(ok("userdata.create-folder",
                "parent-folder=" + home.getObjectId() + ";child-folder=" + name)).get(0);
        IAgileObject folder = child(home, name);
        assertEquals(folder.getObjectId().toString(), created.getAttributeValue("id"));
        ok("userdata.rename-folder", "object-id=" + folder.getObjectId() + ";new-name=" + name + "2");
        // assertSame needs the scan to return the identical object after the rename, so the rename
        // must change the existing folder and not replace it.
        assertSame(folder, child(home, name + "2"));
        // The child folder is given by its object id, not its new name.
        ok("userdata.delete-folder-content", "parent-folder=" + home.getObjectId() + ";child-folder=" + folder.getObjectId());
        assertNull(child(home, name + "2"));
    }

    @Test
    public void activeUsers() throws Exception
    {
        Set<String> users = new HashSet<String>();
        for (PlmObject user : objects(ok("userdata.get-active-users", ""))) {
            users.add(user.getAttributeValue("first-name") + " " + user.getAttributeValue("last-name"));
        }
        // The set must equal these two names exactly, so any other active user fails the test.
        assertEquals(new HashSet<String>(Arrays.asList("Ada Admin", "John Doe")), users);
    }

    @Test
    public void updateUserData() throws Exception
    {
        PlmUserData data = sSession.getUserData();
        data.setAttributeValue("language", "German");
        data.setAttributeValue("timezone", "Europe/Paris");
        IRow preferences = (IRow) plm().getCurrentUser().getTable(UserConstants.TABLE_PREFERENCES).iterator().next();
        Object language = preferences.getValue(UserConstants.ATT_PREFERENCES_LANGUAGE);
        try {
            // The job writes the session's changed user data into the first preferences row, which
            // is checked directly afterwards.
            assertTrue(((PlmSessionImpl) sSession).updateUserData(data).getStatus().isSuccess());
            assertEquals("German", preferences.getValue(UserConstants.ATT_PREFERENCES_LANGUAGE));
            assertEquals("Europe/Paris", preferences.getValue(UserConstants.ATT_PREFERENCES_TIME_ZONE));
        } finally {
            // The finally block puts the earlier language back so later tests see it, whether or
            // not the asserts passed.
            preferences.setValue(UserConstants.ATT_PREFERENCES_LANGUAGE, language);
        }
    }

    @Test
    public void nextAutonumber() throws Exception
    {
        // Asking for the next number must come before store, and it must not use up that number.
        // For example, if next is "P00041", the following part stored gets "P00042", one more
        // after dropping the leading letter.
        String next = objects(ok("part.get-next-autonumber", "", object("part", ""))).get(0)
                .getOptionValue("next-autonumber");
        String after = store(PART);
        assertTrue(next, next.matches("P\\d{5}"));
        assertEquals(Integer.parseInt(next.substring(1)) + 1, Integer.parseInt(after.substring(1)));
    }
}
