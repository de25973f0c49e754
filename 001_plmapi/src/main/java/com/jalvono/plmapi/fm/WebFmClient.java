package com.jalvono.plmapi.fm;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.util.BlowFishEncrypter;
import com.jalvono.share.io.StreamHelper;
import com.jalvono.share.lang.Encoding;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 *  The WebFmClient is file manager client which is used by the File Manager to
 *  transfer the files from and to the Agile Web Server.
 * 
 */
public class WebFmClient extends AbstractFmClient
{
    /**
     * Logger
     */
    private static final Logger LOGGER = Trace.getLogger(WebFmClient.class);
    /**
     * The AUTH_TYPE refers to basic authnetication.
     */
    private static final String AUTH_TYPE = "BASIC_AUTHENTICATION";

    /**
     * The delimiter defined for string encoding.
     */
    public static final String ENCODING_DELIMITER = ":";

    // Encoding type
    private String mEncoding;
    
    /**
     * The WebFmClient gives the implementation of the given FileManager's APIs.
     * This class uploads/downloads the files from and to the FileServer using
     * the Webservice call.
     * 
     * @param theSession
     *            the PLM session object.
     * @param logger
     *            the Logger object for logging the information
     * @throws PlmException
     *             <em>if the client cannot be created for the session.</em>
     */
    WebFmClient(PlmSession theSession, Logger logger) throws PlmException
    {
        super(theSession, logger);
        mEncoding = Encoding.getInstance().getEncoding();
    }

    /**
     * Upload the file by invoking the webservice.
     * 
     * @param vault
     *            the vault path where the file should be uploaded.
     * @param filePath
     *            the file path of a file.
     * @param fileName
     *            the name of the file after upload.
     * @param inputStream
     *            the input stream with the content to upload.
     * @param isCompressionOn
     *            the boolean flag to turn on the compression for import of file.
     * @return the unique file identifier.
     * @throws PlmException
     *             <em>in case of errors during the upload.</em>
     */
    protected String uploadFile(String vault, String filePath, String fileName, InputStream inputStream,
            boolean isCompressionOn) throws PlmException
    {
        return checkIn(vault, fileName, null, inputStream,
                this.getEncryptedAuthToken(this.getUserName(), this.getPassword()), this.getBasicAuth(this.getUserName(),
                        this.getPassword()), isCompressionOn);
    }

    /**
     * Download the file by invoking the webservice.
     * 
     * @param vault
     *            the vault path from where the file should be downloaded.
     * @param filePath
     *            the file path where the file should be downloaded.
     * @param fileName
     *            the name of the file after downloading.
     * @param fileId
     *            the unique file identifier of the file to be downloaded.
     * @param isCompressionOn
     *            the boolean flag to turn on the compression for export of file.
     * @return the downloaded file.
     * @throws PlmException
     *             <em>in case of errors during the download.</em>
     */
    protected File downloadFile(String vault, String filePath, String fileName, String fileId, boolean isCompressionOn)
            throws PlmException
    {
        // Start the download.
        OutputStream fos = null;
        InputStream is = null;
        File file = new File(filePath, fileName);
        /*
         * Open the output stream for the downloaded file location, then
         * initiate the Http post call for the file download and copy the
         * contents from the http input stream to the file.
         */
        try
        {
            if (file.exists())
            {
                file.delete();
            }
            fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException ex)
        {
            throw new PlmException("Unable to open output file: " 
                    +file.getAbsolutePath(), ex);
        }

        try
        {
            is = checkOut("", fileId);
        }
        catch (PlmException ex)
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                // ignored
            }
            file.delete();
            throw ex;
        }
        try
        {
            StreamHelper.copy(is, fos);
        }
        catch (IllegalArgumentException ex)
        {
            throw new PlmException("Invalid stream", ex);
        }
        catch (IOException ex)
        {
            throw new PlmException("Copying between streams failed", ex);
        }
        finally
        {
            try
            {
                fos.close();
                is.close();
            }
            catch (Exception ex)
            {
                this.getLogger().error(
                        "Exception while trying to close the streams. Error is: " + ex.getMessage(),
                        ex);
            }
        }

        return file;
    }

    /**
     * Initiates the checkin the file by invoking the webservice.
     * 
     * @param vault
     *            the vault path where the file should be uploaded.
     * @param fileName
     *            the name of the file after upload.
     * @param fileId
     *            the optional unique file identifier; when set, the file is
     *            re-checked in.
     * @param inputStream
     *            the input stream with the content to upload.
     * @param encryptedAuthToken
     *            the encrypted token string if required.
     * @param basicAuth
     *            the basic authorization header value if required.
     * @param agileCompressionEnabled
     *            the boolean flag to turn on the compression for import of file.
     * @return the unique file identifier is returned.
     * @throws PlmException
     *             <em>in case of errors during the upload.</em>
     */
    private String checkIn(String vault, String fileName, String fileId, InputStream inputStream,
            String encryptedAuthToken, String basicAuth, boolean agileCompressionEnabled)
            throws PlmException
    {
        String fileID = fileId;
        PostMethod httpPost = null;
        try
        {
            // If stream is null, throw an exception
            if (null == inputStream)
            {
                throw new PlmException("Cannot upload file. InputStream is null.");
            }

            // Now there is a stream. Post to the Server
            httpPost = postCheckInRequest(encryptedAuthToken, basicAuth, vault, fileName, fileId,
                    inputStream, 0, agileCompressionEnabled);

            // Now, verify the Response
            Header exceptionHeader = httpPost.getResponseHeader("Exception");
            // Without this header the file server did not answer as expected
            if (null == exceptionHeader)
            {
                throw new PlmException(
                        "There was an error when attempting to connect to the FileServer. The service is not responding correctly.");
            }
            String successFailure = exceptionHeader.getValue();
            // Check the value for failure
            if (!successFailure.trim().equalsIgnoreCase("Success"))
            {
                // Extract the message from the server
                String message = extractMessageFromResponse(httpPost, "<message>", "</message>");
                throw new PlmException(message);
            }
            // Now, get the file-id
            Header headerObj = httpPost.getResponseHeader("FILE-ID");
            if (null != headerObj)
            {
                fileID = headerObj.getValue();
            }
        }
        finally
        {
            if (httpPost != null)
            {
                httpPost.releaseConnection();
            }
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }
        return fileID;
    }

    /**
     * This method perform the http get call to the fileserver and checks if the
     * webservice endpoint is responding or not. By passing '/PingServlet' in
     * the FileServer url, it gives the response with appropriate WebService
     * Information.
     * 
     * @return status code returned from the webservice.
     * @throws PlmException
     *             <em>if the file Server is not responding.</em>
     * @see PlmException
     */
    public int pingFileManager(String webServiceUrl) throws PlmException 
    {
        int statusCode = 0;
        // Split the URL to create ping URL
        
        int pos = webServiceUrl.lastIndexOf('/');
        String urlPrefix = webServiceUrl.substring(0, pos);
        
        pos = urlPrefix.lastIndexOf('/');
        String pingServletURL = urlPrefix.substring(0, pos);
        
        String servletURL = pingServletURL +"/PingServlet";
        try
        {
            URL url;
            URLConnection conn;
            url = new URL(servletURL);
            conn = url.openConnection();
            statusCode = ((HttpURLConnection) conn).getResponseCode();
        }
        catch (Exception e)
        {
            throw new PlmException("FileServer configured for user '"
                    + this.getUserName() + "' is not responding.");
        }
        return statusCode;
    }

    /**
     * This method encodes the authentication string. The encoded string is then
     * encrypted using the Blowfish.
     * 
     * @param userName
     *            the user name of the user
     * @param password
     *            the password of the user
     * @return the encrypted token.
     */
    private String getEncryptedAuthToken(String userName, String password)
    {

        String encodeToken = AUTH_TYPE + ENCODING_DELIMITER + userName + ENCODING_DELIMITER
                + password;
        return BlowFishEncrypter.encrypt(encodeToken);
    }

    /**
     * This method extracts the message string present in the response of
     * webservice. The start string and end string are passed to get the
     * substring in between it.
     * 
     * @param httpPost
     *            the PostMethod object which will hold the http response.
     * @param startString
     *            the start string to identify the starting position of the
     *            substring.
     * @param endString
     *            the end string to identify the ending position of the
     *            substring.
     * @return the message string extracted from the response.
     * @throws PlmException
     *             <em>if unable decode or get the message.</em>
     * @see PlmException
     * @see java.io.IOException
     */
    private String extractMessageFromResponse(PostMethod httpPost, String startString,
            String endString) throws PlmException
    {
        String responseString = null;
        try
        {
            responseString = httpPost.getResponseBodyAsString();
        }
        catch (IOException e)
        {
            throw new PlmException("Unable to get response", e);
        }
        int beginIndex = responseString.indexOf(startString);
        int endIndex = responseString.indexOf(endString);
        String message = null;
        if (beginIndex != -1)
        {
            // Only the first message is used, and only the text after its
            // last ':' is kept.
            message = responseString.substring(beginIndex + startString.length(), endIndex);
            int end = message.lastIndexOf(':');
            if (end != -1)
            {
                message = message.substring(end + 1);
            }
        }
        else
        {
            message = "Could not get the exception message from the response";
        }

        try
        {
            return URLDecoder.decode(message, mEncoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new PlmException("Unable to decode", e);
        }
    }

    /**
     * This method create the check in request object. The URL for checkin is
     * constructed and post method is used to invoke the webservice for checkin.
     * 
     * @param encryptedAuthToken
     *            the encrypted token if required as part of request.
     * @param basicAuth
     *            the encrypted authentication string if required as part of
     *            request.
     * @param vaultPath
     *            the vault path where the file sould be uploaded.
     * @param fileName
     *            the file name as uploaded.
     * @param fileId
     *            the optional file id; when set, the file is re-checked in.
     * @param inputStream
     *            the input stream of a file.
     * @param fileLength
     *            the length of the file. It is an optional field.
     * @param agileCompressionEnabled
     *            whether the content is sent gzip compressed.
     * @return the checkin request object.
     * @throws PlmException
     *             <em>for any errors while checkin.</em>
     * @see PlmException
     */
    private PostMethod postCheckInRequest(String encryptedAuthToken, String basicAuth,
            String vaultPath, String fileName, String fileId, InputStream inputStream,
            long fileLength, boolean agileCompressionEnabled) throws PlmException
    {
        boolean bContentLengthNotSet = (fileLength <= 0);
        if (bContentLengthNotSet)
        {
            // If content length is not set, then assign it to -1
            // and HttpClient or the HTTP Server should take care of this
            fileLength = -1;
        }
        StringBuffer url = constructServletUrl(this.getUrl());
        url.append("CheckInServlet?");
        try
        {
            if (fileId != null) // recheckin of existing file
            {
                url.append("token=").append(URLEncoder.encode(encryptedAuthToken,mEncoding)).append("&");
                url.append("vault=").append(URLEncoder.encode(vaultPath, mEncoding)).append("&");
                url.append("filename=").append(URLEncoder.encode(fileName, mEncoding)).append("&");
                url.append("fileid=").append(URLEncoder.encode(fileId, mEncoding)).append("&");
                url.append("opcode=").append(URLEncoder.encode("recheckin", mEncoding));
            }
            else
            {
                url.append("token=").append(URLEncoder.encode(encryptedAuthToken, mEncoding)).append("&");
                url.append("vault=").append(URLEncoder.encode(vaultPath, mEncoding)).append("&");
                url.append("filename=").append(URLEncoder.encode(fileName, mEncoding)).append("&");
                url.append("opcode=").append(URLEncoder.encode("checkin", mEncoding));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new PlmException("Unable to encode URL.", e);
        }
        HttpClient checkInClient = null;
        PostMethod httpPost = null;
        checkInClient = new org.apache.commons.httpclient.HttpClient();

        httpPost = new PostMethod(url.toString());
        httpPost.setRequestHeader("Cookie", "SMCHALLENGE=YES");
        if (basicAuth != null)
        {
            httpPost.setRequestHeader("Authorization", basicAuth);
        }
        httpPost.setRequestHeader("Content-Type", "application/octet-stream");
        try
        {
            // inputStream
            if (agileCompressionEnabled)
            {
                httpPost.setRequestHeader("AgileCompression", "true");
                httpPost.setRequestEntity(new FileRequestEntity(inputStream, fileLength,
                        agileCompressionEnabled));
            }
            else
            {
                httpPost.setRequestHeader("AgileCompression", "false");
                httpPost.setRequestEntity(new FileRequestEntity(inputStream, fileLength,
                        agileCompressionEnabled));
            }

            checkInClient.executeMethod(httpPost);
        }
        catch (Exception e)
        {
            LOGGER.error(e);
            throw new PlmException( "Exception occured: " + e.toString());
        }

        return httpPost;
    }

    private InputStream getDecompressedStream(InputStream input) throws IOException
    {
        return new GZIPInputStream(new BufferedInputStream(input));
    }

    private InputStream handleCheckoutResponse(PostMethod httpPost, boolean agileCompressionEnabled)
            throws PlmException
    {
        InputStream is = null;
        Header exceptionHeader = httpPost.getResponseHeader("Exception");
        if (null == exceptionHeader)
        {
            throw new PlmException(
                    "There was an error when attempting to connect to the FileServer. The service is not responding correctly.");
        }
        String successFailure = exceptionHeader.getValue();
        // Check the value for failure
        if (!successFailure.trim().equalsIgnoreCase("Success"))
        {
            // Extract the message from the server
            String message = extractMessageFromResponse(httpPost, "<message>", "</message>");
            throw new PlmException(message);
        }
        try
        {
            if (agileCompressionEnabled)
            {
                InputStream zipIS = httpPost.getResponseBodyAsStream();
                is = getDecompressedStream(zipIS);
            }
            else
            {
                is = httpPost.getResponseBodyAsStream();
            }

        }
        catch (IOException e)
        {
            throw new PlmException("Unable to get response", e);
        }
        return is;
    }

    private InputStream checkOut(String vault, String fileId) throws PlmException
    {
        String fileServerUrl = this.getUrl();
        String encryptedAuthToken = this.getEncryptedAuthToken(this.getUserName(), this
                .getPassword());
        String basicAuth = this.getBasicAuth(this.getUserName(), this.getPassword());

        StringBuffer url = constructServletUrl(fileServerUrl);
        url.append("CheckOutServlet?");
        try
        {
            url.append("token=").append(URLEncoder.encode(encryptedAuthToken, mEncoding)).append("&");
            url.append("vault=").append(URLEncoder.encode(vault, mEncoding)).append("&");
            url.append("fileID=").append(URLEncoder.encode(fileId, mEncoding)).append("&");
            url.append("opcode=").append(URLEncoder.encode("checkoutSingleFile", mEncoding));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new PlmException("Unable to encode URL.", e);
        }
        HttpClient checkoutClient = null;
        PostMethod httpPost = null;
        checkoutClient = new org.apache.commons.httpclient.HttpClient();

        httpPost = new PostMethod(url.toString());
        httpPost.setRequestHeader("Cookie", "SMCHALLENGE=YES");
        httpPost.setRequestHeader("Authorization", basicAuth);
        try
        {
            checkoutClient.executeMethod(httpPost);
        }
        catch (HttpException e)
        {
            httpPost.releaseConnection();
            throw new PlmException("HTTP protocol error", e);
        }
        catch (IOException e)
        {
            httpPost.releaseConnection();
            throw new PlmException("HTTP transport error", e);
        }
        InputStream is = null;
        try
        {
            is = handleCheckoutResponse(httpPost, false);
        }
        catch (PlmException e)
        {
            httpPost.releaseConnection();
            throw e;
        }
        return is;
    }

    private StringBuffer constructServletUrl(String webServiceUrl)
    {
        StringBuffer sBuf = new StringBuffer();
        String[] s = split(webServiceUrl, "/");
        sBuf.append(s[0] + "//" + s[1] + "/" + s[2]).append("/");
        return sBuf;
    }

    private String[] split(String str, String delim)
    {
        if (null == str || null == delim)
        {
            return null;
        }
        StringTokenizer t = new StringTokenizer(str, delim);
        String[] values = new String[t.countTokens()];
        for (int i = 0; t.hasMoreTokens(); ++i)
        {
            values[i] = t.nextToken();
        }
        return values;
    }

    private String getBasicAuth(String username, String password)
    {
        String credential = "";
        try
        {
            String userpass = username + ":" + password;
            credential = java.util.Base64.getEncoder().encodeToString(userpass.getBytes(mEncoding));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "Basic " + credential;
    }

    /**
     * This is the helper class to make the request entity which is passed to
     * the post method for invoking the webservice with File content.
     * 
     */
    class FileRequestEntity implements RequestEntity
    {
        private static final int CHUNK_SIZE = 16384;
        // Instance variable
        private InputStream mInputStream = null;

        private long mContentLength;

        private boolean mCompressionEnabled = false;

        /**
         * This is a constructor for the object of FileRequestEntity type. Here
         * the passed input stream is assigned to member variable. This is being
         * used to write the content to request.
         */
        public FileRequestEntity(InputStream is, long contentLength, boolean compressionEnabled)
        {
            this.mInputStream = is;
            this.mContentLength = contentLength;
            this.mCompressionEnabled = compressionEnabled;
        }

        public boolean isRepeatable()
        {
            return false;
        }

        public String getContentType()
        {
            return "application/octet-stream";
        }

        /**
         * This method writes the file content to the passed output stream.
         * Before writing the information in the file, compression of the
         * stream is done if it is enable.
         * 
         * @see java.util.zip.GZIPOutputStream
         */
        public void writeRequest(OutputStream out) throws IOException
        {
            byte[] buffer = new byte[CHUNK_SIZE];
            int length = 0;
            if (mCompressionEnabled)
            {
                GZIPOutputStream gZipOS = null;
                try
                {
                    gZipOS = new GZIPOutputStream(out);
                    while ((length = this.mInputStream.read(buffer, 0, buffer.length)) != -1)
                    {
                        gZipOS.write(buffer, 0, length);
                    }
                }
                catch (IOException ex)
                {
                    throw ex;
                }
                finally
                {
                    if (gZipOS != null)
                    {
                        gZipOS.finish();
                        gZipOS.flush();
                        gZipOS.close();
                    }
                    out.flush();
                }
            }
            else
            {
                try 
                {
                    while ((length = this.mInputStream.read(buffer, 0, buffer.length)) != -1)
                    {
                        out.write(buffer, 0, length);
                    }
                }
                catch (IOException ex)
                {
                    throw ex;
                }
                finally
                {
                    out.flush();
                }
            }
        }

        public long getContentLength()
        {
            return this.mContentLength;
        }
    }

}
