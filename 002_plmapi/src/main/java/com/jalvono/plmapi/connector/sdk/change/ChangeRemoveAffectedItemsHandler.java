/*
 * Removes items from the affected items table of a change. The handler first finds the change as
 * the first request object with entity class "change" that resolves. It then walks that object's
 * relations, resolves each child through the item service and, for children that are items,
 * deletes the matching affected items row. Warning codes from the "disabled-warnings" header
 * parameter are switched off on the change's session around the removals. Lookup failures and
 * exceptions become error statuses on the returned response, and API warnings become warning
 * statuses.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;

import java.util.Collection;
import java.util.Iterator;

public class ChangeRemoveAffectedItemsHandler extends SdkHandler {


	private ChangeService changeService = new ChangeService(
			ChangeRemoveAffectedItemsHandler.class);

	public ChangeRemoveAffectedItemsHandler() {
		super(ChangeRemoveAffectedItemsHandler.class);
	}

	@Override
	public PlmResponse call(PlmContext context, String methodId,
			PlmRequest request) {
		return deleteFromChange(context, request);
	}

	/**
	 * Package-private, so code in the same package can call it directly instead of going through
	 * call.
	 */
	PlmResponse deleteFromChange(PlmContext context, PlmRequest request) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request,
				false);
		// First get the data that we would use for this method
		PlmData data = request.getData();
		IDataObject change = null;
		PlmObject object = null;
		try {
			// Get the object that we need to execute the method on
			//
			if (null != data && data.getObjects().size() > 0) {
				Iterator iter = data.getObjects().iterator();
				while (iter.hasNext()) {
					// object keeps the last request object looked at. When a change resolves, that
					// is the change object, and its relations, not the request's other objects,
					// drive the removals below.
					object = (PlmObject) iter.next();
					if ("change".equals(object.getEntity().getClassName())) {
						change = changeService.getObjectFromPlmObject(context,
								object);
						if (null != change)
							break;
					}
				}
			}
			// Validate the incoming change object
			//
			if (null == change) {
				String msg = "Could not locate the change object represented in the request.";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response,
						object, null, "CHANGE_DELETEFROMCHANGE",
						PlmException.class.getName(), null, new PlmException(
								msg));
				return response;
			}
		} catch (APIException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
					null, null, ex.getClass().getName(), null, ex);
			return response;
		} catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
					null, null, ex.getClass().getName(), null, ex);
			return response;
		}
		// Relations come from the request object, so only the children the caller attached to the
		// change object are removed.
		Collection relations = object.getRelations();
		if (null == relations) {
			String msg = "Could not the relations for the change object to execute 'change.deletefromchange'";
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
					null, "CHANGE_DELETEFROMCHANGE",
					PlmException.class.getName(), null, new PlmException(msg));
			return response;
		}
		// For each related item execute removal
		String[] errorCodes = request.getHeader().getParameterValues("disabled-warnings");
		try {
			// Codes in "disabled-warnings" must parse as integers; they are turned off on the
			// change's session for the removals and turned back on afterwards, also when a
			// removal fails.
			if ( null != errorCodes ) {
				for( int i=0; i<errorCodes.length; i++ ) {
					change.getSession().disableWarning( new Integer( String.valueOf(errorCodes[i]) ) );
				}
			}
			Iterator iter = relations.iterator();
			while (iter.hasNext()) {
				PlmRelation relation = (PlmRelation) iter.next();
				PlmObject child = relation.getChild();
				// Convert this to an item
				ItemService service = new ItemService(getClass());
				IDataObject item = service.getObjectFromPlmObject(context,
						child);
				// Remove this from the change
				if (null != item && changeService.isItem(item)) {
					// The table is scanned for the first row whose referent equals the item, and
					// only that row is removed. An item not on the table leaves the table
					// unchanged, and the break stops the scan right after a removal.
					ITable affectedItems = change
							.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
					@SuppressWarnings("rawtypes")
					Iterator i = affectedItems.iterator();
					while (i.hasNext()) {
						IRow row = (IRow) i.next();
						IDataObject obj = row.getReferent();
						if (obj.equals(item)) {
							affectedItems.removeRow(row);
							break;
						}
					}
				}
			}
		} catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
					null, null, ex.getClass().getName(), null, ex);
			return response;
		} catch (APIException ex) {
			// The message prefers the root cause over the exception itself, and within each
			// prefers the localized text, falling back to the plain message when that is empty. It
			// is used only in the log line.
			String msg;
			if ( ex.getRootCause() != null ) {
				msg = ex.getRootCause().getLocalizedMessage();
				if ( StringHelper.isEmpty(msg) ) {
					msg = ex.getRootCause().getMessage();
				}
			} else {
				msg = ex.getLocalizedMessage();
				if ( StringHelper.isEmpty(msg) ) {
					msg = ex.getMessage();
				}
			}
			// A warning exception is logged and reported as a warning status instead of an error,
			// but it still ends the loop, so later relations are not processed.
			if ( ! ex.isWarning() ) {
				getLogger().error("API Exception while trying to move change to a new status. Error is: " + msg, ex);
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
						null, null, ex.getClass().getName(), null, ex);
				return response;
			}
			getLogger().error("API Exception while trying to move change to a new status. Error is: " + msg, ex);
			PlmSdkStatusHelper.addWarnStatus( getLogger(), response, object, null, null, ex.getClass().getName(), null, ex );
			return response;
		} finally {
			// Runs on every exit from the try, including the returns in the catch blocks, so
			// disabled warnings are switched back on. A failure here adds an error status but does
			// not stop the return.
			if ( null != errorCodes ) {
				try {
					for( int i=0; i<errorCodes.length; i++ ) {
						change.getSession().enableWarning( new Integer( String.valueOf(errorCodes[i]) ) );
					}
				} catch (Exception ex) {
					PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object,
							null, null, ex.getClass().getName(), null, ex);
				}
			}
		}

		// Success adds no status of its own; the caller gets the response created at the start.
		return response;
	}
}
