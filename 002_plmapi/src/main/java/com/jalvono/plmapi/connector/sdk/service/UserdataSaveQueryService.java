package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.FolderConstants;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IFolder;
import com.jalvono.api.IQuery;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

/**
 * Service to support save query.
 */
public class UserdataSaveQueryService extends UserdataService {

	/**
	 * Constructor.
	 * @param serviceImplClass A class in the implementation chain.
	 */
	public UserdataSaveQueryService(Class serviceImplClass) {
		super(serviceImplClass);
	}

	/**
	 * Saves an IQuery based on the query object in the data of the request.
	 * Requires an 'parent-folder' parameter in the request header.
	 * @param context
	 * @param request
	 * @return A response carrying an error status if the query could not be saved.
	 */
	public PlmResponse saveQuery(PlmContext context, PlmRequest request) {

		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

		// Get folder parameter.
		String parentFolderId = request.getHeader().getParameterValue("parent-folder");
		if (null == parentFolderId) {

			String msg = "Missing parent folder when attempting to execute 'userdata.savequery'";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", PlmException.class.getName(), null, new PlmException(msg));

			return response;
		}

		IAgileSession session = getSession(context);

		try {

			IQuery query = getQueryFromData(context, request.getData(), null);
			if ((null == query) || (null == query.getName())) {

				// Request did not contain a query object that could be used to
				// build the new query definition...
				String msg = "Could not create a query object from the data in the request.";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", PlmException.class.getName(), null, new PlmException(msg));

				return response;
			}

			IFolder folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_RECENT_VISIT), parentFolderId);
			if (null != folder) {

				query.saveAs(query.getName(), folder);
				return response;

			} else {

				folder = findFolderById(session.getCurrentUser().getFolder(FolderConstants.TYPE_HOME), parentFolderId);
				if (null != folder) {

					query.saveAs(query.getName(), folder);
					return response;

				}
			}

			// No folder found!
			String msg = "Could not find the parent folder to save the query.";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", PlmException.class.getName(), null, new PlmException(msg));

		} catch (APIException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", ex.getClass().getName(), null, ex);
		} catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "USERDATA", ex.getClass().getName(), null, ex);
		}

		return response;
	}

	/**
	 * Builds an IQuery based on the query object in the data of the request.
	 * @param context
	 * @param data
	 * @param subclassName The subclass name. If null, the subclass name will be fetched from the entity mapping.
	 * @return An IQuery corresponding to the query definition specified in the data.
	 * @throws PlmException
	 * @throws APIException
	 */
	public IQuery getQueryFromData(PlmContext context, PlmData data, String subclassName) throws PlmException, APIException {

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

		QueryService queryService = new QueryService(getClass());
		String processedCriteria = queryService.processCriteria(context, entityName, subclassName, criteria, false);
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

}
