/*
 * Performs file transfers through an iFS ContentService, which is opened in the constructor with
 * the session's user name and password. If the connection fails, construction throws a
 * PlmException, so no client exists for that session. Downloads check out a server id into the
 * file named by path and name, and uploads check in the file at that location and return the id
 * the service assigns.
 */
package com.jalvono.plmapi.fm;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.share.trace.Logger;
import com.jalvono.webfs.client.ContentService;
import com.jalvono.webfs.client.IFSLocator;
import com.jalvono.webfs.components.common.RepositoryException;
import com.jalvono.webfs.components.security.client.UserPasswordToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * IFS client
 */
public class IfsFmClient extends AbstractFmClient
{
    /** content service */
    private ContentService mContentService;
    
    IfsFmClient(PlmSession session, Logger logger) 
        throws PlmException
    {
        super(session, logger);
        try
        {
            mContentService = IFSLocator.getConnection(getUrl(), 
                    new UserPasswordToken(getUserName(), getPassword()));
        }
        catch (RepositoryException e)
        {
            throw new PlmException("Unable to get connection to iFS: " + 
                    e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.jalvono.plmapi.fm.AbstractFmClient#downloadFile(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    protected File downloadFile(String vault, String filePath, String fileName, 
            String fileId, boolean compress) throws PlmException
    {
        File file = new File(filePath, fileName);
        try
        {
            // The vault argument is not passed on; an empty string is given to checkOut, and the
            // file named by path and name is the target.
            mContentService.checkOut("", fileId, file, false, compress);
        }
        catch (RepositoryException e)
        {
            throw new PlmException("Unable to download file: " + fileName, e);
        }
        return file;
    }

    /**
     * upload file
     * 
     * @param vault the vault id
     * @param filePath the path
     * @param fileName the file name
     * @param is the file stream
     * @param compress if the file should be compressed or not
     * @return the file id
     */
    protected String uploadFile(String vault, String filePath, String fileName,
            InputStream is, boolean compress) throws PlmException
    {
        File file = new File(filePath, fileName);
        try
        {
            // The upload reads from the File built from path and name rather than from the stream.
            // The stream is still closed in the finally block, so callers must not use it
            // afterwards.
            return mContentService.checkIn("", file, compress);
        }
        catch (RepositoryException e)
        {
            throw new PlmException("Unable to upload file: " + fileName, e);
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }
    }

}
