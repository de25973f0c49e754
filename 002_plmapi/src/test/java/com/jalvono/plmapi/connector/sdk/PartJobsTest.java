/*
 * Exercises the part operations of a session against the PLM store. Each test makes two parts
 * through createTwo and then runs one part action on them through the parts helper, which builds
 * part objects from "name=value;..." strings and asserts that the call succeeds. The test then
 * checks either the response objects or the part as stored in PLM, read directly through
 * description or stored. Numbers and descriptions come from number(), which appends
 * System.nanoTime(), so each test matches only the parts it made itself.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmObject;

import java.util.List;

import org.junit.Test;
import com.jalvono.plmapi.api.PlmResponse;

/** The part jobs through a session, each read back from the PLM store. */
public class PartJobsTest extends Sessions
{
    /** Creates two parts with the description, the first numbered, the second auto-numbered. */
    private static String[] createTwo(String description) throws Exception
    {
        // number("C") gives something like "C-123456789". The second part in the request carries
        // no number, so its number is read back from the create response.
        String number = number("C");
        List<PlmObject> created = objects(parts("create", "number=" + number + ";description=" + description,
                "description=" + description));
        // The index lookups assume the response lists the parts in request order, with the first
        // part keeping the number it was given.
        assertEquals(2, created.size());
        assertEquals(number, created.get(0).getAttributeValue("number"));
        return new String[] { number, created.get(1).getAttributeValue("number") };
    }

    @Test
    public void create() throws Exception
    {
        String[] numbers = createTwo("created");
        // The auto-assigned number must be a "P" followed by exactly five digits. The number
        // itself is the failure message, so a mismatch shows the value that came back.
        assertTrue(numbers[1], numbers[1].matches("P\\d{5}"));
        assertEquals("created", description(PART, numbers[0]));
        assertEquals("created", description(PART, numbers[1]));
    }

    @Test
    public void load() throws Exception
    {
        String[] numbers = createTwo("loaded");
        // Each load object carries only its number. The description therefore has to come from the
        // store, and it is compared against a direct read of the stored part.
        List<PlmObject> loaded = objects(parts("load", "number=" + numbers[0], "number=" + numbers[1]));
        assertEquals(2, loaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(numbers[i], loaded.get(i).getAttributeValue("number"));
            assertEquals(description(PART, numbers[i]), loaded.get(i).getAttributeValue("description"));
        }
    }

    @Test
    public void find() throws Exception
    {
        String several = number("several");
        String[] numbers = createTwo(several);
        String one = number("one");
        parts("create", "number=" + one + ";description=" + one);
        // The shared unique description matches exactly the two parts from createTwo. The part
        // created just above has its own description and is not among them.
        assertEquals(2, objects(parts("find", "description=" + several)).size());
        List<PlmObject> found = objects(parts("find", "description=" + one));
        assertEquals(1, found.size());
        assertEquals(one, found.get(0).getAttributeValue("number"));
        // A description no part has gives an empty list, not a failure, because objects() only
        // runs after ok-style success checking in parts.
        assertEquals(0, objects(parts("find", "description=" + number("none"))).size());
        // When one find object sets both number and description, both must match. The second part
        // has the shared description and its own number, so exactly one comes back.
        assertEquals(1, objects(parts("find", "number=" + numbers[1] + ";description=" + several)).size());
    }

    @Test
    public void findValueWithQuote() throws Exception
    {
        // The apostrophe in the value must not break the find, and the unique suffix keeps the
        // match to this test's parts.
        String description = "O'Brien " + number("bracket");
        String[] numbers = createTwo(description);
        List<PlmObject> found = objects(parts("find", "number=" + numbers[0] + ";description=" + description));
        assertEquals(1, found.size());
        assertEquals(numbers[0], found.get(0).getAttributeValue("number"));
    }

    @Test
    public void getProperties() throws Exception
    {
        String[] numbers = createTwo("properties");
        // The stored copy is changed directly in PLM, bypassing the session. get-properties must
        // therefore return the stored value rather than the one the part was created with.
        stored(PART, numbers[1]).setValue(com.jalvono.api.ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "changed in PLM");
        List<PlmObject> read = objects(parts("get-properties", "number=" + numbers[0], "number=" + numbers[1]));
        assertEquals("properties", read.get(0).getAttributeValue("description"));
        assertEquals("changed in PLM", read.get(1).getAttributeValue("description"));
    }

    @Test
    public void getOptions() throws Exception
    {
        String[] numbers = createTwo("options");
        // The third number was never created, yet the assertions below still expect three answered
        // objects, one per request object.
        List<PlmObject> read = objects(parts("get-options", "number=" + numbers[0], "number=" + numbers[1],
                "number=" + number("none")));
        assertEquals("true", read.get(0).getOptionValue("internal.found"));
        assertEquals("true", read.get(1).getOptionValue("internal.found"));
        // An object for a part that does not exist comes back with internal.found set to "false"
        // rather than being dropped.
        assertEquals("false", read.get(2).getOptionValue("internal.found"));
    }

    @Test
    public void update() throws Exception
    {
        String[] numbers = createTwo("before");
        parts("update", "number=" + numbers[0] + ";description=after 1", "number=" + numbers[1] + ";description=after 2");
        assertEquals("after 1", description(PART, numbers[0]));
        assertEquals("after 2", description(PART, numbers[1]));
    }

    @Test
    public void delete() throws Exception
    {
        String[] numbers = createTwo("deleted");
        parts("delete", "number=" + numbers[0], "number=" + numbers[1]);
        // stored returns null once the part is gone from the PLM store.
        assertNull(stored(PART, numbers[0]));
        assertNull(stored(PART, numbers[1]));
    }

    /** A revision the part does not have is refused instead of answered at another revision. */
    @Test
    public void unknownRevisionGivesError() throws Exception
    {
        String number = createTwo("revision")[0];
        // run is used instead of ok because this call is expected to fail. The header is empty and
        // the only object names revision "Z".
        PlmResponse response = run("part.get-properties", "", object("part", "number=" + number + ";revision=Z"));
        assertFalse(response.getStatus().isSuccess());
        assertEquals(0, response.getData().getObjects().size());
    }
}
