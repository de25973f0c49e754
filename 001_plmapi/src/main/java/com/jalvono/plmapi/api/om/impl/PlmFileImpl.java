/*
 * Wraps a PLM entity as a file whose name and size are string attributes on the inherited object.
 * No accessor here lets PlmException escape: the getters log it and return an empty string, and
 * the setters log it and return.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.impl.PlmObjectImpl;
import com.jalvono.plmapi.api.om.PlmFile;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

public class PlmFileImpl extends PlmObjectImpl implements PlmFile {
	private static final long serialVersionUID = 1644995509159568036L;
	private static final Logger LOGGER = Trace.getLogger(PlmFileImpl.class);

	public PlmFileImpl(PlmEntity entityPar) {
		super(entityPar);
	}

	/**
	 * Keeps the argument's entity and copies its state through inject; the argument must implement
	 * PlmChild, or the cast throws.
	 */
	public PlmFileImpl(PlmObject plmObjectPar) {
		super(plmObjectPar.getEntity());
		inject((PlmChild)plmObjectPar);
	}

	/**
	 * An empty result can mean either a stored empty value or a failed read.
	 */
	public String getFileName() {
		try {
			return  getAttributeValue( "file-name");
		} catch (PlmException exc){
			LOGGER.error("Error getting FileName", exc);
		}
		return "";					
	}

	public String getFileSize() {
		try {
			return getAttributeValue( "file-size");
		} catch (PlmException exc){
			LOGGER.error("Error getting FileSize", exc);
		}
		return "";					
	}

	public void setFileName(String fileNamePar) {
		try {
			setAttributeValue( "file-name", fileNamePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting fileName", exc);
		}
	}

	public void setFileSize(String fileSizePar) {
		try {
			setAttributeValue( "file-size", fileSizePar);
		} catch (PlmException exc){
			LOGGER.error("Error setting fileSize", exc);
		}
	}

}
