/*
 * Wraps a document-to-file relation whose file id, name, size, type and path are kept as string
 * attributes under fixed keys. Unlike the other relation classes here, each accessor catches
 * PlmException, logs it and returns normally, so callers never see a PlmException. A failed getter
 * returns the empty string, and a failed setter simply returns.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.impl.PlmRelationImpl;
import com.jalvono.plmapi.api.om.PlmDocumentFileRelation;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

public class PlmDocumentFileRelationImpl extends PlmRelationImpl implements PlmDocumentFileRelation {
    private static final long serialVersionUID = 5853108057061611928L;

    private static final Logger LOGGER = Trace.getLogger(PlmDocumentFileRelationImpl.class);

    public PlmDocumentFileRelationImpl(PlmEntity entity, PlmObject parent, PlmObject child) {
        super(entity, parent, child);
    }

    /**
     * Reuses the given relation's entity and then injects the relation cast to PlmChild; parent
     * and child come from the arguments, not from the relation.
     */
    public PlmDocumentFileRelationImpl(PlmRelation relation, PlmObject parent, PlmObject child) {
        super(relation.getEntity(), parent, child);
        this.inject((PlmChild) relation);
    }

    public String getFileId() {
        // Starts as the empty string so that, if the lookup throws, the method returns that value
        // rather than propagating the error.
        String fileId = "";
        try {
            fileId = getAttributeValue("file-id");
        } catch (PlmException e) {
            LOGGER.error("Error getting FileID", e);
        }
        return fileId;
    }

    public void setFileId(String fileId) {
        try {
            setAttributeValue("file-id", fileId);
        } catch (PlmException e) {
            LOGGER.error("Error setting FileId", e);
        }
    }

    public void setFileName(String fileName) {
        try {
            setAttributeValue("file-name", fileName);
        } catch (PlmException e) {
            LOGGER.error("Error setting fileName", e);
        }
    }

    public String getFileName() {
        String fileName = "";
        try {
            fileName = getAttributeValue("file-name");
        } catch (PlmException e) {
            LOGGER.error("Error getting DocumentRevisionreference", e);

        }
        return fileName;
    }

    /**
     * Returns the size exactly as stored, so a value such as "2048" stays a string. Callers that
     * parse it must handle the empty string returned on failure.
     */
    public String getFileSize() {
        String fileSize = "";
        try {
            fileSize = getAttributeValue("file-size");
        } catch (PlmException e) {
            LOGGER.error("Error getting FielSize", e);
        }
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        try {
            setAttributeValue("file-size", fileSize);
        } catch (PlmException e) {
            LOGGER.error("Error setting FielSize", e);

        }
    }

    public String getFileType() {
        String fileType = "";
        try {
            fileType = getAttributeValue("file-type");
        } catch (PlmException e) {
            LOGGER.error("Error getting FielType", e);
        }
        return fileType;
    }

    public void setFileType(String fileType) {
        try {
            setAttributeValue("file-type", fileType);
        } catch (PlmException e) {
            LOGGER.error("Error setting FielType", e);

        }
    }

    public String getFilePath() {
        String filePath = "";
        try {
            filePath = getAttributeValue("file-path");
        } catch (PlmException e) {
            LOGGER.error("Error getting file path", e);
        }
        return filePath;

    }

    /**
     * Errors are only logged, so a caller that sets the path and then reads it back can get the
     * empty string without seeing any exception.
     */
    public void setFilePath(String filePath) {
        try {
            setAttributeValue("file-path", filePath);
        } catch (PlmException e) {
            LOGGER.error("Error setting file path", e);
        }
    }
}
