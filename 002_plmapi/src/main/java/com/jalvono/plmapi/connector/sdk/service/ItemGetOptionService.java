package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * Service supporting the 'get-options' operation of items (parts and documents).
 */
public class ItemGetOptionService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemGetOptionService(Class aNotifierClass) {
		super(aNotifierClass);
	}

	/**
	 * The get-options operation. Each object of the request is answered with the internal
	 * options read from PLM: "internal.found", and for a found item "internal.is-pending",
	 * "internal.has-send-privilege" and, when it has one, "internal.latest-pending-revision".
	 * The attributes of the objects are returned as sent.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
	public PlmResponse getObjectOptions(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmData resultData = response.getData();
		IAgileSession session = getSession(context);
		PlmObject object = null;
		try {
			Collection objects = request.getData().getObjects();
			if (null != objects) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					object = (PlmObject) iter.next();
					IDataObject dataObject = getObjectFromPlmObject(context, object);
					setObjectOption(object, "internal.found", String.valueOf(null != dataObject));
					if (null != dataObject) {
						setObjectOption(object, "internal.is-pending", String.valueOf(isPending(dataObject)));
						// 15: send privilege
						boolean sendPriv = session.getCurrentUser().hasPrivilege(15, dataObject);
						setObjectOption(object, "internal.has-send-privilege", String.valueOf(sendPriv));
						String pendingRevision = getLatestPendingRevision((IItem) dataObject);
						if (null != pendingRevision) {
							setObjectOption(object, "internal.latest-pending-revision", pendingRevision);
						}
					}
					resultData.addObject(object);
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
