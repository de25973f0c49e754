package com.jalvono.plmapi.connector.sdk;

import static com.jalvono.plmapi.connector.sdk.Sessions.*;
import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The part jobs through a session, each read back from the PLM store. */
public class PartJobsTest
{
    private static PlmSession sSession;

    @BeforeClass
    public static void open() throws Exception
    {
        sSession = Sessions.open();
    }

    @AfterClass
    public static void close()
    {
        sSession.close();
    }

    private static List<PlmObject> objects(PlmResponse response)
    {
        List<PlmObject> result = new ArrayList<PlmObject>();
        for (Iterator it = response.getData().getObjects().iterator(); it.hasNext();) {
            result.add((PlmObject) it.next());
        }
        return result;
    }

    /** Creates two parts with the description, the first numbered, the second auto-numbered. */
    private static String[] createTwo(String description) throws Exception
    {
        String number = number("C");
        List<PlmObject> created = objects(parts(sSession, "create", "number=" + number + ";description=" + description,
                "description=" + description));
        assertEquals(2, created.size());
        assertEquals(number, created.get(0).getAttributeValue("number"));
        return new String[] { number, created.get(1).getAttributeValue("number") };
    }

    @Test
    public void create() throws Exception
    {
        String[] numbers = createTwo("created");
        assertTrue(numbers[1], numbers[1].matches("P\\d{5}"));
        assertEquals("created", description(numbers[0]));
        assertEquals("created", description(numbers[1]));
    }

    @Test
    public void load() throws Exception
    {
        String[] numbers = createTwo("loaded");
        List<PlmObject> loaded = objects(parts(sSession, "load", "number=" + numbers[0], "number=" + numbers[1]));
        assertEquals(2, loaded.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(numbers[i], loaded.get(i).getAttributeValue("number"));
            assertEquals(description(numbers[i]), loaded.get(i).getAttributeValue("description"));
        }
    }

    @Test
    public void find() throws Exception
    {
        String several = number("several");
        String[] numbers = createTwo(several);
        String one = number("one");
        parts(sSession, "create", "number=" + one + ";description=" + one);
        assertEquals(2, objects(parts(sSession, "find", "description=" + several)).size());
        List<PlmObject> found = objects(parts(sSession, "find", "description=" + one));
        assertEquals(1, found.size());
        assertEquals(one, found.get(0).getAttributeValue("number"));
        assertEquals(0, objects(parts(sSession, "find", "description=" + number("none"))).size());
        assertEquals(1, objects(parts(sSession, "find", "number=" + numbers[1] + ";description=" + several)).size());
    }

    @Test
    public void getProperties() throws Exception
    {
        String[] numbers = createTwo("properties");
        stored(numbers[1]).setValue(com.jalvono.api.ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION, "changed in PLM");
        List<PlmObject> read = objects(parts(sSession, "get-properties", "number=" + numbers[0], "number=" + numbers[1]));
        assertEquals("properties", read.get(0).getAttributeValue("description"));
        assertEquals("changed in PLM", read.get(1).getAttributeValue("description"));
    }

    @Test
    public void getOptions() throws Exception
    {
        String[] numbers = createTwo("options");
        List<PlmObject> read = objects(parts(sSession, "get-options", "number=" + numbers[0], "number=" + numbers[1],
                "number=" + number("none")));
        assertEquals("true", read.get(0).getOptionValue("internal.found"));
        assertEquals("true", read.get(1).getOptionValue("internal.found"));
        assertEquals("false", read.get(2).getOptionValue("internal.found"));
    }

    @Test
    public void update() throws Exception
    {
        String[] numbers = createTwo("before");
        parts(sSession, "update", "number=" + numbers[0] + ";description=after 1", "number=" + numbers[1] + ";description=after 2");
        assertEquals("after 1", description(numbers[0]));
        assertEquals("after 2", description(numbers[1]));
    }

    @Test
    public void delete() throws Exception
    {
        String[] numbers = createTwo("deleted");
        parts(sSession, "delete", "number=" + numbers[0], "number=" + numbers[1]);
        assertNull(stored(numbers[0]));
        assertNull(stored(numbers[1]));
    }
}
