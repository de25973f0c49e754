/*
 * Rewrites incoming file objects so each one points back to its containing file folder. For each
 * object in the request data whose entity class is "file" and that has a number attribute, its
 * relations are replaced by one "file-container-relation" to a new "filefolder" object. That
 * object carries the same number and, when present, the version. Objects are changed in place, and
 * the returned response holds only error statuses.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

public class FileService extends FilefolderService 
{	
	public FileService(Class serverClass) 
	{
		super(serverClass);
	}
	
	/**
	 * Get the complete structure of an object.
	 *
	 * @param context  The plm context with the configuration for this execution.
	 * @param request  The PLM API request object that wraps the object and the command processing request.
	 * @return The PLM API response object.
	 */
	public PlmResponse getCompleteStructure(PlmContext context, PlmRequest request) 
	{
		PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
		PlmData data = request.getData();
		
		// Null data or a null object list returns the response untouched, with no error.
		if (null != data && null != data.getObjects()) 
		{
			Iterator iter = data.getObjects().iterator();
			while (iter.hasNext()) 
			{
				PlmObject fileObject = (PlmObject)iter.next();
				try 
				{
					String ffNumber = getAttributeValue(fileObject, "number");
					String version = getAttributeValue(fileObject, "version");
					// Objects of other classes, and files without a number, pass through
					// unchanged.
					if ("file".equals(fileObject.getEntity().getClassName()) && null != ffNumber) 
					{
						// Clearing first leaves the container relation as the file's only
						// relation, so calling this twice does not stack a second container.
						fileObject.getRelations().clear();
						PlmObject fileFolder = PlmFactory.createObject("filefolder");
						setAttributeValue(fileFolder, "number", ffNumber);
						if (null != version)
							setAttributeValue(fileFolder, "version", version);
						fileObject.createRelation("file-container-relation", fileFolder);
						setAttributeValue(fileFolder, "number", ffNumber);
					}
				} 
				catch (PlmException exception) 
				{
					// A failure on one object adds an error status naming that object, and the
					// loop continues with the next object.
					final String msg = "File getComplete structure failed";
					PlmSdkStatusHelper.addErrorStatus(getLogger(), response, fileObject, msg, null, exception.getClass().getName(), null, exception);
				}
			}
		}
		return response;
	}
}
