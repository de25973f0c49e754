/*
 * Answers a workflow query for a change. The handler scans the request's objects for the first one
 * whose entity class name is "change" and that the change service can resolve to a data object. It
 * then writes the names of that change's workflows into the response header as
 * "workflow-name-list". A change that cannot be found, and any API or PLM exception, become an
 * error status on the returned response instead of being thrown.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IWorkflow;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;

public class ChangeGetWorkflowHandler extends SdkHandler {
	
	private ChangeService changeService = new ChangeService(ChangeGetWorkflowHandler.class);

	public ChangeGetWorkflowHandler() {
		super(ChangeGetWorkflowHandler.class);
	}

	@Override
	public PlmResponse call(PlmContext context, String methodId,
			PlmRequest request) {
		return getWorkflow(context, request);
	}

	private PlmResponse getWorkflow(PlmContext context, PlmRequest request) {
		// The response is created first so that every exit path, including the error ones, returns
		// this same object with any status added to it.
		PlmInternalResponse response = PlmImplHelper.createResponse(request,
				false);
		
		changeService.getSession(context);
		
		// First get the data that we would use for this method
		PlmData data = request.getData();
		IDataObject dataObject = null;
		IChange change = null;
		// Declared outside the try so the catch blocks can attach the last examined request object
		// to the error status; it stays null if the data had no objects.
		PlmObject object = null;
		try
		{
			// Get the object that we need to execute the method on
			//
			if (null != data && data.getObjects().size() > 0)
			{
				Iterator iter = data.getObjects().iterator();
				while (iter.hasNext())
				{
					// Objects of other classes are skipped. The loop stops at the first change
					// that resolves, so if two change objects are sent and the first resolves, the
					// second is never looked up.
					object = (PlmObject) iter.next();
					if ("change".equals(object.getEntity().getClassName()))
					{
						dataObject = changeService.getObjectFromPlmObject(context, object);
						if ( null != dataObject) break;
					}
				}
			}
			
			// Validate the incoming change object
			//
			if (null == dataObject || ! ( dataObject instanceof IDataObject) )
			{
				String msg = "Could not locate the change object based on the information in the request to execute 'change.getworkflow'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_GETWORKFLOW",
						PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}
		
			change = (IChange) dataObject;
			
			if ( change != null ) {
				IWorkflow[] workFlows = change.getWorkflows();
				if ( workFlows != null ) {
					// Names keep the order of the workflow array, so workflows A and B give the
					// header value {"A","B"}. A null array leaves the parameter unset, while an
					// empty array sets an empty list.
					String[] workflowStrings = new String[workFlows.length];
					for(int i=0;i<workFlows.length;i++) {
						IWorkflow workflow = workFlows[i];
						workflowStrings[i] = workflow.getName();
					}
					response.getHeader().setParameter("workflow-name-list", workflowStrings);
				}
			}
		}
		catch (APIException ex)
		{
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null,
					ex.getClass().getName(), null, ex);
			return response;
		}
		catch (PlmException ex)
		{
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null,
					ex.getClass().getName(), null, ex);
			return response;
		}
		
		return response;
	}
}
