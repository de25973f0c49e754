/*
 * Serves file-folder requests through the SDK session taken from the context, with execute mapping
 * case-insensitive action names to handler methods. Most handlers follow the same steps: they
 * create a response, fetch the session, take the first request object, and resolve it through
 * getFileFolderFromObject, which also switches the folder to the requested version. They then make
 * one SDK call and turn an APIException or PlmException into an error response. The structure path
 * builds a trimmed copy of each folder holding just its number and version, then fills in the
 * class name, current version, privilege flags, title-block properties and relations. Approve and
 * reject both run through approveReject, differing only in the action constant.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRoutable;
import com.jalvono.api.IRow;
import com.jalvono.api.IStatus;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.IUserGroup;
import com.jalvono.api.UserGroupConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.plmapi.util.BlowFishEncrypter;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.Iterator;
import java.util.Vector;

public class FileFolder extends ObjectHandler implements PlmObjectHandler {
	private static final Logger LOGGER = Trace.getLogger(FileFolder.class);

	/**
	 * These constants are passed from approve and reject into approveReject, where they pick the
	 * SDK call and are built into the error messages.
	 */
	private static final String ACTION_APPROVE = "approve";
	private static final String ACTION_REJECT = "reject";
	
	protected String getRelationEntityName() {
		return null;
	}
	
	protected String getFileRelationEntityName() {
		return null;
	}
	
	protected Integer getBaseClassId() {
		// This base class id is used both for the lookup by number in getFileFolderFromObject and
		// as the root class whose subclasses loadMetaData lists.
		return FileFolderConstants.CLASS_FILE_FOLDERS_CLASS;
	}
	
	protected int[] getQuickSearchTypes() {
		// Hook for the base handler that returns a single type code, passed on as the SDK defines
		// it.
		return new int[] { 55 };
	}
	
	protected IAgileObject getObjectFromPlmObject(IAgileSession session, PlmContext context, PlmObject object) throws PlmException, APIException {
		// Resolving also applies the object's "version" attribute to the folder, and it sets
		// "internal.found" to false on the object when no folder is found.
		return getFileFolderFromObject(session, object);
	}
	
	protected Logger getLogger() {
		return LOGGER;
	}
	
	protected PlmObject delete(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException {
		throw new PlmException("delete function is not supported for file object");
	}
	
	/**
	 * Actions match case-insensitively, and "getcompletestructure" and "getproperties" share one
	 * path. Actions that no branch handles fall through to the error response, whose message
	 * includes the action name.
	 */
	public PlmResponse execute(PlmContext context, String action, PlmRequest request) throws PlmException {
		if ("loadmetadata".equalsIgnoreCase(action)) {
			return this.loadMetaData(context, request);
		} else if ("getcompletestructure".equalsIgnoreCase(action) || "getproperties".equalsIgnoreCase(action)) {
			return getFileFolderStructure(context, request);
		} else if ("quicksearch".equalsIgnoreCase(action)) {
			return quickSearch(context, request);
		} else if ("executequery".equalsIgnoreCase(action)) {
			return executeQuery(context, request);
		} else if ("updatecheckoutstatus".equalsIgnoreCase(action)) {
			return changeCheckOutStatus(context, request);
		} else if ("getuserswithprivilege".equalsIgnoreCase(action)) {
			return getUsersWithPrivilege(context, request);
		} else if ("sendtousers".equalsIgnoreCase(action)) {
			return sendToUsers(context, request);
		} else if ("isuserassigned".equalsIgnoreCase(action)) {
			return isUserAssigned(context, request);
		} else if ("comment".equalsIgnoreCase(action)) {
			return comment(context, request);
		} else if ("approve".equalsIgnoreCase(action)) {
			return approve(context, request);
		} else if ("reject".equalsIgnoreCase(action)) {
			return reject(context, request);
		} else if ("addtorecentlyvisited".equalsIgnoreCase(action)) {
			return addToRecentlyVisited(context, request);
		}
		return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported");
	}
	
	protected PlmResponse loadMetaData(PlmContext context, PlmRequest request) {
		// The metadata tree is root → "subclasses" → one entry per subclass → "autonumbers" → one
		// entry per autonumber source, with an optional "versions" branch under root.
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmMetaDataEntry root = PlmImplHelper.createMetaDataEntry("root");
		PlmMetaDataEntry subclasses = PlmImplHelper.createMetaDataEntry("subclasses");
		PlmImplHelper.addChildMetaDataEntry(root, subclasses);
		
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		// The session check comes after the tree skeleton is built. Without a session, none of
		// that tree is returned, only the error.
		if (null == session) {
			return PlmImplHelper.createErrorResponse(response, new PlmException("The agile session was not found to process this request."));
		}
		try {
			IAgileClass sClass = session.getAdminInstance().getAgileClass(getBaseClassId());
			IAgileClass[] agileClasses = sClass.getSubclasses();
			for (int i=0; i<agileClasses.length; i++) {
				// Each subclass entry is named after the class and keyed by its id. Its autonumber
				// sources are listed the same way, by name and id.
				PlmMetaDataEntry subClassEntry = PlmImplHelper.createMetaDataEntry(agileClasses[i].getName(), agileClasses[i].getId());
				PlmImplHelper.addChildMetaDataEntry(subclasses, subClassEntry);
				PlmMetaDataEntry autonumbers = PlmImplHelper.createMetaDataEntry("autonumbers");
				PlmImplHelper.addChildMetaDataEntry(subClassEntry, autonumbers);
				IAutoNumber[] autoNumbers = agileClasses[i].getAutoNumberSources();
				for (int j=0; j<autoNumbers.length; j++) {
					PlmMetaDataEntry autoNumberEntry = PlmImplHelper.createMetaDataEntry(autoNumbers[j].getName(), autoNumbers[j].getId());
					PlmImplHelper.addChildMetaDataEntry(autonumbers, autoNumberEntry);
				}
			}
			PlmData data = request.getData();
			// Versions are added only when the request holds exactly one object; with zero or two
			// objects, the tree has no "versions" branch at all.
			if (null != data && null != data.getObjects() && data.getObjects().size() == 1) {
				PlmObject object = (PlmObject) data.getObjects().iterator().next();
				IFileFolder ffolder = getFileFolderFromObject(session, object);
				if (null != ffolder) {
					PlmMetaDataEntry versions = PlmImplHelper.createMetaDataEntry("versions");
					PlmImplHelper.addChildMetaDataEntry(root, versions);
					Object[] ffVersions = ffolder.getVersions();
					for (int i=0; i<ffVersions.length; i++) {
						// Each version value is converted with String.valueOf and used as both the
						// name and the value of its entry; for example, a version 3 gives an entry
						// "3"/"3".
						String version = String.valueOf(ffVersions[i]);
						PlmMetaDataEntry versionEntry = PlmImplHelper.createMetaDataEntry(version, version);
						PlmImplHelper.addChildMetaDataEntry(versions, versionEntry);
					}					
				}
			}
		} catch (APIException e) {
			return SdkHelper.createErrorResponse(response, e);
		} catch (PlmException e) {
			return PlmImplHelper.createErrorResponse(response, e);
		}
		
		// The metadata is attached only after the subclass and version lookups have all succeeded.
		response.setMetaData(root);
		return response;
	}
	
	private PlmResponse getFileFolderStructure(PlmContext context, PlmRequest request) throws PlmException {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		if (null == session) {
			String msg = "Could not locate valid SDK session in context to execute 'getcompletestructure'";
			return PlmImplHelper.createErrorResponse(response, msg);
		}
		PlmData data = request.getData();
		PlmData responseData = response.getData();
		if (null != data && null != data.getObjects()) {
			Iterator iter = data.getObjects().iterator();
			while (iter.hasNext()) {
				PlmObject object = (PlmObject) iter.next();
				// Only "filefolder" entities are processed, so any other object in the request is
				// left out of the response.
				if ("filefolder".equals(object.getEntity().getName())) {
					try {
						// The clone is added to the response before it is filled, so the
						// properties written by getFileFolderProperties land on the object the
						// response already holds.
						PlmObject basicObj = createBasicClonedObject(context, object);
						responseData.addObject(basicObj);					
						getFileFolderProperties(context, session, basicObj);
					} catch (APIException ex) {
						// The first SDK failure stops the loop, so objects after it in the request
						// are not processed.
						return SdkHelper.createErrorResponse(response, ex);
					}
				}
			}
		}
		return response;
	}
	
	protected PlmObject toggleCheckOutStatus(PlmContext context, IAgileSession session, PlmObject object, String mode) throws APIException, PlmException {
		IFileFolder fileFolder = getFileFolderFromObject(session, object);
		if (null != fileFolder) {
			// Modes are case-sensitive and each one acts only when the checkout state allows it,
			// so repeating a mode changes nothing. An unknown mode makes no status change, but
			// still gets the property refresh below.
			if ("CHECKOUT".equals(mode) && !fileFolder.isCheckedOut()) {
				fileFolder.checkOutEx();
			}
			if ("CHECKIN".equals(mode) && fileFolder.isCheckedOut()) {
				fileFolder.checkIn();
			}
			if ("CANCELCHECKOUT".equals(mode) && fileFolder.isCheckedOut()) {
				fileFolder.cancelCheckout();
			}

			ITable table = fileFolder.getTable(FileFolderConstants.TABLE_TITLEBLOCK);
			// The title block's first row carries the folder's property values, and they are
			// copied back onto the same object.
			IRow row = (IRow) table.iterator().next();
			// Refresh the property values after the status change
			SdkHelper.addProperties(context, row, object, object.getEntity().getName(), fileFolder.getAgileClass().getName());
		}
		// The same object is returned after being modified. When the folder is not found, it comes
		// back unchanged.
		return object;
	}
	
	/**
	 * Get all agile properties of a file folder
	 * 
	 * @param context
	 * @param session
	 * @param object
	 * @throws APIException
	 * @throws PlmException
	 */
	private void getFileFolderProperties(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException {
		// This lookup also applies the object's "version" attribute, so the values read below
		// belong to that version.
		IFileFolder fFolder = getFileFolderFromObject(session, object);
		
		// Add some extra information
		if (null == fFolder) {
			// When no folder is found, the object keeps the "internal.found" = false flag set
			// during lookup and gets none of the extra data.
			return;
		}
		SdkHelper.setObjectAttribute(object, "class-name", fFolder.getAgileClass().getName());

		// This call will give us the current version if the object
		object.setAttributeValue("version", String.valueOf(fFolder.getCurrentVersion()));
		
		// Also, some additional information for permissions checking
		IUser user = session.getCurrentUser();
		// The privilege codes are passed to hasPrivilege as they stand. Each result is stored as
		// the option string "true" or "false" on the object.
		boolean sendPriv = user.hasPrivilege(15, fFolder);
		object.setOptionValue("internal.has-send-privilege", String.valueOf(sendPriv));
		boolean commentPriv = user.hasPrivilege(2, fFolder);
		object.setOptionValue("internal.has-comment-privilege", String.valueOf(commentPriv));
		boolean approveRejectPriv = user.hasPrivilege(38, fFolder);
		object.setOptionValue("internal.has-approval-privilege", String.valueOf(approveRejectPriv));
			
		ITable table = fFolder.getTable(FileFolderConstants.TABLE_TITLEBLOCK);
		IRow row = (IRow) table.iterator().next();
		// Properties are copied from the title block's first row, using the entity name and the
		// SDK class name. Configured relations are added after that.
		SdkHelper.addProperties(context, row, object, object.getEntity().getName(), fFolder.getAgileClass().getName());
		SdkHelper.addConfiguredObjectRelations(context, session, object, fFolder);
	}
	
	/**
	 * This method retrieve an IFileFolder object based on passed in PlmObject data
	 * and version information. If the version is invalid, the first version
	 * returned by the folder is set as current version.
	 * 
	 * @param session the current user session
	 * @param object the plm object that holds the search data as well as client information
	 * @return the retrieved IFileFolder object, or null if it was not found
	 * @throws APIException 
	 * @throws PlmException 
	 */
	private IFileFolder getFileFolderFromObject(IAgileSession session, PlmObject object) throws APIException, PlmException {
		// The "number" attribute is required. Without it, no SDK lookup is made and the object is
		// flagged as not found.
		String ffNumber = SdkHelper.getObjectAttributeValue(object, "number");
		if (null == ffNumber) {
			object.setOptionValue("internal.found", String.valueOf(false));
			return null;
		}
		// The folder is looked up by base class id and number, and a null result is treated the
		// same as a missing number.
		IDataObject dataObject = (IDataObject) session.getObject(getBaseClassId(), ffNumber);
		if (dataObject == null) {
			object.setOptionValue("internal.found", String.valueOf(false));
			return null;
		}
		IFileFolder fFolder = (IFileFolder) dataObject; 
		String version = SdkHelper.getObjectAttributeValue(object, "version");
		// With no "version" attribute, the folder's current version is left as the session
		// returned it.
		if (null != version) {
			try {
				// The version is parsed as a float and truncated, so "2.0" and "2.7" both select
				// version 2. Any failure here, such as "A" or a rejected version, falls back to
				// the folder's first listed version.
				Integer ffVersion = new Integer((new Float(version)).intValue());
				fFolder.setCurrentVersion(ffVersion);
			} catch (Exception ex) {
				fFolder.setCurrentVersion(fFolder.getVersions()[0]);
			}
		}
		// Only the not-found paths write "internal.found"; a found folder leaves that option as it
		// was.
		return fFolder;
	}
	
	protected PlmObject createBasicClonedObject(PlmContext context, PlmObject source) throws PlmException {
		// The number and version are read through the source-attribute mapping for this entity,
		// keyed by the title-block attribute ids.
		String objectNumber = SdkHelper.getObjectSourceAttribute(context, source, null, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER.toString(), source.getEntity().getName());
		String objectVersion = SdkHelper.getObjectSourceAttribute(context, source, null, FileFolderConstants.ATT_TITLE_BLOCK_VERSION.toString(), source.getEntity().getName());
		
		// The result is a new object of the same entity that carries only those two attributes, so
		// nothing else from the source reaches the response.
		PlmObject result = PlmFactory.createObject(source.getEntity().getName());
		SdkHelper.setObjectSourceAttribute(context, result, null, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER.toString(), objectNumber);
		SdkHelper.setObjectSourceAttribute(context, result, null, FileFolderConstants.ATT_TITLE_BLOCK_VERSION.toString(), objectVersion);
		return result;
	}

	/**
     * This method determines whether the current session user is assigned
     * as approver or observer to the current status of the object's workflow
     * 
     * @param context Holds the request context from the API layer
     * @param request Holds the input data from the Connectivity client
     * @return An updated PlmResponse
     */
    protected PlmResponse isUserAssigned(PlmContext context, PlmRequest request){
        
        // Get a valid context
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = SdkHelper.getSessionFromContext(context);
        if (null == session) {
            String msg = "Could not locate valid SDK session in context to execute 'isuserassigned'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        
        // Get the input object
        PlmObject object = null;
        // Only the first object in the request is used, and any later ones are ignored.
        if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) {
            object = (PlmObject) request.getData().getObjects().iterator().next();
        }
        if (null == object) {
            String msg = "Could not locate the object information in the request to execute 'isuserassigned'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        try {
            IFileFolder fFolder = getFileFolderFromObject(session, object);
            if (null == fFolder) {
                String msg = "Could not locate the object based on the information in the request to execute 'isuserassigned'";
                return PlmImplHelper.createErrorResponse(response, msg);
            }
            IUser user=session.getCurrentUser();

            // The folder is treated as routable to read its current workflow status. With no
            // status, the answer stays false.
            IRoutable route=(IRoutable)fFolder;
			IStatus stat=route.getStatus();
			
			boolean userAssigned=false;
			
			if(stat!=null){
			    // check to see if current session user is assigned
			    IDataObject app[]=route.getApproversEx(stat);
			    // Each approver counts if it is the user, or a group whose users table lists the
			    // user; other approver types are skipped. The loop condition stops scanning at the
			    // first match.
			    for(int inx=0 ; !userAssigned && inx<app.length; inx++){
                   	if(app[inx] instanceof IUser){
                    	if(user.equals(app[inx])){
                        	userAssigned=true;
                     	}
                  	} else {
                    	if(app[inx] instanceof IUserGroup){	
                        	IUserGroup grp=(IUserGroup)app[inx];
                        	ITable grpUsers=grp.getTable(UserGroupConstants.TABLE_USERS);
                        	Iterator i=grpUsers.getReferentIterator();
                         
                        	while(!userAssigned && i.hasNext()){
                        	 	IUser grpuser=(IUser)i.next();
                              	if(user.equals(grpuser)){
                            		userAssigned=true;
                         		}
                      		}
                  		}	
                 	}
               	}
		
				// if not an assigned user, check to see if current session user is assigned
				// as an observer
				if(!userAssigned){
					// Observers are checked only when the user is not an approver, matched in the
					// same way. The status is read again here.
					IDataObject obs[]=route.getObserversEx(route.getStatus());
					for(int inx=0 ; !userAssigned && inx < obs.length; inx++){
						if(obs[inx] instanceof IUser){
							if(user.equals(obs[inx])){
								userAssigned=true;
			   		  		}
						} else {
							if(obs[inx] instanceof IUserGroup){	
								IUserGroup grp=(IUserGroup)obs[inx];
								ITable grpUsers=grp.getTable(UserGroupConstants.TABLE_USERS);
								Iterator i=grpUsers.getReferentIterator();
								while(!userAssigned && i.hasNext()){
									IUser grpuser=(IUser)i.next();
									if(user.equals(grpuser)){
										userAssigned=true;
									 }
							  	}
						 	}
					   	}
					}
				}
			}
			// The answer goes back as the header parameter "user-is-assigned", set to "true" or
			// "false", rather than as data.
			response.getHeader().setParameter("user-is-assigned", String.valueOf(userAssigned));
			
        } catch (APIException e) {
        	return SdkHelper.createErrorResponse(response, e);
        } catch (PlmException e) {
        	return PlmImplHelper.createErrorResponse(response, e);
        }
		return response;
	}
	
	/**
	 * Adds a comment to the object in Agile
	 * 
	 * @param context Holds the request context from the API layer
     * @param request Holds the input data from the Connectivity client
     * @return An updated PlmResponse
	 */
	private PlmResponse comment(PlmContext context, PlmRequest request){
        
        // Get a valid context
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = SdkHelper.getSessionFromContext(context);
        if (null == session) {
            String msg = "Could not locate valid SDK session in context to execute 'comment'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        
        // Get the input object
        PlmObject object = null;
        if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) {
            object = (PlmObject) request.getData().getObjects().iterator().next();
        }
        if (null == object) {
            String msg = "Could not locate the object information in the request to execute 'comment'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        try {
        	IFileFolder fFolder = getFileFolderFromObject(session, object);
        	if (null == fFolder) {
        		String msg = "Could not locate the object based on the information in the request to execute 'comment'";
        		return PlmImplHelper.createErrorResponse(response, msg);
        	}	
        	
        	// The "users-ids" header is required and is resolved to users by SdkHelper. The users
        	// are then copied into a Vector for the SDK call.
        	String userIds = request.getHeader().getParameterValue("users-ids");
        	if (null == userIds) {
        		String msg = "Could not find the user ids in the request to execute 'comment'";
        		return PlmImplHelper.createErrorResponse(response, msg);
        	}
        	IUser[] users = SdkHelper.getUsersFromIds(session, userIds);
        	Vector usersVector = new Vector(users.length);
        	for (int i=0; i<users.length; i++) {
        		usersVector.add(users[i]);
        	}

        	String comment = request.getHeader().getParameterValue("comment");
        	// A missing comment is sent as an empty string rather than refused.
        	if (null == comment) {
        		comment = "";
        	}
        	
        	boolean notifyOriginator = false;
        	String strNotifyOriginator = request.getHeader().getParameterValue("notify-originator");
        	// Each notify flag is true only when its header is exactly "true", so "TRUE", "yes" or
        	// a missing value all count as false.
        	if (String.valueOf(true).equals(strNotifyOriginator)) {
        		notifyOriginator = true;
        	}
        	
        	boolean notifyChangeCoordinator = false;
        	String strNotifyChangeCoordinator = request.getHeader().getParameterValue("notify-change-coordinator");
        	if (String.valueOf(true).equals(strNotifyChangeCoordinator)) {
        		notifyChangeCoordinator = true;
        	}
        	
        	boolean notifyChangeControlBoard = false;
        	String strNotifyChangeControlBoard = request.getHeader().getParameterValue("notify-change-control-board");
        	if (String.valueOf(true).equals(strNotifyChangeControlBoard)) {
        		notifyChangeControlBoard = true;
        	}

        	// The folder's comment call receives the three flags, the comment text and the users
        	// to notify.
        	fFolder.comment(notifyOriginator, notifyChangeCoordinator, notifyChangeControlBoard, comment, usersVector);
		} catch (APIException e) {
        	return SdkHelper.createErrorResponse(response, e);
        } catch (PlmException e) {
        	return PlmImplHelper.createErrorResponse(response, e);
        }
		return response;
	}
	
	/**
	 * Approve submitted request
	 */
	private PlmResponse approve(PlmContext context, PlmRequest request) {
		// Delegates with the approve constant, so the checks and error handling are the same as
		// for reject.
		return approveReject(context, request, ACTION_APPROVE);
	}
	
	/**
	 * Reject submitted request
	 */
	private PlmResponse reject(PlmContext context, PlmRequest request) {
		return approveReject(context, request, ACTION_REJECT);
	}
	
	private PlmResponse approveReject(PlmContext context, PlmRequest request, String action) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = SdkHelper.getSessionFromContext(context);
        // The error messages below embed the action, for example "Could not locate valid SDK
        // session in context to execute 'approve'".
        if (null == session) {
            String msg = "Could not locate valid SDK session in context to execute '" + action + "'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        
        PlmObject object = null;
        if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) {
            object = (PlmObject) request.getData().getObjects().iterator().next();
        }
        if (null == object) {
            String msg = "Could not locate the object information in the request to execute '" + action + "'";
            return PlmImplHelper.createErrorResponse(response, msg);
        }
        try {
        	IFileFolder fFolder = getFileFolderFromObject(session, object);
        	if (null == fFolder) {
        		String msg = "Could not locate the object based on the information in the request to execute '" + action + "'";
        		return PlmImplHelper.createErrorResponse(response, msg);
        	}	
        	
        	// Users are required and resolved the same way as in comment.
        	String userIds = request.getHeader().getParameterValue("users-ids");
        	if (null == userIds) {
        		String msg = "Could not find the user ids in the request to execute '" + action + "'";
        		return PlmImplHelper.createErrorResponse(response, msg);
        	}
        	IUser[] users = SdkHelper.getUsersFromIds(session, userIds);
        	Vector usersVector = new Vector(users.length);
        	for (int i=0; i<users.length; i++) {
        		usersVector.add(users[i]);
        	}
        	
        	String encryptedPwd = request.getHeader().getParameterValue("approve-reject-password");
        	// The header carries the password in encrypted form, and it is decrypted with
        	// BlowFishEncrypter before being passed to the SDK.
        	String password = BlowFishEncrypter.decrypt(encryptedPwd);
        	
        	String comment = request.getHeader().getParameterValue("comment");
        	if (null == comment) {
        		comment = "";
        	}
        	
        	// The action constant picks the SDK call. Any other value would make no call and
        	// return the plain response.
        	if (ACTION_APPROVE.equals(action)) {
        		fFolder.approve(password, comment, usersVector);
        	} else if (ACTION_REJECT.equals(action)) {
        		fFolder.reject(password, comment, usersVector);
        	}
		} catch (APIException e) {
        	return SdkHelper.createErrorResponse(response, e);
        } catch (PlmException e) {
        	return PlmImplHelper.createErrorResponse(response, e);
        }
		return response;
	}
}
