/*
 * Runs the upload, download, check-in and check-out jobs against an in-process file server. For
 * each parameter row the session uses either the web service served by an embedded Jetty or the
 * DEBUG protocol, under one of two server versions. Class setup starts the file server, publishes
 * its URL in a system property and starts the web app. Each test opens its own session, with the
 * server-version property set only while it opens, and closes it afterwards. Test files hold
 * random bytes written to temporary folders, and every download must reproduce the input bytes
 * exactly in a separate output folder.
 */
package com.jalvono.plmapi.service.ws;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.fm.FmClient;
import com.jalvono.plmapi.fm.FmClientFactory;
import com.jalvono.plmapi.fm.IfsFmClient;
import com.jalvono.plmapi.fm.WebFmClient;
import com.jalvono.webfs.server.FileServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * File jobs over WEB_SERVICE (the war in an embedded Jetty) and DEBUG, with the file-server stand-in,
 * through WebFmClient (server version 9.2.1) and IfsFmClient (9.2.2.1).
 */
@RunWith(Parameterized.class)
public class FileTransferTest
{
    /**
     * This system property names the file server endpoint that sessions use. It is set in start()
     * and cleared in stop(), so it never outlives this class.
     */
    private static final String FS_URL = "agile.plmapisdk.fileserver.FileServer";
    private static FileServer sFiles;
    private static Server sServer;

    @Parameters(name = "{0} {1}")
    public static Object[][] parameters()
    {
        // The four rows are every pairing of the two protocols with the two versions. Each test
        // runs once per row, labelled by protocol and version.
        return new Object[][] {{"WEB_SERVICE", "9.2.1"}, {"WEB_SERVICE", "9.2.2.1"}, {"DEBUG", "9.2.1"}, {"DEBUG", "9.2.2.1"}};
    }

    @Parameter(0)
    public String mProtocol;
    @Parameter(1)
    public String mVersion;
    /**
     * JUnit creates a new temporary folder for each test run and deletes it afterwards, so the
     * rows never share files.
     */
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private PlmSession mSession;

    @BeforeClass
    public static void start() throws Exception
    {
        // The file server is built with port 0, and the port it reports is put into the URL below.
        sFiles = new FileServer(0);
        System.setProperty(FS_URL, "http://127.0.0.1:" + sFiles.getPort() + "/Filemgr/services/FileServer");
        sServer = WebServiceSessionTest.serve(WebServiceSessionTest.webapp("/plmapi"));
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // The web server is stopped before the file server, and the property is cleared last.
        sServer.stop();
        sFiles.close();
        System.clearProperty(FS_URL);
    }

    @Before
    public void open() throws Exception
    {
        // DEBUG takes a fixed URL that this class does not serve. WEB_SERVICE takes the Jetty base
        // plus the web app's services path.
        String url = "DEBUG".equals(mProtocol) ? "http://localhost/plm" : WebServiceSessionTest.base(sServer) + "/plmapi/services";
        // The version property only has to exist while open() runs. The finally block clears it
        // even when open fails, so it cannot leak into the next parameter row.
        System.setProperty("agile.plmapisdk.server.version", mVersion);
        try {
            mSession = PlmFactory.getSession();
            mSession.open(WebServiceSessionTest.params(mProtocol, url, "agile.plmapi.sdk", "admin", "admin"));
        } finally {
            System.clearProperty("agile.plmapisdk.server.version");
        }
    }

    @After
    public void close() throws Exception
    {
        mSession.close();
    }

    private PlmResponse execute(String operation, PlmRequest request, boolean success) throws Exception
    {
        PlmResponse response = mSession.execute(operation, request);
        // The expected outcome is compared both ways, so calls that should fail are checked as
        // well. The status text becomes the failure message.
        assertEquals(response.getStatus().toString(), success, response.getStatus().isSuccess());
        return response;
    }

    /** A file object for folder/name, whose content (random bytes) is written when it is given. */
    private static PlmObject file(File folder, String name, byte[] content) throws Exception
    {
        // With null content no file is written, which the missing-file test relies on. Otherwise
        // the array is filled in place, and its length sets the file size.
        if (content != null) {
            new Random().nextBytes(content);
            Files.write(new File(folder, name).toPath(), content);
        }
        // The object carries only the folder and the name. Upload adds file-id, and download reads
        // the path to know where to write.
        PlmObject file = PlmFactory.createObject("file");
        file.setAttributeValue("file-path", folder.getPath());
        file.setAttributeValue("file-name", name);
        return file;
    }

    private static void assertSameContent(File folder, File other, String name) throws Exception
    {
        assertArrayEquals(name, Files.readAllBytes(new File(folder, name).toPath()), Files.readAllBytes(new File(other, name).toPath()));
    }

    @Test
    public void uploadAndDownloadTwoFiles() throws Exception
    {
        // Four rounds cover every combination of the two flags. i = 0 is plain top-level, 1 is
        // compressed top-level, 2 is plain with recurse, and 3 is compressed with recurse.
        for (int i = 0; i < 4; i++) {
            // Each round gets new folders, so an output file from an earlier round cannot make a
            // comparison pass.
            File in = mDir.newFolder(), out = mDir.newFolder();
            PlmRequest request = PlmFactory.createRequest();
            request.getHeader().setParameter("compress-files", String.valueOf(i % 2 == 1));
            request.getHeader().setParameter("recurse", String.valueOf(i > 1));
            // recurse: the files hang below a document; otherwise they are the request's objects
            PlmObject document = PlmFactory.createObject("document");
            PlmObject[] files = {file(in, "a.txt", new byte[100]), file(in, "b.bin", new byte[50000])};
            for (PlmObject file : files) {
                if (i > 1) {
                    document.createRelation("document-file-relation", file);
                } else {
                    request.getData().addObject(file);
                }
            }
            if (i > 1) {
                request.getData().addObject(document);
            }
            execute("upload-files", request, true);
            // Upload must have assigned each file an id. The path is then switched to out, so the
            // same request downloads into the other folder.
            for (PlmObject file : files) {
                assertNotNull(file.getAttributeValue("file-id"));
                file.setAttributeValue("file-path", out.getPath());
            }
            execute("download-files", request, true);
            assertSameContent(in, out, "a.txt");
            assertSameContent(in, out, "b.bin");
        }
    }

    private static PlmRequest request(PlmObject object)
    {
        PlmRequest request = PlmFactory.createRequest();
        request.getData().addObject(object);
        return request;
    }

    private PlmObject first(String operation, PlmRequest request) throws Exception
    {
        // The first object of a successful response is returned. If the response holds no objects,
        // the iterator's next() throws.
        return (PlmObject) execute(operation, request, true).getData().getObjects().iterator().next();
    }

    /** @return a check-in request: a new document with a file relation to folder/name */
    private PlmRequest checkIn(File folder, String name, byte[] content) throws Exception
    {
        // A document is created only to get a server-assigned number. A new object carrying just
        // that number then holds the file relation for check-in.
        String number = first("document.create", request(PlmFactory.createObject("document"))).getAttributeValue("number");
        PlmObject document = PlmFactory.createObject("document");
        document.setAttributeValue("number", number);
        // The file name is set on the relation as well as on the file object it wraps.
        document.createRelation("document-file-relation", file(folder, name, content)).setAttributeValue("file-name", name);
        return request(document);
    }

    @Test
    public void checkInThenCheckOut() throws Exception
    {
        File in = mDir.newFolder(), out = mDir.newFolder();
        PlmRequest request = checkIn(in, "drawing.pdf", new byte[3000]);
        execute("check-in", request, true);
        PlmObject document = PlmFactory.createObject("document");
        // A bare document with only the number is sent to get-files, which returns it with its
        // file relations.
        document.setAttributeValue("number", ((PlmObject) request.getData().getObjects().iterator().next()).getAttributeValue("number"));
        document = first("document.get-files", request(document));
        PlmRelation attachment = (PlmRelation) document.getRelations().iterator().next();
        assertEquals("drawing.pdf", attachment.getAttributeValue("file-name"));
        // The returned relation's path is redirected to out, which is where check-out writes the
        // file.
        attachment.setAttributeValue("file-path", out.getPath());
        // request is replaced by the get-files document, so the later locate-files call queries
        // that same document.
        execute("check-out", request = request(document), true);
        assertSameContent(in, out, "drawing.pdf");
        attachment = (PlmRelation) first("document.locate-files", request).getRelations().iterator().next();
        // After check-out, locate-files must mark the attachment with the internal.checked-out
        // option.
        assertEquals("true", attachment.getOptionValue("internal.checked-out"));
    }

    @Test
    public void pingThroughTheClientOfTheServerVersion() throws Exception
    {
        FmClient client = FmClientFactory.getInstance(mSession);
        // Version 9.2.1 must yield WebFmClient and every other version IfsFmClient, and the chosen
        // client must answer a ping.
        assertEquals("9.2.1".equals(mVersion) ? WebFmClient.class : IfsFmClient.class, client.getClass());
        assertTrue(client.ping());
    }

    @Test
    public void missingLocalFileGivesErrorStatus() throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        // No content is given, so nothing exists at the path. Upload must fail with errors rather
        // than throw.
        request.getData().addObject(file(mDir.getRoot(), "missing.txt", null));
        assertTrue(execute("upload-files", request, false).getStatus().hasErrors());
        // Check-in of a missing file must fail too, and its error list must name the failed
        // upload.
        String errors = execute("check-in", checkIn(mDir.getRoot(), "missing.txt", null), false).getStatus().getErrors().toString();
        assertTrue(errors, errors.contains("Unable to open file for upload"));
    }

    @Test
    public void topLevelDownloadRecordsTheFile() throws Exception
    {
        File in = mDir.newFolder(), out = mDir.newFolder();
        PlmObject file = file(in, "c.txt", new byte[300]);
        execute("upload-files", request(file), true);
        file.setAttributeValue("file-path", out.getPath());
        execute("download-files", request(file), true);
        // A top-level download records the absolute path of the written file in the object's
        // "file" option.
        assertEquals(new File(out, "c.txt").getAbsolutePath(), file.getOptionValue("file"));
        assertSameContent(in, out, "c.txt");
    }

    @Test
    public void uploadKeepsTheIdOfAFileAlreadyInTheRequest() throws Exception
    {
        File in = mDir.newFolder();
        PlmObject file = file(in, "d.txt", new byte[300]);
        execute("upload-files", request(file), true);
        String id = file.getAttributeValue("file-id");
        assertNotNull(id);
        PlmObject document = PlmFactory.createObject("document");
        PlmRelation relation = document.createRelation("document-file-relation", file);
        PlmRequest request = request(document);
        // The same file object is both the target of the relation and a top-level object. The
        // relation must keep the id from the first upload, not get a new one.
        request.getData().addObject(file);
        execute("upload-files", request, true);
        assertEquals(id, relation.getAttributeValue("file-id"));
    }
}
