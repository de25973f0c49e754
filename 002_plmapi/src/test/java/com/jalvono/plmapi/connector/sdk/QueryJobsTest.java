/*
 * Checks attribute queries, quick searches and saved queries against objects put straight into the
 * PLM store with store(). query and found reduce results to a set of "entity number" strings, so
 * comparisons ignore order and duplicates. Expected sets are built with set. Each test uses a
 * fresh value from number() as its search text, so only the objects stored in that test can match.
 * The saved-query tests also read the user's home folder to see what the save and rename jobs left
 * there.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.ChangeConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IQuery;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/** Queries, quick searches and saved queries through a session, on objects of the PLM store. */
public class QueryJobsTest extends Sessions
{
    /**
     * The stored-attribute id used as the description value when objects are put into the store.
     */
    private static final Integer DESCRIPTION = ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION;

    /**
     * Builds a one-condition expression "attribute == value" for the type. The result can be
     * passed to query directly or combined with "and"/"or" in createQueryExpression.
     */
    private static PlmExpressionCriteria is(String type, String attribute, String value) throws Exception
    {
        return PlmFactory.createQueryExpression(type, PlmFactory.createQueryAttributeCriteria(type, attribute, "==", value));
    }

    /** @return "entity number" of each object found by query.query */
    private static Set<String> query(String type, PlmExpressionCriteria criteria) throws Exception
    {
        // A null result from execute is treated like an empty one, so an assertion against set()
        // still holds.
        Collection found = PlmFactory.createQuery(type).execute(sSession, criteria);
        return found == null ? new HashSet<String>() : found(found);
    }

    private static Set<String> found(Collection objects) throws Exception
    {
        Set<String> result = new HashSet<String>();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            PlmObject object = (PlmObject) it.next();
            // Each entry is the entity name, a space, then the number, for example "part p-123".
            // This matches the strings the tests build with set.
            result.add(object.getEntity().getName() + " " + object.getAttributeValue("number"));
        }
        return result;
    }

    private static Set<String> set(String... entries)
    {
        return new HashSet<String>(Arrays.asList(entries));
    }

    @Test
    public void queryParts() throws Exception
    {
        String a = number("qa"), b = number("qb");
        // p1 and p2 share description a and p3 has b. This gives the or-query below three hits and
        // the plain query two.
        String p1 = store(PART, DESCRIPTION, a), p2 = store(PART, DESCRIPTION, a), p3 = store(PART, DESCRIPTION, b);
        // A document with the same description shows that a part query is confined to parts.
        store(DOCUMENT, DESCRIPTION, a);
        assertEquals(set("part " + p1, "part " + p2), query("part", is("part", "description", a)));
        assertEquals(set("part " + p1, "part " + p2, "part " + p3), query("part", PlmFactory.createQueryExpression("part",
                is("part", "description", a), "or", is("part", "description", b))));
        // The and-query narrows the two description hits to the one whose number is p2.
        assertEquals(set("part " + p2), query("part", PlmFactory.createQueryExpression("part",
                is("part", "description", a), "and", is("part", "number", p2))));
        assertEquals(set(), query("part", is("part", "description", number("none"))));
    }

    @Test
    public void queryDocumentsAndChanges() throws Exception
    {
        String a = number("qd");
        String d = store(DOCUMENT, DESCRIPTION, a);
        // The change is stored with its own attribute id, 200103, rather than DESCRIPTION, but it
        // is still queried by "description" under the change entity.
        String c = store(ChangeConstants.CLASS_ECO, 200103, a);
        store(PART, DESCRIPTION, a);
        assertEquals(set("document " + d), query("document", is("document", "description", a)));
        assertEquals(set("change " + c), query("change", is("change", "description", a)));
    }

    @Test
    public void quickSearch() throws Exception
    {
        String a = number("qs");
        // The search text is only part of each stored description ("part " + a and a + " doc").
        // The quick search must therefore match on a contained value, not on equality.
        String p = store(PART, DESCRIPTION, "part " + a), d = store(DOCUMENT, DESCRIPTION, a + " doc");
        String c = store(ChangeConstants.CLASS_ECO, 200103, a), f = store(30101, FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION, a);
        assertEquals(set("part " + p, "document " + d, "change " + c, "filefolder " + f), found(objects(ok("part.quick-search",
                "search-text=" + a + ";search-type=part,document,change,filefolder"))));
        // Even though search-type names only part, the answer expected from change.quick-search
        // holds just the change.
        assertEquals(set("change " + c), found(objects(ok("change.quick-search", "search-text=" + a + ";search-type=part"))));
    }

    private static PlmObject savedQuery(String name, String criteria, String parameters) throws Exception
    {
        // The saved query always targets parts. criteria uses bracketed attribute names with %n
        // placeholders, and parameters fills those placeholders.
        return object("savedquery", "entity=part;name=" + name + ";criteria=" + criteria + ";parameters=" + parameters);
    }

    @Test
    public void executeQuery() throws Exception
    {
        String a = number("qe");
        String p = store(PART, DESCRIPTION, a);
        store(PART, DESCRIPTION, a + "x");
        // The second part's description a + "x" only contains a, so "==" must exclude it. The
        // saved query has an empty name here because it is only executed, not saved.
        assertEquals(set("part " + p), found(objects(ok("part.execute-query", "",
                savedQuery("", "[description] == %0", a)))));
    }

    /** The saved query of that name in the user's home folder, or null. */
    private static IQuery saved(String name) throws Exception
    {
        // Checks each child of the home folder, skipping anything that is not a query.
        for (Iterator it = plm().getCurrentUser().getFolder(FolderConstants.TYPE_HOME).iterator(); it.hasNext();) {
            Object child = it.next();
            if (child instanceof IQuery && name.equals(((IQuery) child).getName())) {
                return (IQuery) child;
            }
        }
        return null;
    }

    @Test
    public void saveAndRenameQuery() throws Exception
    {
        String name = number("saved"), home = plm().getCurrentUser().getFolder(FolderConstants.TYPE_HOME)
                .getObjectId().toString();
        // The home folder's object id is passed as the parent folder. "x|.|y" holds two parameters
        // separated by "|.|".
        ok("userdata.save-query", "parent-folder=" + home,
                savedQuery(name, "[description] == %0 or [number] == %1", "x|.|y"));
        IQuery query = saved(name);
        // The attribute names in brackets are stored as the numeric ids this assertion expects.
        assertEquals("[100103] == %0 or [100101] == %1", query.getCriteria());
        assertEquals(Arrays.asList("x", "y"), Arrays.asList(query.getParams()));
        ok("userdata.rename-query", "object-id=" + query.getObjectId() + ";new-name=" + name + "2");
        assertNull(saved(name));
        // The renamed query must be the very object found before the rename, not a new one.
        assertSame(query, saved(name + "2"));
    }
}
