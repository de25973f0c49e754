/*
 * Exercises asynchronous execution on the shared session sSession, always checking the created
 * parts against the store. executeAsynch hands back a future whose getResult yields the response,
 * and a listener set on that future must get the very same response object. Polling execute mode
 * must still give an ordinary parts("create") call its created part. Listener mode makes getResult
 * return only an acknowledgment, while the full response XML is posted to a local HTTP server.
 * Every test that switches a session mode switches it back in a finally block, so the following
 * tests run in the default mode.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmFutureResponse;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmResponseListener;
import com.jalvono.plmapi.api.impl.PlmResponseHelper;
import com.jalvono.share.xml.XmlDocument;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Asynchronous execution through the queue and Bootstrap's workers: polling and listener modes. */
public class AsyncJobsTest extends Sessions
{
    private static PlmFutureResponse asynch(String operation, String number) throws Exception
    {
        // Each queued job creates one part with the given number and the description "async",
        // which created() later looks for in the store.
        return sSession.executeAsynch(operation, request("", object("part", "number=" + number + ";description=async")));
    }

    private static String created(PlmResponse response) throws Exception
    {
        // The status text is the assertion message, so a failed job shows its errors in the test
        // report.
        assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
        assertEquals("async", description(PART, numberOf(response)));
        // Returns the number taken from the response, so callers can compare it with the number
        // they queued.
        return numberOf(response);
    }

    private static String numberOf(PlmResponse response) throws Exception
    {
        // Reads the first answered object only, so a response with no objects fails here.
        return objects(response).get(0).getAttributeValue("number");
    }

    @Test
    public void executeAsynchPolling() throws Exception
    {
        String[] numbers = { number("A"), number("A") };
        PlmFutureResponse first = asynch("part.create", numbers[0]);
        PlmFutureResponse second = asynch("part.create", numbers[1]);
        final BlockingQueue<PlmResponse> heard = new LinkedBlockingQueue<PlmResponse>();
        // The listener is set only after the job is queued, so the job may have finished already;
        // the test still expects the listener to be called.
        second.setListener(new PlmResponseListener() {
            public void finished(PlmResponse response)
            {
                heard.add(response);
            }
        });
        assertEquals(numbers[0], created((PlmResponse) first.getResult()));
        assertEquals(numbers[1], created((PlmResponse) second.getResult()));
        // poll waits up to 30 seconds and returns null on timeout, which then fails assertSame;
        // assertSame requires the identical object, not an equal copy.
        assertSame(second.getResult(), heard.poll(30, TimeUnit.SECONDS));
    }

    @Test
    public void executeInPollingMode() throws Exception
    {
        String number = number("E");
        // Polling mode is switched on around an ordinary execute; the finally block switches it
        // off even when the assertion fails.
        sSession.setExecuteModePolling(true);
        try {
            assertEquals(number, numberOf(parts("create", "number=" + number + ";description=async")));
        } finally {
            sSession.setExecuteModePolling(false);
        }
        // The store is checked after the mode is reset, so this read runs in the default mode.
        assertEquals("async", description(PART, number));
    }

    @Test
    public void failureComesThroughTheQueue() throws Exception
    {
        // a snapshot needs two objects or more
        PlmResponse response = (PlmResponse) asynch("part.create-snapshot", number("F")).getResult();
        // The failure reaches the caller as a response whose status holds fatals, not as an
        // exception from getResult.
        assertTrue(response.getStatus().toString(), response.getStatus().hasFatals());
    }

    @Test
    public void listenerMode() throws Exception
    {
        final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port, which is read back at 220 to build the listener
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                // readAllBytes needs Java 9 or later; a length of -1 in sendResponseHeaders sends
                // the 200 with no body.
                String xml = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                // The body is queued only after the exchange is closed, so the test thread picks
                // it up from posted.
                posted.add(xml);
            }
        });
        server.start();
        String number = number("L");
        try {
            sSession.setExecuteAsynchModeListener("http://127.0.0.1:" + server.getAddress().getPort() + "/done");
            // In listener mode getResult gives only an acknowledgment: success, a job-id header
            // and no objects.
            PlmResponse ack = (PlmResponse) asynch("part.create", number).getResult();
            assertTrue(ack.getStatus().isSuccess());
            assertNotNull(ack.getHeader().getParameterValue("job-id"));
            assertTrue(ack.getData().getObjects().isEmpty());
            // The real response arrives as the posted XML; it is unmarshalled and checked the same
            // way as in polling.
            String xml = posted.poll(30, TimeUnit.SECONDS);
            assertNotNull(xml);
            assertEquals(number, created(PlmResponseHelper.unmarshal(new XmlDocument(xml))));
        } finally {
            sSession.setExecuteAsynchModeListener(null);
            // The server is stopped with no delay after the listener URL is cleared.
            server.stop(0);
        }
    }

    /** Polling execute mode with a listener set: execute must not bounce between execute and executeAsynch. */
    @Test(timeout = 60000)
    public void executeInPollingModeWithListener() throws Exception
    {
        String number = number("PL");
        sSession.setExecuteModePolling(true);
        // Port 9 is only a placeholder address; the 60-second timeout on the test turns an endless
        // loop between the two modes into a failure.
        sSession.setExecuteAsynchModeListener("http://127.0.0.1:9/unused");
        try {
            assertEquals(number, numberOf(parts("create", "number=" + number + ";description=async")));
        } finally {
            sSession.setExecuteAsynchModeListener(null);
            sSession.setExecuteModePolling(false);
        }
        assertEquals("async", description(PART, number));
    }
}
