package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IQuery;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Service supporting the 'find' operation of items (parts and documents).
 */
public class ItemFindService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemFindService(Class aNotifierClass) {
		super(aNotifierClass);
	}

	/**
	 * The find operation. Each object of the request is a template: its attributes, joined with
	 * "and" by QueryService.prepareCriteria, are the criteria of a query on the given base class
	 * (its subclasses included). Every readable object found is answered as an object of the
	 * given entity; no match gives an empty result.
	 * @param context The context.
	 * @param request The request.
	 * @param entityName The entity of the objects searched and answered ("part", "document").
	 * @param baseClassId The class searched.
	 * @return The response.
	 */
	public PlmResponse findObject(PlmContext context, PlmRequest request, String entityName, Integer baseClassId) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmData resultData = response.getData();
		IAgileSession session = getSession(context);
		QueryService queryService = new QueryService(getClass());
		String subclassName = getSubclassName(context, entityName);
		PlmObject object = null;
		try {
			Collection objects = request.getData().getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					object = (PlmObject) iter.next();
					List params = new ArrayList();
					String criteria = queryService.prepareCriteria(context, object, subclassName, baseClassId, params);
					// -5: query object type
					IQuery query = (IQuery) session.createObject(-5, baseClassId);
					try {
					query.setCriteria(criteria, params.toArray());
					ITable results = query.execute();
					ITwoWayIterator it = results.getReferentIterator();
					while (it.hasNext()) {
						IDataObject dataObject = (IDataObject) it.next();
						// 12: read privilege
						if (session.getCurrentUser().hasPrivilege(12, dataObject)) {
							resultData.addObject(getPlmObject(context, dataObject, PlmFactory.createObject(entityName)));
						}
					}
					}
					finally {
						query.delete();
					}
				}
			}
		}
		catch (APIException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, e.getClass().getName(), null, e);
		}
		return response;
	}
}
