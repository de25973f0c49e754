package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.ICell;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IQuery;
import com.jalvono.api.IQuickSearch;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.trace.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service class to support query execution and quick search.
 */
public class QueryService extends SdkService {

	/**
	 * Constructor.
	 * @param serviceImplClass A class in the implementation chain.
	 */
	public QueryService(Class serviceImplClass) {

		super(serviceImplClass);
	}


	/**
	 * Goes through the content of the PlmObject and adds it to the Criteria.
	 * If the 'file' option has a value it is ANDed to the criteria.
	 * Each attribute that has a target mapping is ANDed to the criteria;
	 * attributes without a mapping are skipped.
	 * Each value is a query parameter %n, added to params as its n-th entry.
	 * @param context
	 * @param object The SDK representation of the object.
	 * @param subClassName The subclass on the target object.
	 * @param baseClassId The base class of the object (ITEM_CLASS, CHANGE_CLASS, etc.)
	 * @param params The parameters of the criteria, to which the values are added.
	 * @return A Criteria to be used in a query.
	 * @throws PlmException
	 */
	public String prepareCriteria(PlmContext context, PlmObject object, String subClassName, Integer baseClassId, List params) throws PlmException {
		String criteria = "";

		String file = getObjectOptionValue(object, "file");

		if (null != file) {

			Integer fieldId;
			if ((baseClassId == ItemConstants.CLASS_DOCUMENTS_CLASS) ||
			    (baseClassId == ItemConstants.CLASS_PARTS_CLASS)){
				fieldId = ItemConstants.ATT_ATTACHMENTS_FILE_NAME;
			} else {
				fieldId = FileFolderConstants.ATT_FILES_FILE_NAME;
			}
			criteria = criteria + " and " + "[" + fieldId + "] == %" + params.size();
			params.add(file);
		}

		Map attributes = object.getAttributes();
		if (null != attributes) {

			Iterator attribIter = attributes.keySet().iterator();
			while (attribIter.hasNext()) {
				String attribName = (String) attribIter.next();
				String targetAttrib = getTargetAttribute(context, object.getEntity().getName(), subClassName, attribName);

				if (null != targetAttrib) {

					String value = object.getAttributeValue(attribName);
					criteria = criteria + " and " + "[" + targetAttrib + "] == %" + params.size();
					params.add(value);

				}
			}
		}


		if (!"".equals(criteria)) {

			//Strip first " and "
			criteria = criteria.substring(5);
		}

		return criteria;
	}

	/**
	 * Adds the properties of a row to a PlmObject.
	 * Is used when returning the result of an executed query.
	 * @param context
	 * @param row A row returned from a query.
	 * @param object An SDK representation of a PLM object.
	 * @param entity The name of the entity to which the object belongs.
	 * @param logObj A logger
	 * @throws PlmException
	 * @throws APIException
	 */
	public void addProperties(PlmContext context, IRow row, PlmObject object, String entity, Logger logObj) throws PlmException, APIException {

		Map values = row.getValues();
		ICell[] cells = row.getCells();

		for (int i = 0; i < cells.length; i++) {

			Object id = cells[i].getId();
			int fieldType = cells[i].getDataType();

			String strValue = "";

			Object value = values.get(id);

			if (null != value) {
				// List-valued cell: join the selected values with ';'
				if (fieldType == 5) {
					IAgileList list[] = ((IAgileList) value).getSelection();

					for (int j = 0; j < list.length; j++) {
						if (strValue.length() == 0) {
							strValue = list[j].getValue().toString();
						} else {
							strValue = strValue + ";" + list[j].getValue().toString();
						}
					}
				} else {
					strValue = value.toString();
				}

				String sourceAttribute = context.getSourceAttribute(entity, id.toString());
				if (null != sourceAttribute) {
					setObjectAttribute(object, sourceAttribute, strValue, logObj);
				}

			}
		}
	}

	/**
	 * Sets the specified attribute to the PlmObject.
	 * Logs an error if the attribute could not be set.
	 * @param object The object to add the attribute to.
	 * @param attribute The name of the attribute.
	 * @param value The value to use.
	 * @param logObj A Logger.
	 */
	public void setObjectAttribute(PlmObject object, String attribute, String value, Logger logObj) {

		try {
			object.setAttributeValue(attribute, value);
		} catch (PlmException ex) {

			logObj.error("Could not set attribute in PlmObject representation."
				+ " Attribute name is '" + attribute + "'."
				+ " Attribute value is '" + value + "'");
		}
	}


	/**
	 * Gets an IQuery from the content of the PLM data in the request.
	 * @param context
	 * @param data The PlmData from the PlmRequest.
	 * @param subclassName The subclass on the target object. If null the subclass
	 *                     from the mapping for the entity will be used.
	 * @param logObj A Logger.
	 * @return An IQuery defining the search.
	 * @throws PlmException
	 * @throws APIException
	 */
	public IQuery getQueryFromData(PlmContext context, PlmData data, String subclassName, Logger logObj) throws PlmException, APIException {

		IAgileSession session = getSession(context);
		if ((null == session) || (null == data) || (null == data.getObjects()) || (data.getObjects().size() == 0)) {
			return null;
		}

		// The request contains valid objects.
		// Pick the data to build the query from...
		PlmObject queryObject = null;
		Iterator iter = data.getObjects().iterator();

		while (iter.hasNext()) {
			PlmObject object = (PlmObject) iter.next();
			if ("savedquery".equals(object.getEntity().getClassName())) {
				queryObject = object;
				break;
			}
		}

		if (null == queryObject) {
			return null;
		}

		String entityName = getObjectAttributeValue(queryObject, "entity");
		String name = getObjectAttributeValue(queryObject, "name");
		String criteria = getObjectAttributeValue(queryObject, "criteria");
		Object[] params = PlmImplHelper.convertToArray(getObjectAttributeValue(queryObject, "parameters"));
		String sCaseSensitive = getObjectAttributeValue(queryObject, "case-sensitive");

		boolean caseSensitive = false;
		if (String.valueOf(true).equals(sCaseSensitive)) {
			caseSensitive = true;
		}

		if (null == subclassName) {
			subclassName = getSubclassName(context, entityName);
		}

		String processedCriteria = processCriteria(context, entityName, subclassName, criteria, false);
		if (null == processedCriteria) {
			return null;
		}

		Integer queryClass = getSubClassId(session, subclassName);
		if (null == queryClass) {
			return null;
		}

		// -5: query object type
		IQuery query = (IQuery) session.createObject(-5, queryClass);

		query.setParams(params);
		query.setCriteria(processedCriteria);
		query.setCaseSensitive(caseSensitive);
		if (null != name) {
			query.setName(name);
		}

		return query;
	}


	/**
	 * Searches for names in the criteria and replaces them with ids.
	 * @param context
	 * @param entityName The entity (name) of the query.
	 * @param subclassName The subclass to base the query on.
	 * @param criteria The criteria string supplied.
	 * @param outgoing if the query is to be executed (false), or if the query is to returned to a client (true).
	 * @return A processed criteria containing only attribute ids, or null for no criteria.
	 */
	public String processCriteria(PlmContext context, String entityName, String subclassName, String criteria, boolean outgoing) {
		if (null == criteria) {
			return null;
		}
		String result = "";

		int openPos = -1;
		for (int pos = 0; pos < criteria.length(); pos++) {

			if ("[".equals(criteria.substring(pos, pos + 1))) {

				openPos = pos;

			} else if ("]".equals(criteria.substring(pos, pos + 1)) && openPos >= 0) {

				String value = criteria.substring(openPos + 1, pos);
				String converted = findMapping(context, entityName, subclassName, value, outgoing);
				if (null == converted) {
					// Unmapped attribute
					return null;
				}

				result = result + "[" + converted + "]";

				openPos = -1;

			} else if (openPos < 0) {
				result = result + criteria.substring(pos, pos + 1);

			}

		}

		return result;
	}

	/**
	 * Executes a query built from the data in the request for each subclass of the entity.
	 * @param context
	 * @param request
	 * @param logObj A Logger.
	 * @return A response containing returned objects, if any.
	 */
	public PlmResponse executeQuery(PlmContext context, PlmRequest request, Logger logObj) {

		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

		IAgileSession session = getSession(context);

		try {

			String entityName = extractEntityNameFromRequest(request);
			Collection subclasses = getSubClassesForEntity(context, entityName);
			if (null != subclasses) {
				Iterator iter = subclasses.iterator();
				while (iter.hasNext()) {

					String subclassName = (String) iter.next();

					IQuery query = getQueryFromData(context, request.getData(), subclassName, logObj);
					if (null == query) {

						String msg =
							"Could not create a query from the data in the request for subclass: "
							+ subclassName + ".";
						logObj.warn(msg);

					} else {

						try {
						ITable results = query.execute();
						results.setPageSize(results.size());

						// Get objects from resulting ITable
						ITwoWayIterator it = results.getReferentIterator();

						while (it.hasNext()) {

							IDataObject dataObject = (IDataObject) it.next();
							IAgileClass agileClass = dataObject.getAgileClass();
							// 12: read privilege
							if (session.getCurrentUser().hasPrivilege(12, dataObject)
								&& isKnownSubclassForEntity(context, entityName, agileClass.getName())) {

								if (isItem(dataObject)) {

									ItemService itemService = new ItemService(getClass());
									response.getData().addObject(itemService.getPlmObject(context, dataObject, null));

								} else if (isFileFolder(dataObject)) {

									FilefolderService filefolderService = new FilefolderService(getClass());
									response.getData().addObject(filefolderService.getPlmObject(context, dataObject, null));

								} else if (isChange(dataObject)) {

									ChangeService changeService = new ChangeService(getClass());
									response.getData().addObject(changeService.getPlmObject(context, dataObject, null));

								} else {
									logObj.warn("Not able to handle query result of class: "
										+ agileClass.getName() + ". Skipping");
								}
							}
						}

						} finally {
							query.delete();
						}
					}
				}
			}
		} catch (APIException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUERY", ex.getClass().getName(), null, ex);
		} catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUERY", ex.getClass().getName(), null, ex);
		}

		return response;
	}

	/**
	 * Quick search for an object containing the specified text.
	 * The text to search for is a parameter in the request header.
	 * @param context
	 * @param request
	 * @return A response containing any object found.
	 */
	public PlmResponse quickSearch(PlmContext context, PlmRequest request, int[] quickSearchtypes) {

		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

		IAgileSession session = getSession(context);
		PlmData data = response.getData();

		String searchText = request.getHeader().getParameterValue("search-text");
		if ((null == searchText) || ("".equals(searchText))) {

			String msg = "Text to search for is null or empty.";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUICKSEARCH", PlmException.class.getName(), null, new PlmException(msg));

			return response;
		}

		String[] entities = request.getHeader().getParameterValues("search-type");

		try {

			// -6: quick search object type
			IQuickSearch quickSearch = (IQuickSearch) session.createObject(-6, searchText);
			// search settings
			quickSearch.setQueryTypes(quickSearchtypes);

			// execute the query
			ITable results = quickSearch.execute();
			results.setPageSize(results.size());

			// Get objects from resulting ITable
			ITwoWayIterator it = results.getReferentIterator();

			while (it.hasNext()) {

				IDataObject dataObject = (IDataObject) it.next();
				IAgileClass agileClass = dataObject.getAgileClass();
				// 12: read privilege
				if (session.getCurrentUser().hasPrivilege(12, dataObject)
					&& isKnownSubclass(context, entities, agileClass.getName())) {

					if (isItem(dataObject)) {

						ItemService itemService = new ItemService(getClass());
						data.addObject(itemService.getPlmObject(context, dataObject, null));

					} else if (isFileFolder(dataObject)) {

						FilefolderService filefolderService = new FilefolderService(getClass());
						data.addObject(filefolderService.getPlmObject(context, dataObject, null));

					} else if (isChange(dataObject)) {

						ChangeService changeService = new ChangeService(getClass());
						data.addObject(changeService.getPlmObject(context, dataObject, null));

					} else {

						getLogger().warn("Not able to handle query result of class: "
							+ agileClass.getName() + ". Skipping");
					}
				}
			}

		} catch (APIException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUICKSEARCH", ex.getClass().getName(), null, ex);
		} catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUICKSEARCH", ex.getClass().getName(), null, ex);
		} catch (Throwable t) {
			
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLM_API_QUICKSEARCH", t.getClass().getName(), null, t);
		}

		return response;
	}

	/**
	 * Determines if the specified class a known subclass corresponding to one of the supplied entities.
	 * @param context
	 * @param entities List of PLM entity names.
	 * @param className A target class.
	 * @return true if className is a known subclass corresponding to one of the supplied entities.
	 */
	public boolean isKnownSubclass(PlmContext context, String[] entities, String className) {

		for (int i = 0; i < entities.length; i++) {
			if (isKnownSubclassForEntity(context, entities[i], className)) {
				return true;
			}
		}

		return false;
	}

}
