/*
 * Stand-in for the maker's file server (the file manager at <fs-url host>/Filemgr/): the servlets that
 * com.jalvono.plmapi.fm.WebFmClient, the webfs client stand-in and the PLM server stand-in call. Files are
 * kept on disk, each under its numeric id.
 */
package com.jalvono.webfs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Serves /Filemgr/CheckInServlet (POST the content, gzip-compressed if header AgileCompression is true;
 * answers headers "Exception: Success" and "FILE-ID"), /Filemgr/CheckOutServlet (POST with fileID; answers
 * the content as it is) and /Filemgr/PingServlet (HTTP 200). A failure answers "Exception: Failure" and the
 * body <code>&lt;message&gt;FileServer:URL-encoded text&lt;/message&gt;</code>. Users' fs-url:
 * <code>http://127.0.0.1:&lt;port&gt;/Filemgr/services/FileServer</code>.
 * Start: <code>mvn -pl stubs/servers exec:java -Dexec.mainClass=com.jalvono.webfs.server.FileServer
 * [-Dfile.server.port=8090]</code>
 */
public class FileServer
{
    private final HttpServer mServer;

    /** where the files are kept */
    private final Path mDir;

    private final AtomicInteger mIds = new AtomicInteger();

    /** Listens on the loopback port (0: any free one) and keeps the files in a new temporary folder. */
    public FileServer(int port) throws IOException
    {
        mDir = Files.createTempDirectory("filemgr");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        mServer.createContext("/Filemgr/CheckInServlet", this::checkIn);
        mServer.createContext("/Filemgr/CheckOutServlet", this::checkOut);
        mServer.createContext("/Filemgr/PingServlet", e -> answer(e, HttpURLConnection.HTTP_OK, null, null));
        mServer.start();
    }

    public static void main(String[] args) throws IOException
    {
        FileServer server = new FileServer(Integer.getInteger("file.server.port", 8090));
        System.out.println("File server at http://127.0.0.1:" + server.getPort()
                + "/Filemgr/services/FileServer, files in " + server.mDir);
    }

    public int getPort()
    {
        return mServer.getAddress().getPort();
    }

    public void close()
    {
        mServer.stop(0);
    }

    /** Stores the body under a new id (opcode=recheckin: under fileid). */
    private void checkIn(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        String id = "recheckin".equals(query.get("opcode")) ? query.get("fileid") : String.valueOf(mIds.incrementAndGet());
        try
        {
            if (file(id) == null)
            {
                throw new IOException("no file id " + id);
            }
            InputStream in = exchange.getRequestBody();
            if ("true".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("AgileCompression")))
            {
                in = new GZIPInputStream(in);
            }
            Files.copy(in, file(id), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, null, "Check-in of " + query.get("filename") + " failed: " + e);
            return;
        }
        answer(exchange, HttpURLConnection.HTTP_OK, id, null);
    }

    private void checkOut(HttpExchange exchange) throws IOException
    {
        String id = query(exchange).get("fileID");
        if (file(id) == null || !Files.isRegularFile(file(id)))
        {
            answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, null, "No file with id " + id);
            return;
        }
        exchange.getResponseHeaders().set("Exception", "Success");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, Files.size(file(id)));
        try (OutputStream out = exchange.getResponseBody())
        {
            Files.copy(file(id), out);
        }
    }

    /** the file of an id, or null: ids are numbers */
    private Path file(String id)
    {
        return id != null && id.matches("\\d+") ? mDir.resolve(id) : null;
    }

    /** Answers "Exception: Success" and the file id, or "Exception: Failure" and the message. */
    private static void answer(HttpExchange exchange, int status, String fileId, String failure) throws IOException
    {
        exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
        exchange.getResponseHeaders().set("Exception", failure == null ? "Success" : "Failure");
        if (fileId != null)
        {
            exchange.getResponseHeaders().set("FILE-ID", fileId);
        }
        byte[] body = failure == null ? new byte[0] : ("<message>FileServer:"
                + URLEncoder.encode(failure, StandardCharsets.UTF_8) + "</message>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            String[] nv = pair.split("=", 2);
            query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
                    nv.length < 2 ? "" : URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
        }
        return query;
    }
}
