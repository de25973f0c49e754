/*
 * Stand-in for the maker's shared library (com.jalvono.share): file checksums and writing.
 */
package com.jalvono.share.io;

import com.jalvono.share.net.URLHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHelper
{
    private FileHelper()
    {
    }

    /**
     * The MD5 digest of a file's bytes, as 32 lower-case hex digits. The file is looked up as a
     * file path, then as a class-path resource (so "/plm-api.xml" also finds it in a jar).
     * @throws FileNotFoundException when neither exists
     */
    public static String getChecksum(String fileName) throws IOException, NoSuchAlgorithmException
    {
        URL url = URLHelper.search(fileName);
        if (null == url)
        {
            throw new FileNotFoundException(fileName);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = url.openStream();
        try
        {
            StreamHelper.copy(in, bytes);
        }
        finally
        {
            in.close();
        }
        StringBuilder result = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray()))
        {
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }

    /** Writes content as UTF-8 to folder/fileName, creating the folder if needed. */
    public static void writeString(String folder, String fileName, String content)
        throws IOException
    {
        File dir = new File(folder);
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        try
        {
            writer.write(content);
        }
        finally
        {
            writer.close();
        }
    }
}
