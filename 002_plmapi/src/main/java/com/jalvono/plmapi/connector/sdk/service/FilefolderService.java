/*
 * Maps SDK file folders to and from PLM API objects. It loads a folder by number and version, then
 * copies its class, privilege flags, version, title block and page two and three rows onto a
 * PlmObject. It also expands the folder's files and reference rows into child objects. Further
 * operations toggle check-out, approve or reject with a decrypted password and user list, check a
 * privilege for a set of users, and stream one named attachment. Most paths start at
 * getObjectFromPlmObject, which switches the folder to the requested version before any table is
 * read. approveReject and the two reflective id lookups record failures as error statuses on a
 * response; the other methods throw them.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAttachmentFile;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
import com.jalvono.api.IUser;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.SdkConnectorTableMapping;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.PlmServerFile;
import com.jalvono.plmapi.ext.impl.PlmServerFileImpl;
import com.jalvono.plmapi.util.BlowFishEncrypter;
import com.jalvono.share.lang.ClassHelper;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class FilefolderService extends DataObjectService 
{
	/**
	 * These are the action names approveReject accepts; any other action string runs neither
	 * approve nor reject and returns a response with no error.
	 */
	public static final String ACTION_APPROVE = "approve";
	public static final String ACTION_REJECT = "reject";

	public Integer getBaseClassId() 
	{
		return  FileFolderConstants.CLASS_FILE_FOLDER_BASE_CLASS;
	}

	public Integer getNumberFieldId()
	{
		return FileFolderConstants.ATT_TITLE_BLOCK_NUMBER;
	}
	
	public FilefolderService(Class serverClass) 
	{
		super(serverClass);
	}

	/**
	 * Fills plmObject in a fixed order: class id and name, the current user's privilege results as
	 * "internal." options, the current version, one row each from the title block, page two and
	 * page three tables, and finally the configured relations. Each of those three tables must
	 * have at least one row, because next() is called without hasNext() and an empty table throws
	 * NoSuchElementException.
	 */
	public void addObjectProperties(PlmContext context, IAgileSession session, IDataObject dataObject, PlmObject plmObject, String entity)
			throws APIException, PlmException 
	{

		if (!isFileFolder(dataObject))
			throw new com.jalvono.plmapi.api.PlmException("Object is not a FileFolder");

		final IAgileClass cls = dataObject.getAgileClass();

		final IUser user = session.getCurrentUser();
		// The privilege numbers are passed straight to the SDK, and each boolean result is stored
		// as the option string "true" or "false".
		final boolean isPending = user.hasPrivilege(17, dataObject);

		setObjectSourceAttribute(context, plmObject, cls.getName(), "class-id", cls.getId().toString());
		setObjectSourceAttribute(context, plmObject, cls.getName(), "class-name", cls.getName());
		setObjectOption(plmObject, "internal.is-pending", String.valueOf(isPending));

		// Setting API required values
		{
			// The version written here is the folder's current version, which
			// getObjectFromPlmObject may already have switched to the one the request asked for.
			String version = ((IFileFolder) dataObject).getCurrentVersion().toString();
			plmObject.setAttributeValue(context.getSourceAttribute(plmObject.getEntity().getName(), FileFolderConstants.ATT_TITLE_BLOCK_VERSION.toString()), version);
		}

		boolean sendPriv = session.getCurrentUser().hasPrivilege(15, dataObject);
		setObjectOption(plmObject, "internal.has-send-privilege", String.valueOf(sendPriv));

		boolean commentPriv = user.hasPrivilege(2, dataObject);
		plmObject.setOptionValue("internal.has-comment-privilege", String.valueOf(commentPriv));

		boolean approveRejectPriv = user.hasPrivilege(38, dataObject);
		plmObject.setOptionValue("internal.has-approval-privilege", String.valueOf(approveRejectPriv));

		getLogger().debug("getProperties : getValues : TitleBlock");
		IRow row = (IRow) dataObject.getTable(FileFolderConstants.TABLE_TITLEBLOCK).iterator().next();
		addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
		
		getLogger().debug("getProperties : getValues : PageTwo");
		row = (IRow) dataObject.getTable(FileFolderConstants.TABLE_PAGETWO).iterator().next();
		addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
		
		getLogger().debug("getProperties : getValues : PageThree");
		row = (IRow) dataObject.getTable(FileFolderConstants.TABLE_PAGETHREE).iterator().next();
		addPropertiesFromSdkRowToPlmChild(context, row, plmObject, entity, cls.getName());
		
		addConfiguredObjectRelations(context, session, plmObject, dataObject);
	}

	/**
	 * Acts only when the mode fits the folder's state: CHECKOUT on a folder that is not checked
	 * out, and CHECKIN or CANCELCHECKOUT on one that is. Any other mode or state changes nothing.
	 * The title block is then re-read so the returned object shows the current check-out fields. A
	 * result that is not a file folder, including null, returns the object unchanged.
	 */
	private PlmObject toggleCheckOutStatusFileFolder(  PlmContext context
														,	IAgileSession session
														,	PlmObject object
														,	String mode
														) 
	throws PlmException, APIException 
	{
		final IDataObject dataObject = getObjectFromPlmObject(context, object);
		if (dataObject instanceof IFileFolder) 
		{
			IFileFolder fileFolder = (IFileFolder) dataObject;
			if (null != dataObject) 
			{
				if ("CHECKOUT".equals(mode) && (!fileFolder.isCheckedOut()))
					fileFolder.checkOutEx();

				if ("CHECKIN".equals(mode) && (fileFolder.isCheckedOut()))
					fileFolder.checkIn();

				if ("CANCELCHECKOUT".equals(mode) && (fileFolder.isCheckedOut()))
					fileFolder.cancelCheckout();

				ITable table = fileFolder.getTable(FileFolderConstants.TABLE_TITLEBLOCK);
				IRow row = (IRow) table.iterator().next();
				addPropertiesFromSdkRowToPlmChild(context, row, object, object.getEntity().getName(), fileFolder.getAgileClass().getName());
			}
		}

		return object;
	}
	
	/**
	 * Only "filefolder" entities are reloaded. A new object holding just number and version is
	 * built, the folder is resolved from it and all properties are added. As a result, attributes
	 * and relations already on the incoming object are not carried over. Other entities are
	 * returned exactly as given.
	 */
	protected PlmObject getCompleteStructureHelper(PlmContext context, IAgileSession session, PlmObject object) throws PlmException, APIException
	{
		if ("filefolder".equals(object.getEntity().getClassName()))
		{
			PlmObject plmObject = createBasicClonedObject(context, object);

			IDataObject dataObject = getObjectFromPlmObject(context, plmObject);
			addObjectProperties(context, session, dataObject, plmObject, plmObject.getEntity().getClassName());
			return plmObject;
		}
		else
		{
			return object;
		}
	}

	/**
	 * Only the title-block number and version source attributes are copied into a new object of
	 * the same entity; nothing else from the source survives.
	 */
	public PlmObject createBasicClonedObject(PlmContext context,	PlmObject object) throws PlmException 
	{
		final String objectNumber  = getObjectSourceAttribute(context, object, null, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER.toString(), object.getEntity().getName(), getLogger());
		final String objectVersion = getObjectSourceAttribute(context, object, null, FileFolderConstants.ATT_TITLE_BLOCK_VERSION.toString(), object.getEntity().getName(), getLogger());
		PlmObject result = PlmFactory.createObject(object.getEntity().getName());
		setObjectSourceAttribute(context, result, null, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER.toString(), objectNumber);
		setObjectSourceAttribute(context, result, null, FileFolderConstants.ATT_TITLE_BLOCK_VERSION.toString(), objectVersion);
		return result;
	}
	/**
	 * Narrows the superclass lookup to file folders and applies the requested version. The
	 * "version" attribute is parsed as a float and truncated, so "3" or "3.0" selects 3 and "2.7"
	 * selects 2. If parsing or setCurrentVersion fails, the first listed version is used. Without
	 * a version attribute, the folder keeps its current version. A found object of another type
	 * throws, and nothing found returns null.
	 */
	public IDataObject getObjectFromPlmObject(PlmContext context, PlmObject plmObject) throws APIException, PlmException 
	{
		final IDataObject dataObject = super.getObjectFromPlmObject(context, plmObject);
		if (null != dataObject && dataObject instanceof IFileFolder)
		{
			final IFileFolder fFolder = (IFileFolder)dataObject;
			final String version = getAttributeValue(plmObject, "version");
			if (null != version)
			{
				try
				{
				    Integer ffVersion = new Integer((new Float(version)).intValue());
					fFolder.setCurrentVersion(ffVersion);
				}
				catch (Exception ex)
				{
					fFolder.setCurrentVersion(fFolder.getVersions()[0]);			// default to the first listed version
				}
			} 
			return fFolder;
		}
		else if (null != dataObject)
		{
			throw new PlmException("Object found is not an IFileFolder.");
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Adds two kinds of children. With includeAllRelations, each row of the folder's files table
	 * becomes a "file" object under "document-file-relation", with the row values set on the
	 * relation. Then each reference row becomes a component whose entity is mapped from the
	 * referent's class name. The component is linked by the relation type configured for that
	 * table id.
	 */
	protected void addObjectRelationships(  PlmResponse response
										  ,	PlmContext context
										  ,	IDataObject dataObject
										  ,	PlmObject plmObject
										  ,	Stack objects
										  ,	int revisionResolution
										  ,	boolean recursive
										  , boolean includeAllRelations
										  ) 
	throws APIException, PlmException, XmlException 
	{
		final boolean isFF = isFileFolder(dataObject);

		if (includeAllRelations && isFF) 
		{
			final IFileFolder fileFolder = (IFileFolder) dataObject;
			final ITable filesTable = fileFolder.getTable(FileFolderConstants.TABLE_FILES);
			final Iterator iter = filesTable.iterator();
			if (iter.hasNext()) 
			{
				// Checkout user and date belong to the folder, so they are read once and copied to
				// every file. A null or empty user skips the copy, and a null date is written as
				// an empty string.
				final Object checkoutUser = fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER);
				final Object checkoutDate = fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE);
				
				while (iter.hasNext()) 
				{
					IRow fileRow = (IRow) iter.next();
					PlmObject file = PlmFactory.createObject("file");
					PlmRelation fileRelation = plmObject.createRelation("document-file-relation", file);
					addPropertiesFromSdkRowToPlmChild(context, fileRow, fileRelation, fileRelation.getEntity().getName(), null);
					
					setObjectAttribute(fileRelation, "cad-last-view-date", getTimestamp(context, dataObject, fileRow));

					if (null != checkoutUser && !"".equals(checkoutUser.toString())) 
					{
						setObjectSourceAttribute(context, file, null, FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER.toString(), checkoutUser.toString());
						setObjectOption(plmObject,  "internal.check-out-user", checkoutUser.toString());
						setObjectSourceAttribute(context, file, null, FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE.toString(), null == checkoutDate ? "" : checkoutDate.toString());
						setObjectOption(plmObject,  "internal.check-out-date", null == checkoutDate ? "" : checkoutDate.toString());
					}
					
					// A referent that cannot be fetched is treated as absent instead of failing
					// the whole folder, and populateFileBasicAttributes then receives null.
					IDataObject referent = null;
					try 
					{
						referent = fileRow.getReferent();
					} 
					catch (Exception ex) 
					{
						referent = null;
					}
					
					populateFileBasicAttributes(fileRow, file, referent);
				}
			}
		}

		getLogger().debug("getStructure: load Reference(A9.2.1)/Relations(A9.2.2) table");
		ITable referenceTable = null;
		if (isFF) 
		{
			// The id comes from a reflective lookup that returns 0 and adds an error status to the
			// response when neither table constant can be read.
			final Integer tableId = getFileFolderReferenceTableId(response, plmObject);
			referenceTable = ((IFileFolder) dataObject).getTable(tableId);
			getLogger().debug("getStructure: Reference");
			if (referenceTable != null) 
			{
				Iterator iter = referenceTable.iterator();
				while (iter.hasNext()) 
				{
					getLogger().debug("getStructure: get Reference entry data");
					IRow referenceRow = (IRow) iter.next();
					IDataObject child = referenceRow.getReferent();

					Map rowValues = referenceRow.getValues();
					PlmObject component = PlmFactory.createObject(getEntityForSubclass(context, child.getAgileClass().getName()));
					
					SdkConnectorTableMapping sdkConnectorTableMapping = getTableMappingByTableId(context, tableId);
					String relationEntity = sdkConnectorTableMapping.getRelationType();		// Get the mapped relation name
					PlmRelation relation = plmObject.createRelation(relationEntity, component);
					addPropertiesFromSdkRowToPlmChild(context, referenceRow, relation, relationEntity, null);

					Object componentNumber = null;
					Integer classId = null;
					getLogger().debug("getStructure: get reference entry data loaded");
					// Only recursive calls stamp identifiers. The number is read from the row
					// values under the reference-number attribute id and stored under the item
					// title-block number source attribute. A missing number becomes the string
					// "null" through String.valueOf. Pushed components are left on the stack for
					// the caller to expand.
					if (recursive) 
					{
						// Get ID's
						componentNumber = rowValues.get(getFileFolderReferenceNumberId(response, plmObject));
						classId = (Integer) child.getAgileClass().getId();

						// Set these into the component
						String componentEntity = component.getEntity().getName();
						component.setAttributeValue("class-id", classId.toString());
						component.setAttributeValue(context.getSourceAttribute(componentEntity, ItemConstants.ATT_TITLE_BLOCK_NUMBER.toString()), String.valueOf(componentNumber));
						objects.push(component);
					}
				}
			}
		}

	}

	/**
	 * return the Integer representing the references/relationships number attribute id in the Agile SDK
	 * @param response response that receives an error status if no constant is found
	 * @param object - PLM Object the error status refers to
	 * @return Integer representing the attribute id
	 */
	public Integer getFileFolderReferenceNumberId(PlmResponse response, PlmChild object) 
	{
		Integer result = new Integer(0);
		try 
		{
			final Class fileFolderConstants = ClassHelper.forName("com.jalvono.api.FileFolderConstants");
			Field tableIdField = null;
			try 
			{
				// ATT_REFERENCES_NUMBER is tried first. Any failure to find or read it, including
				// a value that is not an Integer, falls through to ATT_RELATIONSHIPS_RELATED_TO;
				// if both fail, the result is 0.
				tableIdField = fileFolderConstants.getDeclaredField("ATT_REFERENCES_NUMBER");
				result = (Integer) tableIdField.get(null);
			} 
			catch (Exception e) 
			{
				try 
				{
					tableIdField = fileFolderConstants.getDeclaredField("ATT_RELATIONSHIPS_RELATED_TO");
					result = (Integer) tableIdField.get(null);
				} 
				catch (Exception ex) 
				{
					final String msg = "Could not locate a constant to represent either the references or relationships table in FileFoldersConstants";
					PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
					result = new Integer(0);
				}
			}
		} 
		catch (ClassNotFoundException ex) 
		{
			final String msg = "Could not find ChangeConstants class to retrieve references table id";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
		}
		return result;
	}
	
	/**
	 * return the Integer representing the table id in the Agile SDK
	 * @param response response that receives an error status if no constant is found
	 * @param object - PLM Object the error status refers to
	 * @return Integer representing table id
	 */
	public Integer getFileFolderReferenceTableId(PlmResponse response, PlmChild object) 
	{
		Integer result = new Integer(0);
		try 
		{
			final Class fileFolderConstants = ClassHelper.forName("com.jalvono.api.FileFolderConstants");
			Field tableIdField = null;
			try 
			{
				// TABLE_REFERENCES is tried before TABLE_RELATIONSHIPS, with the same fallback as
				// the number lookup, so whichever constant the loaded class declares is used.
				tableIdField = fileFolderConstants.getDeclaredField("TABLE_REFERENCES");
				result = (Integer) tableIdField.get(null);
			} 
			catch (Exception e) 
			{
				try 
				{
					tableIdField = fileFolderConstants.getDeclaredField("TABLE_RELATIONSHIPS");
					result = (Integer) tableIdField.get(null);
				} 
				catch (Exception ex) 
				{
					final String msg = "Could not locate a constant to represent either the references or relationships table in FileFoldersConstants";
					PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
					result = new Integer(0);
				}
			}
		} 
		catch (ClassNotFoundException ex) 
		{
			final String msg = "Could not find ChangeConstants class to retrieve references table id";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, "PLMAPI", PlmException.class.getName(), null, null);
		}
		return result;
	}
	
	/**
	 * Works on the first object in the request only. Each missing piece (object, resolved folder,
	 * "users-ids" header) adds one error status and returns at once, so later steps never run. SDK
	 * and PLM exceptions from the remaining steps become error statuses and are not propagated.
	 */
	public PlmResponse approveReject(PlmContext context, PlmRequest request, String action) 
	{
		final PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		final IAgileSession session = getSession(context);

		PlmObject object = null;
		if (null != request.getData().getObjects() && request.getData().getObjects().size() > 0) 
			object = (PlmObject) request.getData().getObjects().iterator().next();
		
		if (null == object)
		{
			final String msg = "Could not locate the object information in the request to execute '" + action + "'";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
			return response;
		}

		try 
		{
			final IDataObject dataObject = getObjectFromPlmObject(context, object);
			if (null == dataObject) 
			{
				final String msg = "Could not locate the object based on the information in the request to execute '" + action + "'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}

			if (!(dataObject instanceof IFileFolder)) 
			{
				final String msg = "Did not find a proper instance of a IFileFolder based on the information in the request to execute '" + action + "'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}

			final IFileFolder fFolder = (IFileFolder) dataObject;
			final String userIds = request.getHeader().getParameterValue("users-ids");
			if (null == userIds) 
			{
				final String msg = "Could not find the user ids in the request to execute '" + action + "'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}

			// UserdataService turns the "users-ids" string into IUser objects, and the Vector
			// keeps the order of that array for approve or reject.
			final UserdataService userdataService = new UserdataService(this.getClass());
			final IUser[] users = userdataService.getUsersFromIds(session, userIds);
			final Vector usersVector = new Vector(users.length);
			for (int i = 0; i < users.length; i++) 
				usersVector.add(users[i]);

			final String encryptedPwd = request.getHeader().getParameterValue("approve-reject-password");
			// The password arrives encrypted in the "approve-reject-password" header and is
			// decrypted before being handed to the folder; a missing comment is sent as an empty
			// string.
			final String password = BlowFishEncrypter.decrypt(encryptedPwd);
			String comment = request.getHeader().getParameterValue("comment");
			if (null == comment) 
				comment = "";

			if (ACTION_APPROVE.equals(action)) 
				fFolder.approve(password, comment, usersVector);
			else if (ACTION_REJECT.equals(action)) 
				fFolder.reject(password, comment, usersVector);
		} 
		catch (APIException e) 
		{
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		} 
		catch (PlmException e) 
		{
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		}
		return response;
	}

	/**
	 * Dispatches on entity class. Folders go through the private toggle and get their title block
	 * refreshed; other entities use the superclass behavior and return the same object they were
	 * given.
	 */
	@Override
	public PlmObject toggleCheckOutStatusHelper(PlmContext context, IAgileSession session, PlmObject plmObject, String mode)
			throws PlmException, APIException 
	{
		if ("filefolder".equals(plmObject.getEntity().getClassName()))
			return toggleCheckOutStatusFileFolder(context, session, plmObject, mode);
		else 
		{
			super.toggleCheckOutStatusHelper(context, session, plmObject, mode);
			return plmObject;
		}
	}
	
	/**
	 * The folder is resolved with the requested version applied, so the PlmObject built from it
	 * and its attachments reflect that version.
	 */
	public PlmObject getFilesHelper(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException 
	{
		IAgileObject agObject = getObjectFromPlmObject(context, object);
		IDataObject fileFolder = (IDataObject) agObject;
		PlmObject result = getPlmObject(context, fileFolder, null);
		fillAttachments(context, fileFolder, result);
		return result;
	}

	public void fillAttachments(PlmContext context,	IDataObject dataObject, PlmObject plmObject) throws APIException, PlmException 
	{
		// Attachments are filled only when a table mapping exists for "container-file-relation" to
		// "file"; without one the object keeps no file children and no error is raised.
		SdkConnectorTableMapping connectorTableMapping = getTableMappingByRelationAndChildName(context, "container-file-relation", "file");
		if (connectorTableMapping != null)
		{
			fillFromTable(context, dataObject, plmObject, "container-file-relation", connectorTableMapping.getChildEntityName(), connectorTableMapping.getId());
		}
	}

	/**
	 * The object is resolved before the user ids are checked, so a missing object is reported even
	 * when the ids are also missing. The resolved users and the object go to hasPrivilege, and its
	 * result is returned as is.
	 */
	public String[] getUsersWithDiscoverPrivilege(PlmContext context, String userIds, PlmObject object)
			throws APIException, PlmException {
		IDataObject dataObject = getObjectFromPlmObject(context, object);
		if (null == dataObject) {
			String msg = "Could not locate the object based on the information in the request to execute 'get-users-with-privilege'";
			throw new PlmException(msg);
		}
		if (null == userIds) {
			String msg = "Could not find the user ids in the request to execute 'getuserswithprivilege'";
			throw new PlmException(msg);
		}
		UserdataService userdataService = new UserdataService(this.getClass());
		IUser[] users = userdataService.getUsersFromIds(getSession(context), userIds);
		return hasPrivilege(users, 23, dataObject);
	}

	/**
	 * Returns PlmServerFile Object associated to the file folder and file name
	 */
	public PlmServerFile getFile(PlmContext context, String ffNumber, String fileName) throws PlmException 
	{
		// The folder is found by its title-block number.
		return getFile(context, FileFolderConstants.ATT_TITLE_BLOCK_NUMBER, ffNumber, fileName);
	}

	/**
	 * Returns PlmServerFile Object associated to the file folder and file name
	 * @param fieldId attribute id used to look up the file folder
	 * @param value value of that attribute
	 */
	public PlmServerFile getFile(PlmContext context, Integer fieldId, String value, String fileName) throws PlmException 
	{
		// Finds one folder whose given attribute equals value, then scans its files table for
		// fileName. Each failed lookup and each empty result becomes a PlmException naming value.
		// On success, the open attachment stream is passed to the returned PlmServerFileImpl and
		// is not closed here.
		IAgileSession session = getSession(context);
		Map params = new HashMap();
		params.put(fieldId, value);
		IFileFolder ff = null;
		try {
			ff = (IFileFolder) session.getObject(55, params);
		} catch (APIException e) {
			throw new PlmException("Unable to get file folder for mapping: " + value, e);
		}
		if (null == ff) {
			throw new PlmException("Unable to get file folder for mapping: " + value);
		}
		ITable table = null;
		try {
			table = ff.getTable(FileFolderConstants.TABLE_FILES);
		} catch (APIException e) {
			throw new PlmException("Unable to get attachements for file folder: " + value, e);
		}
		if (null == table) {
			throw new PlmException("Unable to get attachements for file folder: " + value);
		}
		ITwoWayIterator it = null;
		try {
			it = table.getTableIterator();
		} catch (APIException e) {
			throw new PlmException("Unable to get table iterator for file folder: " + value, e);
		}
		// A folder with no file rows fails here, before any name is compared.
		if (!it.hasNext()) {
			throw new PlmException("No attachements for file folder: " + value);
		}
		InputStream stream = null;
		String version = null;
		// Every row must have a file name, including rows after a match, or the whole call fails.
		// Names are compared ignoring case. If several rows match, the last one supplies the
		// stream and earlier ones are closed; if none match, the call fails.
		try {
		while (it.hasNext()) {
			IRow row = (IRow) it.next();

			String rowFileName = null;
			try {
				rowFileName = (String) row.getValue(FileFolderConstants.ATT_FILES_FILE_NAME);
			} catch (APIException e) {
				throw new PlmException("Unable to get file name for file folder: " + value, e);
			}
			if (null == rowFileName) {
				throw new PlmException("Unable to get file name for file folder: " + value);
			}

			if (fileName.equalsIgnoreCase(rowFileName)) {
				IAttachmentFile file = (IAttachmentFile) row;
				try {
					closeQuietly(stream);
					stream = null;
					stream = file.getFile();
				} catch (APIException e) {
					throw new PlmException("Unable to get file for file folder: " + value, e);
				}
			}

			// The version is the folder's title-block version, re-read on each row, so it is the
			// same for every file. A Double such as 3.0 becomes "3.0".
			try {
				Double d = (Double) ff.getValue(FileFolderConstants.ATT_TITLE_BLOCK_VERSION);
				if (null == d) {
					throw new PlmException("Unable to get version for file: " + fileName);
				}
				version = d.toString();
			} catch (APIException e) {
				throw new PlmException("Unable to get version for file: " + fileName, e);
			}
		}
		} catch (PlmException e) {
			closeQuietly(stream);
			throw e;
		}
		if (null == stream) {
			throw new PlmException("No file named " + fileName + " in file folder: " + value);
		}
		return new PlmServerFileImpl(value, fileName, version, stream);
	}

	/**
	 * Accepts null and ignores IOException, so cleanup during error handling cannot replace the
	 * exception being rethrown.
	 */
	private static void closeQuietly(InputStream stream)
	{
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more can be done with this stream
			}
		}
	}

}
