/*
 * Moves files between local disk and a file server for the objects carried in a PLM request. The
 * public downloadFiles and uploadFiles read the "recurse" and "compress-files" header parameters.
 * With recurse on, they walk each top-level object and its relation children depth first and act
 * on every "file" entity; otherwise they handle top-level "file" objects plus the
 * "document-file-relation" links of other top-level objects. The actual transfer goes to the
 * abstract downloadFile and uploadFile that subclasses implement. A failed transfer is recorded as
 * an error status on the response, so the remaining items are still processed.
 */
package com.jalvono.plmapi.fm;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.PlmUserData;
import com.jalvono.plmapi.api.impl.PlmDataImpl;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * A subclass only has to supply the two transfer methods: downloadFile writes a local File for a
 * server id, and uploadFile returns the server id for a local file. The URL, credentials and
 * logger come from this class.
 */
public abstract class AbstractFmClient implements FmClient
{
    /** file server URL */
    private String mFsUrl;
    
    /** user name */
    private String mUserName;
    
    /** password */
    private String mPassword;
    
    /** logger */
    private Logger mLogger;
    
    /**
     * Package-private, so only classes in this package can build a client. The URL and credentials
     * are copied out of the session's user data once, so later changes to that data are not seen
     * by this client.
     */
    AbstractFmClient(PlmSession session, Logger logger) throws PlmException
    {
        PlmUserData data = session.getUserData();
        mFsUrl = data.getFSUrl();
        mUserName = data.getUserName();
        mPassword = data.getPassword();
        mLogger = logger;
    }

    /**
     * @return Returns the url.
     */
    protected String getUrl()
    {
        return mFsUrl;
    }
    
    /**
     * @return Returns the user name.
     */
    protected String getUserName()
    {
        return mUserName;
    }
    
    /**
     * @return Returns the password.
     */
    String getPassword()
    {
        // Package-private rather than protected, so only classes in this package can read the
        // password, as the iFS client does when it builds its login token.
        return mPassword;
    }
    
    /**
     * @return Returns the logger.
     */
    protected Logger getLogger()
    {
        return mLogger;
    }
    
    /* (non-Javadoc)
     * @see com.jalvono.plmapi.fm.FmClient#downloadFiles(com.jalvono.plmapi.api.PlmRequest, com.jalvono.plmapi.api.PlmResponse)
     */
    public void downloadFiles(PlmRequest request, PlmResponse response)
        throws PlmException
    {
        boolean recurse = false;
        String strRecurse = request.getHeader().getParameterValue("recurse"); 
        // The comparison is exact and case-sensitive: only the string "true" turns recursion on,
        // and null, "TRUE" or "yes" leave it off. The same rule applies to compress-files below.
        if(String.valueOf(true).equals(strRecurse))
        {
            recurse = true;
        }
        
        boolean compress = false;
        String strCompress = request.getHeader().getParameterValue("compress-files"); 
        if(String.valueOf(true).equals(strCompress))
        {
            compress = true;
        }
        
        PlmData data = request.getData();
        // A null data object or a null object list is logged as a warning and the method returns
        // without touching the response.
        if(null != data && null != data.getObjects())
        {
            // In recursive mode every top-level object is handed to the private walker, which
            // handles nested files at any depth and skips files already flagged as downloaded.
            if (recurse) 
            {
                // Recurse through the tree
                for (Iterator objectIter = data.getObjects().iterator(); objectIter.hasNext();) 
                {
                    PlmObject object = (PlmObject)objectIter.next();
                    downloadFiles(object, compress, response);
                }// end of for loop for each object in the PlmData
            }
            else 
            {
                //pick up just the top-level ones
                for (Iterator objectIter = data.getObjects().iterator(); objectIter.hasNext();) 
                {
                    PlmObject object = (PlmObject)objectIter.next();
                    // Null entries in the object list are logged and skipped rather than aborting
                    // the loop.
                    if(null != object)
                    {
                        if(object.getEntity().getName().equals("file"))
                        {
                            // Ignored file objects are skipped silently, with no status added to
                            // the response.
                            if(!object.isIgnore())
                            {
                                // For a top-level file object the path and id come from the object
                                // itself; the helper also reads "file-name" from it.
                                String filePath = object.getAttributeValue("file-path");
                                String fileId = object.getAttributeValue("file-id");
                                downloadFile(object, filePath, fileId, compress, response);
                            }
                        }
                        else
                        {
                            //this object contains file links
                            if(null != object.getRelations() && !object.getRelations().isEmpty())
                            {
                                for (Iterator relIter = object.getRelations().iterator(); 
                                        relIter.hasNext();)
                                {
                                    PlmRelation relation = (PlmRelation)relIter.next();
                                    // Of a non-file object's relations, only those whose entity is
                                    // "document-file-relation" are processed; all other relation
                                    // types are passed over.
                                    if("document-file-relation".equals
                                            (relation.getEntity().getName()))
                                    {
                                        String downloadFile = 
                                            relation.getOptionValue("download-file");
                                        // Only an option value of exactly "false" suppresses the
                                        // download; a missing option (null) or any other value
                                        // lets the file be fetched.
                                        if(String.valueOf(false).equals(downloadFile))
                                        {
                                            // The relation is flagged as not downloaded so later
                                            // steps can tell that it was deliberately skipped.
                                            relation.setOptionValue
                                            ("internal.file-downloaded", 
                                            String.valueOf(false));
                                            continue;
                                        }
                                        // In this branch the path and id are read from the
                                        // relation's own attributes, not from the child file
                                        // object.
                                        String filePath = relation.
                                            getAttributeValue("file-path");
                                        String fileId = relation.
                                            getAttributeValue("file-id");

                                        //If the plm-file object is part of the request data
                                        //and already has an id and a path, skip the download.
                                        if(((PlmDataImpl)data).getObjects().
                                                contains(relation.getChild()))
                                        {
                                            // This branch runs only when the child file object is
                                            // also one of the top-level objects and will therefore
                                            // be visited by this same loop. If the child already
                                            // has both an id and a path, for example id "42" with
                                            // a path set, the relation is skipped and the file is
                                            // fetched once, when the loop reaches the child. The
                                            // cast also requires the request data to be a
                                            // PlmDataImpl.
                                            PlmObject plmFile = relation.getChild();
                                            String plmFilePath = 
                                                plmFile.getAttributeValue("file-path");
                                            String plmFileId = 
                                                plmFile.getAttributeValue("file-id");
                                            if(StringHelper.isEmpty(plmFileId) ||
                                                    StringHelper.isEmpty(plmFilePath))
                                            {
                                                //plm-file lacks id or path. Download the file.
                                                downloadFile(relation, filePath, fileId, 
                                                        compress, response);
                                            }
                                        }
                                        else
                                        {
                                            // A child that is not a top-level object is never
                                            // visited on its own, so the file is always fetched
                                            // through the relation.
                                            downloadFile(relation, filePath, fileId, 
                                                    compress, response);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // keep a note of this object - don't know what's here
                                getLogger().warn("No relations in object '" + 
                                        object + "' for operation: " + request.getHeader().getOperationName());
                            }
                        }
                    }
                    else
                    {
                        // keep a note of this object - don't know what's here
                        getLogger().warn("No object for operation: " + request.getHeader().getOperationName());
                        continue;
                    }
                }// end of for loop over all TOP LEVEL objects in the PlmData
            }
        }//end of if to check if the data or startObject is non null
        else
        {
            // keep a note of this - don't know what's going on
            getLogger().warn("No data or no objects in data for operation: " + request.getHeader().getOperationName());
            return;
        }

    }
    
    /**
     * Shared by top-level file objects and document-file relations. An empty file id produces a
     * DataError status and no transfer. Any exception from the subclass download becomes an error
     * status that carries the exception, and in that case the downloaded flag is not set.
     */
    private void downloadFile(PlmChild plmChild, String filePath, String fileId,
            boolean compress, PlmResponse response)
        throws PlmException
    {
        String fileName = plmChild.getAttributeValue("file-name");
        // Used only as diagnostic context in the error statuses; it records the id, path and name
        // being handled.
        String context = getClass().getName() + "::downloadFile: " + 
        "file-id" + "='"+fileId+"', "+
        "file-path" + "='" + filePath + "', " +
        "file-name" + "='" + fileName + "'";
        if(StringHelper.isEmpty(fileId))
        {
            //no file id to download...
            PlmStatusHelper.addErrorStatus
            (getLogger(), response, plmChild, 
                    "Could not locate the associated file.",
                    context, 
                    "DataError", "0", null);
            return;
        }
        try
        {
            // The vault argument is always an empty string here; the target location comes from
            // the path and name.
            File file = downloadFile("",filePath, fileName, fileId, compress);
            // For a relation, the local path is stored on the relation's parent, the document
            // object, while the downloaded flag further down goes on the relation itself. A plain
            // file object gets both.
            if(plmChild instanceof PlmRelation)
            {
                PlmRelation relation = (PlmRelation)plmChild;
                relation.getParent().
                setOptionValue("file", file.getAbsolutePath());
            }
            else
            {
                plmChild.setOptionValue("file", file.getAbsolutePath());
            }
            plmChild.setOptionValue("internal.file-downloaded", String.valueOf(true));
        }
        catch(Exception ex)
        {
            PlmStatusHelper.addErrorStatus
            (getLogger(), response, plmChild, 
                    "Exception while trying to download file",
                    context, 
                    null, "0", ex);
        }
    }
    
    /**
     * download files
     * 
     * @param object the plm object
     * @param compress if the files are compressed
     * @param response the plm response
     * @throws PlmException
     */
    private void downloadFiles(PlmObject object, boolean compress, PlmResponse response)
        throws PlmException 
    {
        // Only "file" entities are downloaded, and only when they are not ignored and do not
        // already carry "internal.file-downloaded" = "true". That flag stops a file object from
        // being fetched twice when it is reachable through more than one relation, or when it was
        // already fetched by an earlier call.
        if("file".equals(object.getEntity().getName()))
        {
            boolean downloaded = false;
            String strDownloaded = 
                object.getOptionValue("internal.file-downloaded");
            if(String.valueOf(true).equals(strDownloaded))
            {
                downloaded = true;
            }
            if(!object.isIgnore() && !downloaded)
            {
                String filePath = object.getAttributeValue("file-path");
                String fileId = object.getAttributeValue("file-id");
                String fileName = object.getAttributeValue("file-name");
                String context = getClass().getName() + "::downloadFiles:" + 
                "file-path" + "='" + filePath + "', " +
                "file-name" + "='" + fileName + "', " + 
                "file-id" + "='"+fileId+"'";
                // A missing id is reported, but control still falls through to the relation loop,
                // so the children are processed anyway.
                if(StringHelper.isEmpty(fileId))
                {
                    //no file id to download...
                    PlmStatusHelper.addErrorStatus
                    (getLogger(), response, object, 
                            "Could not locate the associated file.",
                            context, 
                            "DataError", "0", null);
                }
                else
                {
                    try
                    {
                        File file = downloadFile("",filePath, fileName, fileId, compress);
                        // Here the absolute local path is stored on the file object itself, unlike
                        // the relation case, which stores it on the parent.
                        object.setOptionValue("file", file.getAbsolutePath());
                        object.setOptionValue("internal.file-downloaded", String.valueOf(true));
                    }
                    catch(Exception ex)
                    {
                        PlmStatusHelper.addErrorStatus
                        (getLogger(), response, object, 
                                "Exception while trying to download file",
                                context, 
                                null, "0", ex);
                    }
                }
            }
        }
        // The walk descends into the child of every relation, whatever its entity type and
        // whatever its "download-file" option. This requires every object reached to return a
        // non-null relation collection.
        for(Iterator iter = object.getRelations().iterator();iter.hasNext();)
        {
            PlmRelation relation = (PlmRelation)iter.next();
            downloadFiles(relation.getChild(), compress, response);
        }
    }
    
    /**
     * download file implementation
     * 
     * @param vault the vault id
     * @param filePath the file path
     * @param fileName the file name
     * @param fileId the file id
     * @param compress if the file should be compressed or not
     * @return the file
     */
    protected abstract File downloadFile(String vault, String filePath, 
            String fileName, String fileId, boolean compress) throws PlmException;
    
    /* (non-Javadoc)
     * @see com.jalvono.plmapi.fm.FmClient#uploadFiles(com.jalvono.plmapi.api.PlmRequest, com.jalvono.plmapi.api.PlmResponse)
     */
    public void uploadFiles(PlmRequest request, PlmResponse response) throws PlmException 
    {
        boolean recurse = false;
        String strRecurse = request.getHeader().getParameterValue("recurse"); 
        // Parsed with the same exact-"true" rule as in downloadFiles.
        if(String.valueOf(true).equals(strRecurse))
        {
            recurse = true;
        }
        
        boolean compress = false;
        String strCompress = request.getHeader().getParameterValue("compress-files"); 
        if(String.valueOf(true).equals(strCompress))
        {
            compress = true;
        }
        
        PlmData data = request.getData();
        if(null != data && null != data.getObjects())
        {
            // Recursive mode delegates to the private walker, which uploads only file objects that
            // do not have a file-id yet.
            if (recurse) 
            {
                // Recurse through the tree
                for (Iterator objectIter = data.getObjects().iterator(); objectIter.hasNext();) 
                {
                    PlmObject object = (PlmObject)objectIter.next();
                    uploadFiles(object, compress, response);
                }// end of for loop for each object in the PlmData
            }
            else 
            {
                //pick up just the top-level ones
                for (Iterator objectIter = data.getObjects().iterator(); objectIter.hasNext();) 
                {
                    PlmObject object = (PlmObject)objectIter.next();
                    if(null != object)
                    {
                        // Unlike the recursive walker, this top-level branch uploads even when the
                        // object already has a file-id.
                        if("file".equals(object.getEntity().getName()))
                        {
                            if(!object.isIgnore())
                            {
                                String filePath = object.getAttributeValue("file-path");
                                String fileName = object.getAttributeValue("file-name");
                                String context = getClass().getName() + "::uploadFiles, object of type ':"+
                                            "file"+"'. " +
                                            "file-path" + "='" + filePath + "', " +
                                            "file-name" + "='" + fileName + "'";
                                // Both the path and the name are required because the local file
                                // is resolved as name inside the path directory. If either is
                                // empty, a DataError status is added and the object is skipped.
                                if(StringHelper.isEmpty(filePath) || StringHelper.isEmpty(fileName))
                                {
                                    PlmStatusHelper.addErrorStatus
                                    (mLogger, response, object, 
                                            "File path or file name is empty",
                                            context, 
                                            "DataError", "0", null);
                                    continue;
                                }
                                // For example, path "/data/out" and name "a.txt" resolve to
                                // "/data/out/a.txt".
                                File file = new File(filePath, fileName);
                                InputStream is = null;
                                // The stream is opened first so that a missing or unreadable file
                                // is reported as a DataError before any server call.
                                try
                                {
                                    is = new FileInputStream(file);
                                }
                                catch(FileNotFoundException e)
                                {
                                    PlmStatusHelper.addErrorStatus
                                    (mLogger, response, object, 
                                            "Unable to open file for upload.",
                                            context, 
                                            "DataError", "0", e);
                                    continue;
                                }
                                try
                                {
                                    // On success, the server-assigned id and the local file length
                                    // in bytes, as a decimal string, are written back onto the
                                    // object.
                                    String fileId = uploadFile("",filePath, fileName, is, compress);
                                    object.setAttributeValue("file-id", fileId);
                                    object.setAttributeValue("file-size", String.valueOf(file.length()));
                                }
                                catch(Exception ex)
                                {
                                    // The message is null here; the exception itself carries the
                                    // detail in the status.
                                    PlmStatusHelper.addErrorStatus
                                    (mLogger, response, object, 
                                            null,
                                            context, 
                                            null, "0", ex);
                                }
                            }
                        }
                        else
                        {
                            //this object contains file links
                            if(null != object.getRelations() && !object.getRelations().isEmpty())
                            {
                                for (Iterator relIter = object.getRelations().iterator(); 
                                        relIter.hasNext();)
                                {
                                    PlmRelation relation = (PlmRelation)relIter.next();
                                    if("document-file-relation".equals
                                            (relation.getEntity().getName()))
                                    {
                                        // For uploads, the path and name come from the child file
                                        // object, whereas downloads read them from the relation.
                                        PlmObject plmFile = relation.getChild();
                                        String filePath = plmFile.
                                                            getAttributeValue("file-path");
                                        String fileName = plmFile.
                                                            getAttributeValue("file-name");
                                        String context = getClass().getName() + "::uploadFiles, relation  of type ':"+
                                                                "document-file-relation"+"'. " +
                                                                "file-path" + "='" + filePath + "', " +
                                                                "file-name" + "='" + fileName + "'";
                                        if(StringHelper.isEmpty(filePath) || StringHelper.isEmpty(fileName))
                                        {
                                            // The status is recorded against the top-level
                                            // document object, not against the relation or the
                                            // child file.
                                            PlmStatusHelper.addErrorStatus
                                            (getLogger(), response, object, 
                                                    "File path or file name is empty",
                                                    context, 
                                                    "DataError", "0", null);
                                            continue;
                                        }
                                        // The file is opened before the upload-or-reuse decision,
                                        // so a missing local file skips this relation even when an
                                        // existing id would have been reused.
                                        File file = new File(filePath, fileName);
                                        InputStream is = null;
                                        try
                                        {
                                            is = new FileInputStream(file);
                                        }
                                        catch(FileNotFoundException e)
                                        {
                                            PlmStatusHelper.addErrorStatus
                                            (mLogger, response, object, 
                                                    "Unable to open file for upload.",
                                                    context, 
                                                    "DataError", "0", e);
                                            continue;
                                        }
                                        String fileId = null;
                                        try
                                        {
                                            //If the plm-file object is part of the request data
                                            //and already has an id and a path, skip the upload.
                                            if(((PlmDataImpl)data).getObjects().contains
                                                    (relation.getChild()))
                                            {
                                                String plmFilePath = 
                                                    plmFile.getAttributeValue("file-path");
                                                String plmFileId = 
                                                    plmFile.getAttributeValue("file-id");
                                                // When the child is a top-level object with both an
                                                // id and a path, its existing id is kept and nothing
                                                // is uploaded. For example, a child with file-id
                                                // "42" leaves "42" on both the child and the
                                                // relation, together with the current local file
                                                // size.
                                                fileId = plmFileId;
                                                if(StringHelper.isEmpty(plmFileId) ||
                                                        StringHelper.isEmpty(plmFilePath))
                                                {
                                                    //plm-file lacks id or path. Upload the file.
                                                    fileId = uploadFile("",filePath, 
                                                            fileName, is, compress);
                                                }
                                            }
                                            else
                                            {
                                                //upload the file
                                                fileId = uploadFile("",filePath, 
                                                        fileName, is, compress);
                                            }
                                            // The id and size are written to both the child file
                                            // object and the relation, so both carry the same
                                            // values afterwards.
                                            plmFile.setAttributeValue
                                            ("file-id", fileId);
                                            plmFile.setAttributeValue
                                            ("file-size", String.valueOf(file.length()));
                                            relation.setAttributeValue("file-id", fileId);
                                            relation.setAttributeValue("file-size", String.valueOf(file.length()));
                                        }
                                        catch(Exception ex)
                                        {
                                            PlmStatusHelper.addErrorStatus
                                            (mLogger, response, object, 
                                                    null,
                                                    context, 
                                                    null, "0", ex);
                                        }
                                        finally
                                        {
                                            // The stream is closed whether the file was uploaded,
                                            // reused or failed, and an error on close is ignored.
                                            if(null != is)
                                            {
                                                try
                                                {
                                                    is.close();
                                                }
                                                catch(IOException e)
                                                {
                                                    //ignore
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // keep a note of this object - don't know what's here
                                getLogger().warn("No relations in object '" + 
                                        object + "' for operation: " + request.getHeader().getOperationName());
                            }
                        }
                    }
                    else
                    {
                        // keep a note of this object - don't know what's here
                        getLogger().warn("No object for operation: " + request.getHeader().getOperationName());
                        continue;
                    }
                }// end of for loop over all TOP LEVEL objects in the PlmData
            }
        }//end of if to check if the data or startObject is non null
        else
        {
            // keep a note of this - don't know what's going on
            getLogger().warn("No data or no objects in data for operation: " + request.getHeader().getOperationName());
            return;
        }
    }
    
    /**
     * upload files
     * 
     * @param object the plm object
     * @param compress if the files should be compressed
     * @param response the plm response
     * @throws PlmException
     */
    private void uploadFiles(PlmObject object, boolean compress, PlmResponse response)
        throws PlmException
    {
        // A file object is uploaded only when it is not ignored and has no file-id yet. Files that
        // already have an id from an earlier upload are left alone, but their children are still
        // visited.
        if("file".equals(object.getEntity().getName()))
        {
            String fileId = object.getAttributeValue("file-id");
            if(!object.isIgnore() && StringHelper.isEmpty(fileId))
            {
                String filePath = object.getAttributeValue("file-path");
                String fileName = object.getAttributeValue("file-name");
                String context = getClass().getName() + "::uploadFiles:" +
                "file-path" + "='" + filePath + "', " +
                "file-name" + "='" + fileName + "'";
                if(StringHelper.isEmpty(filePath) || StringHelper.isEmpty(fileName))
                {
                    PlmStatusHelper.addErrorStatus
                    (mLogger, response, object, 
                            "File path or file name is empty",
                            context, 
                            "DataError", "0", null);
                }
                else
                {
                    File file = new File(filePath, fileName);
                    InputStream is = null;
                    try
                    {
                        is = new FileInputStream(file);
                    }
                    catch(FileNotFoundException e)
                    {
                        // On a failed open the stream stays null, so the upload below is skipped
                        // and only this DataError status remains.
                        PlmStatusHelper.addErrorStatus
                        (mLogger, response, object, 
                                "Unable to open file for upload.",
                                context, 
                                "DataError", "0", e);
                    }
                    
                    // Reached with a non-null stream only if the open succeeded; the stream is
                    // handed to the subclass along with the path and name.
                    if(null != is)
                    {
                        try
                        {
                            fileId = uploadFile("", filePath, fileName, is, compress);
                            object.setAttributeValue("file-id", fileId);
                            object.setAttributeValue("file-size", String.valueOf(file.length()));
                        }
                        catch(Exception ex)
                        {
                            PlmStatusHelper.addErrorStatus
                            (mLogger, response, object, 
                                    null,
                                    context, 
                                    null, "0", ex);
                        }
                    }
                }
            }
        }
        // As in the download walk, every relation child is visited whatever its type, so each
        // object reached must return a non-null relation collection.
        for(Iterator iter = object.getRelations().iterator();iter.hasNext();)
        {
            PlmRelation relation = (PlmRelation)iter.next();
            uploadFiles(relation.getChild(), compress, response);
        }
    }
    
    /**
     * upload files
     * 
     * @param vaultId the vault id
     * @param filePath the file path
     * @param fileName the file name
     * @param is the input stream of the file
     * @param compress if the file should be compressed
     * @return the file id
     * @throws PlmException
     */
    protected abstract String uploadFile(String vaultId, String filePath, String fileName, 
                                        InputStream is, boolean compress) throws PlmException;

    /**
     * Builds the ping address by dropping the last two path segments of the file server URL and
     * appending "/PingServlet". For example, ".../app/fs/store" becomes ".../app/PingServlet".
     */
    public boolean ping() throws PlmException {
        // Ping the container for fs
        int pos = mFsUrl.lastIndexOf('/');
        // The URL must contain a '/' here and another one in the remaining prefix; otherwise
        // substring throws before the try below is reached.
        String urlPrefix = mFsUrl.substring(0, pos);
        int pos1 = urlPrefix.lastIndexOf('/');
        String pingServletURL = urlPrefix.substring(0, pos1);
        String servletURL = pingServletURL + "/PingServlet";
        // Any failure to reach the servlet is reported as not responding
        try {
            URL url = new URL(servletURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only HTTP 200 counts as alive; any other status code returns false rather than
            // throwing.
            return HttpURLConnection.HTTP_OK == conn.getResponseCode();
        } catch (Exception e) {
            // Any failure while opening the connection or reading the status becomes a
            // PlmException naming the configured user; the original exception is not attached.
            throw new PlmException("FileServer configured for user '" + getUserName() + "' is not responding.");
        }
    }
}
