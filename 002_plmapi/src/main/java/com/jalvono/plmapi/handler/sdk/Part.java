/*
 * Serves part requests against an SDK session: execute matches the action name without regard to
 * case and hands the request to one handler method, answering any unmatched action with an error
 * response. The request-level methods share one pattern: get the session, walk the request's
 * objects in order, add each result to the response data, and turn the first APIException or
 * PlmException into an error response. Structure assignment finds or creates the parent part,
 * takes its relations of one type, makes sure each child exists, descends into that child, and
 * then creates or updates the BOM row whose child-number cell matches. In the part-part pass the
 * recursive calls pass deleteRows as false, so only the request-level call can hand the relations
 * to deletePreviousRelations.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.HandlerHelper;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Part extends ObjectHandler implements PlmObjectHandler {
	private static final Logger LOGGER = Trace.getLogger(Part.class);

	public static final int SAVE_ONLY_IF_NOT_CHECKEDOUT = 1;
	public static final int SAVE_ONLY_IF_UNCHANGED = 2;
	public static final int SAVE_ONLY_IF_CHECKEDOUT_BY_USER = 3;

	/**
	 * Same relation entity name that assignPartRelations filters on and findPartRelation uses to
	 * look up BOM rows.
	 */
	@Override
	protected String getRelationEntityName() {
		return "part-part-relation";
	}

	/**
	 * Returns null, so no file relation entity name is supplied for parts.
	 */
	@Override
	protected String getFileRelationEntityName() {
		return null;
	}

	/**
	 * Base class for parts, the same class id that findPartRelations uses to pick part rows out of
	 * the BOM.
	 */
	@Override
	protected Integer getBaseClassId() {
		return ItemConstants.CLASS_PARTS_CLASS;
	}

	/**
	 * Quick search covers the single type code 2. A new array is built on each call.
	 */
	@Override
	protected int[] getQuickSearchTypes() {
		return new int[] { 2 };
	}

	@Override
	protected IAgileObject getObjectFromPlmObject(IAgileSession session, PlmContext context, PlmObject object)
			throws PlmException, APIException {
		return SdkHelper.getObjectFromPlmObject(session, context, object);
	}

	@Override
	protected Logger getLogger() {
		return LOGGER;
	}

	/**
	 * Actions are compared with equalsIgnoreCase, so "findObject" also matches "FINDOBJECT". A
	 * null action matches no branch and falls through to the error response.
	 */
	@Override
	public PlmResponse execute(PlmContext context, String action, PlmRequest request) {
		if ("loadmetadata".equalsIgnoreCase(action)) {
			return loadMetaData(context, request);
		} else if ("create".equalsIgnoreCase(action)) {
			return create(context, request);
		} else if ("delete".equalsIgnoreCase(action)) {
			return delete(context, request);
		} else if ("load".equalsIgnoreCase(action)) {
			return getPart(context, request);
		} else if ("update".equalsIgnoreCase(action)) {
			return update(context, request);
		} else if ("getoptions".equalsIgnoreCase(action)) {
			return getObjectOptions(context, request);
		} else if ("getproperties".equalsIgnoreCase(action)) {
			// Loads the parts first, then builds a getoptions request from that load response, so
			// the options are computed for the freshly loaded objects.
			PlmResponse response = getPart(context, request);
			return getObjectOptions(context, PlmImplHelper.createRequest(response, "getoptions", true, true));
		} else if ("createstructure".equalsIgnoreCase(action) || "createrelations".equalsIgnoreCase(action)) {
			return assignPartRelations(context, request);
		} else if ("getstructure".equalsIgnoreCase(action)) {
			return getStructure(context, request, true);
		} else if ("getcompletestructure".equalsIgnoreCase(action)) {
			return getCompleteStructure(context, request);
		} else if ("getnextautonumber".equalsIgnoreCase(action)) {
			return getNextAutoNumber(context, request);
		} else if ("getcadassociation".equalsIgnoreCase(action)) {
			return getCADAssociation(context, request);
		} else if ("getwhereused".equalsIgnoreCase(action)) {
			return getWhereUsed(context, request);
		} else if ("createdocumentrelations".equalsIgnoreCase(action)) {
			return assignPartDocumentRelations(context, request);
		} else if ("addtorecentlyvisited".equalsIgnoreCase(action)) {
			return addToRecentlyVisited(context, request);
		} else if ("quicksearch".equalsIgnoreCase(action)) {
			return quickSearch(context, request);
		} else if ("executequery".equalsIgnoreCase(action)) {
	         return executeQuery(context, request);
	    } else if ("findObject".equalsIgnoreCase(action)) {
	         return findObject(context, request);
	    } else if ("createbaseline".equalsIgnoreCase(action)) {
	         return createBaseline(context, request);
	    }  else if ("getassigneditem".equalsIgnoreCase(action)) {
			return getParentItemAssignment(context, request);
	    }  else if ("getrevisiontocad".equalsIgnoreCase(action)) {
			return getRevisionToCad(context, request);		
		} else if ("getuserswithprivilege".equalsIgnoreCase(action)) {
			return getUsersWithPrivilege(context, request);
    	} else if ("sendtousers".equalsIgnoreCase(action)) {
			return sendToUsers(context, request);
    	}
		
		return PlmImplHelper.createErrorResponse(request, "The action " + action + " not supported");
	}

	/**
	 * If the context has no session, the method returns an error before any object is read. A null
	 * object collection gives a response with no data. The first failing object ends the loop, and
	 * the objects after it are not loaded.
	 */
	private PlmResponse getPart(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		// Create SDK Session
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		if (null == session) {
			String msg = "Could not locate valid SDK session in context to execute 'Part.getpart'";
			return PlmImplHelper.createErrorResponse(response, msg);
		}
		// Execute get
		PlmData data = request.getData();
		PlmData resultData = response.getData();

		try {
			Collection objects = data.getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					PlmObject object = (PlmObject) iter.next();
					resultData.addObject(getPart(context, session, object));
				}
			}

		} catch (APIException e) {
			return SdkHelper.createErrorResponse(response, e);
		} catch (PlmException e) {
			return PlmImplHelper.createErrorResponse(response, e);
		}
		return response;
	}

	/**
	 * Casting a null IAgileObject to IDataObject is legal, so the null check after the cast still
	 * catches a part that was not found. getPlmObject is given no template object here.
	 */
	private PlmObject getPart(PlmContext context, IAgileSession session, PlmObject object)
			throws APIException, PlmException {
		IAgileObject agObject = SdkHelper.getObjectFromPlmObject(session, context, object);
		IDataObject part = (IDataObject) agObject;
		if (part == null) {
			throw new PlmException("The Part doesn't exists for the Given Parameters ");
		} else {
			return getPlmObject(context, session, agObject, null);
		}
	}

	/**
	 * Unlike getPart, the session comes straight from an SdkConnectorContext or from the
	 * "SdkSessionMapKey" parameter. The error text names createStructure even though this path
	 * handles document relations.
	 */
	PlmResponse assignPartDocumentRelations(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		// Create SDK Session
		IAgileSession session = null;
		if (context instanceof SdkConnectorContext) {
			session = ((SdkConnectorContext) context).getSdkSession();
		} else {
			session = (IAgileSession) context.getParameterValue("SdkSessionMapKey");
		}

		if (null == session) {
			String msg = "Could not locate valid SDK session in context to execute 'Part.createStructure'";
			return PlmImplHelper.createErrorResponse(response, msg);
		}

		PlmData data = request.getData();
		PlmData resultData = response.getData();

		try {
			Collection objects = data.getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					PlmObject partMaster = (PlmObject) iter.next();
					partMaster = assignPartDocumentRelations(context, session, partMaster);
					resultData.addObject(partMaster);
				}
			}

		} catch (APIException e) {
			return SdkHelper.createErrorResponse(response, e);
		} catch (PlmException e) {
			return PlmImplHelper.createErrorResponse(response, e);
		}
		return response;
	}

	/**
	 * Objects whose entity is not "part" are returned unchanged and get no relations. A missing
	 * parent is created with the default subclass, but only when at least one request attribute
	 * maps to a create field. With no mapped field the object stays null and the method throws.
	 */
	PlmObject assignPartDocumentRelations(PlmContext context, IAgileSession session, PlmObject parentPart)
			throws PlmException, APIException {
		if (parentPart == null) {
			LOGGER.error("The Given relation has no parent Described");
			throw new PlmException("The parent Part is null for the given");
		}
		String entityName = parentPart.getEntity().getName();
		if (!"part".equalsIgnoreCase(entityName)) {
			return parentPart;
		}
		Map objAttributes = parentPart.getAttributes();
		IAgileObject agParentObject = SdkHelper.getObjectFromPlmObject(session, context, parentPart);
		if (agParentObject == null) {
			String subclassName = SdkHelper.getDefaultSubclassName(context, entityName);
			Map fields = new HashMap();
			extractTargetFieldValue(context, entityName, subclassName, objAttributes, fields, "create");
			if (fields.size() > 0) {
				agParentObject = session.createObject(SdkHelper.getSubClassId(session, subclassName), fields);
			}
		}
		IDataObject agParentPart = (IDataObject) agParentObject;
		if (agParentObject == null) {
			throw new PlmException("The Part not found in PLM server");
		}
		// Relations are read from the request object before parentPart is replaced by the
		// server-built object, so the relations still come from the request.
		Collection relations = parentPart.getRelations();
		relations = HandlerHelper.getRelationTypes(relations, "part-document-relation");
		// Parent (re)Created
		parentPart = getPlmObject(context, session, agParentObject, parentPart);
		if (null != relations) {
			Iterator iter = relations.iterator();
			while (iter.hasNext()) {
				PlmRelation relation = (PlmRelation) iter.next();
				assignPartDocumentRelation(context, session, agParentPart, relation);
			}
		}
		return parentPart;
	}

	/**
	 * Relation and child attributes come from the request. The BOM table comes from the parent
	 * item as it is read again from the server.
	 */
	void assignPartDocumentRelation(PlmContext context, IAgileSession session, IDataObject agileObject,
			PlmRelation relation) throws PlmException, APIException {
		Map relationFieldMap = new HashMap();

		Map objAttributesLcl = relation.getAttributes();
		PlmObject plmChildObject = relation.getChild();
		Map fieldLcl = new HashMap();
		boolean isInBOM = false;
		IRow relationRow = null;
		ITable bomTable = null;

		// The parent item is fetched again by its class id and title block number. If that lookup
		// returns null, the item passed in is kept.
		if(isItem(agileObject )) {
			IItem parentItem = (IItem) agileObject;
			if(parentItem != null) {
				// Check if Part Exists with the same Title Block Number
				IAgileObject parentItemTmp = SdkHelper.getObject(session, (Integer) parentItem.getAgileClass().getId(),
						(String) parentItem.getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER), null);				
				if(parentItemTmp != null) {
					parentItem = (IItem) parentItemTmp;
				}
			}
			agileObject = parentItem;
			// An item with an attached change that is not flagged as released gets its redline
			// BOM; an item with no change, or a released change, gets its regular BOM.
			if(parentItem.getChange() !=  null && !parentItem.getChange().isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)) {
				bomTable = parentItem.getTable(ItemConstants.TABLE_REDLINEBOM);				
			} else {
				bomTable = parentItem.getTable(ItemConstants.TABLE_BOM);				
			}
		} 

		// A missing child is created first. Its number then fills an empty child-number on the
		// relation, so the BOM scan below has a key to match.
		if (plmChildObject != null) {
			try {
				IAgileObject agChildObject = SdkHelper.getObjectFromPlmObject(session, context, plmChildObject);
				PlmObject child = null;
				if (agChildObject == null) {
					child = create(context, session, plmChildObject);
				} else {
					child = plmChildObject;
				}

				String childNumber = relation.getAttributeValue("child-number");
				if (StringHelper.isEmpty(childNumber)) {
					childNumber = child.getAttributeValue("number");
					relation.setAttributeValue("child-number", childNumber);
				}

				// handle child
				Document document = new Document();
				// The document handler processes the child's own relations. Its result replaces
				// plmChildObject, which supplies the number below.
				plmChildObject = document.assignDocumentRelations(context, session, plmChildObject, true);

				// Only a relation attribute map that exists but is empty gets a child-number
				// entry. A null map is left null, and a non-empty map is left as it is.
				if (objAttributesLcl != null && objAttributesLcl.size() == 0) {
					objAttributesLcl.put("child-number",
							plmChildObject.getAttribute("number"));
				}
			} catch (PlmException e) {
				LOGGER.error("The object creation for the ID : " + plmChildObject.getAttributeValue("number"), e);
				throw e;
			} catch (Exception e) {
				LOGGER.error("Error in creating child object " + e.getMessage(), e);
				throw new PlmException("Error in creating child object " + e.getMessage());
			}

		}
		// The child-number column id is the target attribute mapped for "part-document-relation"
		// and parsed as an Integer. The loop does not stop at a match, so the last matching row
		// wins. For example, with rows "A", "B", "A" and child-number "A", relationRow is the
		// third row.
		if (bomTable != null && !bomTable.isEmpty()) {
			String childPartNumber = relation.getAttributeValue("child-number");
			Iterator partStructure = bomTable.iterator();
			while (partStructure != null && partStructure.hasNext()) {
				IRow element = (IRow) partStructure.next();
				String strAttribute = context.getTargetAttribute("part-document-relation", "child-number");
				if (element.getCell(new Integer(strAttribute)) != null) {
					String childNumber = (String) element.getCell(new Integer(strAttribute)).getValue();
					if (childNumber != null && childNumber.equals(childPartNumber)) {
						isInBOM = true;
						relationRow = element;
					}
				}
			}
		}
		// Fields are collected only when the child is not already in the BOM. A target attribute
		// that parses as an integer becomes an Integer key, so "1234" becomes 1234. Any other
		// string is used as the key as it is. A null mapping also throws NumberFormatException; it
		// stays null and is skipped.
		if (null != objAttributesLcl && objAttributesLcl.size() > 0 && !isInBOM) {
			Iterator iterLcl = objAttributesLcl.keySet().iterator();
			while (iterLcl.hasNext()) {
				Object key = iterLcl.next();
				PlmAttribute attribute = (PlmAttribute) objAttributesLcl.get(key);

				String attribName = String.valueOf(key);
				String strAttribute = context.getTargetAttribute("part-document-relation", attribName);

				relationFieldMap.put(attribName, strAttribute);
				Object targetAttribute = null;

				try {
					targetAttribute = new Integer(strAttribute);
				} catch (NumberFormatException e) {
					targetAttribute = strAttribute;
				}
				if (null != targetAttribute) {
					fieldLcl.put(targetAttribute, attribute.getValue());
				}
			}
		}

		// A new row is created only when the child is missing from a writable BOM and at least one
		// field was mapped. Otherwise a read-only table is reported as an error.
		if (!isInBOM && bomTable != null && !bomTable.isReadOnly() && fieldLcl.size() > 0) {
			relationRow = bomTable.createRow(fieldLcl);
		} else if (bomTable.isReadOnly()) {
			throw new PlmException("The BOM table is readonly may be other user has locked it");
		} else if (isInBOM && bomTable != null && !bomTable.isReadOnly() && fieldLcl.size() > 0) {
			relationRow.setValues(fieldLcl);
		}
	}

	/**
	 * Rows are deleted unless the "delete-rows" header is exactly "false". A missing header, or
	 * one spelled "FALSE", keeps deletion on.
	 */
	PlmResponse assignPartRelations(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		// Create SDK Session
		IAgileSession session = null;
		if (context instanceof SdkConnectorContext) {
			session = ((SdkConnectorContext) context).getSdkSession();
		} else {
			session = (IAgileSession) context.getParameterValue("SdkSessionMapKey");
		}

		if (null == session) {
			String msg = "Could not locate valid SDK session in context to execute 'Part.createStructure'";
			return PlmImplHelper.createErrorResponse(response, msg);
		}

		PlmData data = request.getData();
		PlmData resultData = response.getData();
		boolean deleteRows = true;
		if (String.valueOf(false).equals(request.getHeader().getParameterValue("delete-rows"))) {
			deleteRows = false;
		}
		try {
			Collection objects = data.getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					PlmObject partMaster = (PlmObject) iter.next();
					partMaster = assignPartRelations(context, session, partMaster, deleteRows);
					resultData.addObject(partMaster);
				}
			}

		} catch (APIException e) {
			return SdkHelper.createErrorResponse(response, e);
		} catch (PlmException e) {
			return PlmImplHelper.createErrorResponse(response, e);
		}
		return response;
	}

	/**
	 * Returns null for every input and changes no check-out status.
	 */
	@Override
	protected PlmObject toggleCheckOutStatus(PlmContext context, IAgileSession session, PlmObject object, String mode)
			throws APIException, PlmException {
		return null;
	}	

	/**
	 * Same find-or-create flow as assignPartDocumentRelations, but it handles part-part relations
	 * and can end with deletePreviousRelations. deletePreviousRelations is given the filtered
	 * relations and the "CAX_BOM" tag.
	 */
	PlmObject assignPartRelations(PlmContext context, IAgileSession session, PlmObject parentPart, boolean deleteRows)
			throws PlmException, APIException {
		if (parentPart == null) {
			LOGGER.error("The Given relation has no parent Described");
			throw new PlmException("The parent Part is null for the given");
		}
		String entityName = parentPart.getEntity().getName();
		if (!"part".equalsIgnoreCase(entityName)) {
			return parentPart;
		}
		Map objAttributes = parentPart.getAttributes();
		IAgileObject agParentObject = SdkHelper.getObjectFromPlmObject(session, context, parentPart);
		if (agParentObject == null) {
			String subclassName = SdkHelper.getDefaultSubclassName(context, entityName);
			Map fields = new HashMap();
			extractTargetFieldValue(context, entityName, subclassName, objAttributes, fields, "create");
			if (fields.size() > 0) {
				agParentObject = session.createObject(SdkHelper.getSubClassId(session, subclassName), fields);
			}
		}
		IDataObject agParentPart = (IDataObject) agParentObject;
		if (agParentObject == null) {
			throw new PlmException("The Part not found in PLM server");
		}
		Collection relations = parentPart.getRelations();
		relations = HandlerHelper.getRelationTypes(relations, "part-part-relation");
		// Parent (re)Created
		parentPart = getPlmObject(context, session, agParentObject, parentPart);
		if (null != relations) {
			Iterator iter = relations.iterator();
			while (iter.hasNext()) {
				PlmRelation relation = (PlmRelation) iter.next();
				assignPartRelation(context, session, agParentPart, relation);
			}
		}
		// Recursive calls from assignPartRelation pass false, so only the level that received
		// deleteRows from the request can trigger this step.
		if (deleteRows) {
			deletePreviousRelations(context, session, agParentPart, relations, "CAX_BOM");
		}
		return parentPart;
	}

	/**
	 * Mirrors assignPartDocumentRelation for BOM rows. It differs in three ways: children are
	 * created when flagged for auto numbering, it recurses by the child's entity, and it keeps
	 * only target attributes that map to integers.
	 */
	void assignPartRelation(PlmContext context, IAgileSession session, IDataObject agileObject, PlmRelation relation)
			throws PlmException, APIException {

		Map relationFieldMap = new HashMap();

		Map objAttributes = relation.getAttributes();
		PlmObject plmChildObject = relation.getChild();
		Map fields = new HashMap();
		boolean isInBOM = false;
		IRow relationRow = null;
		ITable bomTable = null;

		if(isItem(agileObject )) {
			IItem parentItem = (IItem) agileObject;
			if(parentItem != null) {
				// Check if Part Exists with the same Title Block Number
				IAgileObject parentItemTmp = SdkHelper.getObject(session, (Integer) parentItem.getAgileClass().getId(),
						(String) parentItem.getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER), null);				
				if(parentItemTmp != null) {
					parentItem = (IItem) parentItemTmp;
				}
			}
			agileObject = parentItem;
			if(parentItem.getChange() !=  null && !parentItem.getChange().isFlagSet(ChangeConstants.FLAG_IS_RELEASED_CHANGE)) {
				bomTable = parentItem.getTable(ItemConstants.TABLE_REDLINEBOM);				
			} else {
				bomTable = parentItem.getTable(ItemConstants.TABLE_BOM);				
			}
		} 

		if (plmChildObject != null) {
			try {
				IAgileObject agChildObject = SdkHelper.getObjectFromPlmObject(session, context, plmChildObject);
				PlmObject child = null;
				// children flagged for auto numbering are always created
				if (agChildObject == null || "#AUTO_NUMBER".equals(plmChildObject.getAttributeValue("number"))) {
					child = create(context, session, plmChildObject);
				} else {
					child = plmChildObject;
				}

				String childNumber = relation.getAttributeValue("child-number");
				if (StringHelper.isEmpty(childNumber)) {
					childNumber = child.getAttributeValue("number");
					relation.setAttributeValue("child-number", childNumber);
				}

				// A document child goes through the document handler. A part child runs this same
				// part-part assignment with deleteRows false, so a whole sub-structure is built
				// depth-first.
				if ("document".equalsIgnoreCase(plmChildObject.getEntity().getName())) {
					new Document().assignDocumentRelations(context, session, plmChildObject, true);
				} else if ("part".equalsIgnoreCase(plmChildObject.getEntity().getName())) {
					assignPartRelations(context, session, plmChildObject, false);
				}
			} catch (PlmException e) {
				LOGGER.error("The object creation for the ID : " + plmChildObject.getAttributeValue("number"), e);
				throw e;
			} catch (Exception e) {
				LOGGER.error("Error in creating child object " + e.getMessage(), e);
				throw new PlmException("Error in creating child object " + e.getMessage());
			}

		}
		// Scans the BOM the same way as the document variant. The column comes from the
		// "part-part-relation" mapping, and the last matching row is the one kept.
		if (bomTable != null && !bomTable.isEmpty()) {
			String childPartNumber = relation.getAttributeValue("child-number");
			Iterator partStructure = bomTable.iterator();
			while (partStructure != null && partStructure.hasNext()) {
				IRow element = (IRow) partStructure.next();
				String strAttribute = context.getTargetAttribute("part-part-relation", "child-number");
				if (element.getCell(new Integer(strAttribute)) != null) {
					String childNumber = (String) element.getCell(new Integer(strAttribute)).getValue();
					if (childNumber != null && childNumber.equals(childPartNumber)) {
						isInBOM = true;
						relationRow = element;
					}
				}
			}
		}
		// Unlike the document variant, fields are gathered whether or not the child is already in
		// the BOM, so an existing row can be updated.
		if (null != objAttributes) {

			Iterator attribIter = objAttributes.keySet().iterator();
			while (attribIter.hasNext()) {
				Object key = attribIter.next();
				PlmAttribute attribute = (PlmAttribute) objAttributes.get(key);

				String attribName = String.valueOf(key);
				String strAttribute = context.getTargetAttribute("part-part-relation", attribName);

				relationFieldMap.put(attribName, strAttribute);
				Object targetAttribute = null;

				try {
					targetAttribute = new Integer(strAttribute);
				} catch (NumberFormatException e) {
					// A target attribute that does not parse as an integer is dropped instead of
					// being used as a string key.
					targetAttribute = null;
				}
				if (null != targetAttribute) {
					// For a row already in the BOM, the BOM item number is left out, so updating
					// the row does not change its existing item number.
					if (isInBOM                      // If present in BOM then remove the item number 
							&& ItemConstants.ATT_BOM_ITEM_NUMBER.equals(targetAttribute)) {
						continue;
					}
					fields.put(targetAttribute, attribute.getValue());
				}
			}
		}

		// No field-count check here: a child missing from a writable BOM gets a row even when no
		// relation attribute mapped. An existing row is overwritten with the gathered fields.
		if (!isInBOM && bomTable != null && !bomTable.isReadOnly()) {
			relationRow = bomTable.createRow(fields);
		} else if (bomTable.isReadOnly()) {
			throw new PlmException("The BOM table is readonly may be other user has locked it");
		} else if (isInBOM && bomTable != null && !bomTable.isReadOnly()) {
			relationRow.setValues(fields);
		}

	}

	@Override
	protected PlmObject delete(PlmContext context, IAgileSession session, PlmObject object)
			throws APIException, PlmException {
		// The "number" attribute is read only to name the part in the not-found message. Deletion
		// works on the server object that getObjectFromPlmObject resolves.
		if (object == null) {
			LOGGER.error("The given object is null");
			throw new PlmException("The given object is null");
		}

		PlmAttribute attribute = object.getAttribute("number");
		String partNr = attribute.getValue();
		IAgileObject agObject = SdkHelper.getObjectFromPlmObject(session, context, object);
		if (agObject == null) {
			throw new PlmException("The Part for the given identity = " + partNr + " does not exist");
		} else {
			IDataObject part = (IDataObject) agObject;
			part.delete();
		}
		// The request object is returned as given, not rebuilt from the deleted server object.
		return object;
	}

	/**
	 * A null relation is a no-op. Unlike the assign methods, this always uses the regular BOM
	 * table, never the redline one. The child-number column comes from the mapping for the
	 * relation's own entity name.
	 */
	void removeRelation(PlmContext context, IAgileSession session, IDataObject agileObject, PlmRelation relation)
			throws APIException, PlmException {
		if (null == relation) {
			return;
		}
		String relationEntity = relation.getEntity().getName();

		ITable bomTable = agileObject.getTable(ItemConstants.TABLE_BOM);
		List rowsToDelete = new ArrayList();
		if (bomTable != null && !bomTable.isEmpty()) {
			String childDocuNumber = relation.getAttributeValue("child-number");
			Iterator partStructure = bomTable.iterator();
			while (partStructure != null && partStructure.hasNext()) {
				IRow element = (IRow) partStructure.next();
				String strAttribute = context.getTargetAttribute(relationEntity, "child-number");
				if (element.getCell(new Integer(strAttribute)) != null) {
					String childNumber = (String) element.getCell(new Integer(strAttribute)).getValue();
					if (childNumber != null && childNumber.equals(childDocuNumber)) {
						rowsToDelete.add(element);
					}
				}
			}
			// Matching rows are collected during the scan and removed afterwards, so the table is
			// not changed while its iterator is in use. Every matching row is removed, not just
			// the last one.
			for (int i = 0; i < rowsToDelete.size(); i++) {
				bomTable.remove(rowsToDelete.get(i));
			}
		}
	}

	/**
	 * Lists the document rows of the regular BOM as part-document relations, keyed by the
	 * documents class id. The session comes from SdkHelper, not from the SdkConnectorContext check
	 * used by the assign methods.
	 */
	Collection findDocumentRelations(PlmContext context, IAgileObject agileObject, PlmObject plmObject)
			throws APIException, PlmException {
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		ITable bomTable = ((IDataObject) agileObject).getTable(ItemConstants.TABLE_BOM);
		return getRelations4Type(context, plmObject, session, bomTable, ItemConstants.CLASS_DOCUMENTS_CLASS,
				"part-document-relation");

	}

	/**
	 * Same lookup as findDocumentRelations, but it keeps part rows under the parts class id and
	 * "part-part-relation".
	 */
	Collection findPartRelations(PlmContext context, IAgileObject agileObject, PlmObject plmObject)
			throws APIException, PlmException {
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		ITable bomTable = ((IDataObject) agileObject).getTable(ItemConstants.TABLE_BOM);
		return getRelations4Type(context, plmObject, session, bomTable, ItemConstants.CLASS_PARTS_CLASS,
				"part-part-relation");
	}

	/**
	 * Finds the single BOM relation matching plmRelation among document rows, using the documents
	 * class id.
	 */
	PlmRelation findDocumentRelation(PlmContext context, IAgileObject agileObject, PlmRelation plmRelation)
			throws APIException, PlmException {
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		ITable relationsTable = ((IDataObject) agileObject).getTable(ItemConstants.TABLE_BOM);
		return getRelation4Type(context, plmRelation, session, relationsTable, ItemConstants.CLASS_DOCUMENTS_CLASS,
				"part-document-relation");
	}

	/**
	 * Finds the single BOM relation matching plmRelation among part rows, using the parts class id
	 * and "part-part-relation".
	 */
	PlmRelation findPartRelation(PlmContext context, IAgileObject agileObject, PlmRelation plmRelation)
			throws APIException, PlmException {
		IAgileSession session = SdkHelper.getSessionFromContext(context);
		ITable relationsTable = ((IDataObject) agileObject).getTable(ItemConstants.TABLE_BOM);
		return getRelation4Type(context, plmRelation, session, relationsTable, ItemConstants.CLASS_PARTS_CLASS,
				"part-part-relation");
	}

}
