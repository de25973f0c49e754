/*
 * Stand-in for the maker's file-server client library (com.jalvono.webfs): checks files in and out
 * over HTTP with the file server's CheckInServlet and CheckOutServlet (the protocol that
 * com.jalvono.plmapi.fm.WebFmClient speaks): Basic authentication, gzip-compressed check-in body
 * when asked, answer header "Exception: Success" and, on check-in, "FILE-ID".
 */
package com.jalvono.webfs.client;

import com.jalvono.share.io.StreamHelper;
import com.jalvono.share.lang.Encoding;
import com.jalvono.webfs.components.common.RepositoryException;
import com.jalvono.webfs.components.security.client.UserPasswordToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class ContentService
{
    /** servlet base: scheme://host:port/first-path-segment/ */
    private final String mBase;

    private final String mBasicAuth;

    private final String mEncoding = Encoding.getInstance().getEncoding();

    ContentService(String url, UserPasswordToken token) throws RepositoryException
    {
        String[] s = url == null ? new String[0] : url.split("/+");
        if (s.length < 3 || !s[0].startsWith("http"))
        {
            throw new RepositoryException("Not a file server URL: " + url);
        }
        mBase = s[0] + "//" + s[1] + "/" + s[2] + "/";
        try
        {
            mBasicAuth = "Basic " + Base64.getEncoder().encodeToString(
                    (token.getUser() + ":" + token.getPassword()).getBytes(mEncoding));
        }
        catch (IOException e)
        {
            throw new RepositoryException("Unable to encode the credentials: " + e.getMessage(), e);
        }
    }

    /**
     * Checks a file in.
     *
     * @param vault the vault
     * @param source the file to send; its name is the file name on the server
     * @param compress if the content is sent gzip-compressed
     * @return the file id that the server gave
     * @throws RepositoryException if the file can't be read or the server refuses it
     */
    public String checkIn(String vault, File source, boolean compress) throws RepositoryException
    {
        HttpURLConnection con = open("CheckInServlet?vault=" + encode(vault) + "&filename="
                + encode(source.getName()) + "&opcode=checkin");
        con.setRequestProperty("Content-Type", "application/octet-stream");
        con.setRequestProperty("AgileCompression", String.valueOf(compress));
        con.setChunkedStreamingMode(16384);
        try (InputStream in = new FileInputStream(source))
        {
            OutputStream out = con.getOutputStream();
            if (compress)
            {
                out = new GZIPOutputStream(out);
            }
            StreamHelper.copy(in, out);
            out.close();
            check(con);
            String fileId = con.getHeaderField("FILE-ID");
            if (fileId == null)
            {
                throw new RepositoryException("The file server gave no file id for " + source.getName());
            }
            return fileId;
        }
        catch (IOException e)
        {
            throw new RepositoryException("Unable to check in " + source + ": " + e, e);
        }
        finally
        {
            con.disconnect();
        }
    }

    /**
     * Checks a file out into target; the server sends the content as it is (not compressed).
     *
     * @param vault the vault
     * @param fileId the file id
     * @param target the file to write
     * @param flag unused
     * @param compress unused: the check-out answer is never compressed
     * @throws RepositoryException if the server refuses or the file can't be written
     */
    public void checkOut(String vault, String fileId, File target, boolean flag, boolean compress)
            throws RepositoryException
    {
        HttpURLConnection con = open("CheckOutServlet?vault=" + encode(vault) + "&fileID=" + encode(fileId)
                + "&opcode=checkoutSingleFile");
        try
        {
            con.getOutputStream().close();
            check(con);
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(target))
            {
                StreamHelper.copy(in, out);
            }
        }
        catch (IOException e)
        {
            throw new RepositoryException("Unable to check out file " + fileId + " to " + target + ": " + e, e);
        }
        finally
        {
            con.disconnect();
        }
    }

    private HttpURLConnection open(String servletAndQuery) throws RepositoryException
    {
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(mBase + servletAndQuery).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Cookie", "SMCHALLENGE=YES");
            con.setRequestProperty("Authorization", mBasicAuth);
            return con;
        }
        catch (IOException e)
        {
            throw new RepositoryException("Unable to connect to the file server " + mBase + ": " + e, e);
        }
    }

    /** fails unless the answer is HTTP 200 with "Exception: Success" */
    private void check(HttpURLConnection con) throws IOException, RepositoryException
    {
        int status = con.getResponseCode();
        String result = con.getHeaderField("Exception");
        if (status == HttpURLConnection.HTTP_OK && result != null && result.trim().equalsIgnoreCase("Success"))
        {
            return;
        }
        InputStream err = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (err != null)
        {
            try (InputStream in = err)
            {
                StreamHelper.copy(in, body);
            }
        }
        String text = body.toString(mEncoding);
        int begin = text.indexOf("<message>");
        int end = text.indexOf("</message>");
        String message = "HTTP " + status + (result == null ? " without an Exception header" : " " + result);
        if (begin != -1 && end > begin)
        {
            String m = text.substring(begin + "<message>".length(), end);
            message += ": " + URLDecoder.decode(m.substring(m.lastIndexOf(':') + 1), mEncoding);
        }
        throw new RepositoryException("File server " + mBase + " refused the request: " + message);
    }

    private String encode(String value) throws RepositoryException
    {
        try
        {
            return URLEncoder.encode(value == null ? "" : value, mEncoding);
        }
        catch (IOException e)
        {
            throw new RepositoryException("Unable to encode " + value + ": " + e.getMessage(), e);
        }
    }
}
