/*
 * Handles requests for file entities, and the only action it serves is "getcompletestructure"; any
 * other action gets an error response. For that action it builds a response from the request. Each
 * file object that carries a "folder-number" attribute then has its relations replaced by a single
 * "file-container-relation" to a new "filefolder" object, which carries the folder number and,
 * when present, the folder version. The ObjectHandler hooks in this class return null, and delete
 * throws, so deletion is refused for files.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.Iterator;

public class File extends ObjectHandler implements PlmObjectHandler {
	private static final Logger LOGGER = Trace.getLogger(File.class);
	
	protected int[] getQuickSearchTypes() {
		return null;
	}
	
	protected String getRelationEntityName() {
		return null;
	}
	
	protected String getFileRelationEntityName() {
		return null;
	}
	
	protected Integer getBaseClassId() {
		return null;
	}
	
	protected IAgileObject getObjectFromPlmObject(IAgileSession session, PlmContext context, PlmObject object) throws PlmException, APIException {
		return null;
	}
	
	protected Logger getLogger() {
		return LOGGER;
	}
	
	protected PlmObject delete(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException {
		// Deletion is refused by throwing, so the caller gets an exception rather than a null
		// object.
		throw new PlmException("delete function is not supported for file object");
	}
	
	protected PlmObject toggleCheckOutStatus(PlmContext context, IAgileSession session, PlmObject object, String mode) throws APIException, PlmException {
		return null;
	}
	
	public PlmResponse execute(PlmContext context, String action, PlmRequest request) throws PlmException {
		// The action name is compared case-insensitively, so "GetCompleteStructure" is served the
		// same as "getcompletestructure".
		if ("getcompletestructure".equalsIgnoreCase(action)) {
			return getFileStructure(request);
		}
		return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported");
	}
	
	private PlmResponse getFileStructure(PlmRequest request) throws PlmException {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
		PlmData data = response.getData();
		// The objects come from the response's own data, so the changes below land in what is
		// returned; with no data or no object list, the response goes back as created.
		if (null != data && null != data.getObjects()) {
			Iterator iter = data.getObjects().iterator();
			while (iter.hasNext()) {
				PlmObject fileObject = (PlmObject) iter.next();
				String ffNumber = SdkHelper.getObjectAttributeValue(fileObject, "folder-number");
				String version = SdkHelper.getObjectAttributeValue(fileObject, "folder-version");
				// Both attributes are read before the entity check. Only a "file" entity with a
				// folder number is rewritten, and any other object passes through untouched.
				if ("file".equals(fileObject.getEntity().getName()) && null != ffNumber) {
					// Existing relations are dropped first, so the folder relation created below
					// is the object's only relation.
					fileObject.getRelations().clear();
					PlmObject fileFolder = PlmFactory.createObject("filefolder");
					fileFolder.setAttributeValue("number", ffNumber);
					if (null != version) {
						fileFolder.setAttributeValue("version", version);
					}
					// The folder number is stored both on the new folder object and on the
					// relation itself.
					PlmRelation fileRelation = fileObject.createRelation("file-container-relation", fileFolder);
					fileRelation.setAttributeValue("folder-number", ffNumber);
				}
			}
		}
		return response;
	}
}
