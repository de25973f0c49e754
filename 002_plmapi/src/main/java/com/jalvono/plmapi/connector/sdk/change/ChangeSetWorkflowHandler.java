/*
 * Sets the workflow of a change from the "workflow-name" option in the request. Data objects are
 * scanned in order until one of class "change" resolves to an SDK object. The name is then
 * matched, trimmed and ignoring case, against the change's workflows. With several workflows the
 * first match is set, and no match sets nothing without an error. With exactly one, it is set
 * unless a name was given that differs, which is reported as an error. Every failure becomes an
 * error status on the returned response.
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

public class ChangeSetWorkflowHandler extends SdkHandler
{
	private ChangeService changeService = new ChangeService(
			ChangeSetWorkflowHandler.class);

	public ChangeSetWorkflowHandler() 
	{
		super(ChangeSetWorkflowHandler.class);
	}

	public PlmResponse call(final PlmContext context,
		final String operation, final PlmRequest request)
	{
		return setWorkflow(context, request);
	}

	private PlmResponse setWorkflow(final PlmContext context,
		final PlmRequest request)
	{
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		// The session is fetched up front; the returned value is not kept.
		changeService.getSession(context);
		PlmData data = request.getData();
		IDataObject dataObject = null;
		IChange change = null;
		PlmObject object = null;
		try
		{
			String par = null;
			if ((null != data) && (data.getObjects().size() > 0)) 
			{
				Iterator iter = data.getObjects().iterator();
				while (iter.hasNext()) 
				{
					// The option is read from every object visited, so par ends as the change
					// object's option, or the last object's if no change resolved.
					object = (PlmObject) iter.next();
					par = object.getOptionValue("workflow-name");
					if ("change".equals(object.getEntity().getClassName()))
 					{
						dataObject = changeService.getObjectFromPlmObject(context, object);
						if (null != dataObject)
							break;
					}
				}
			}
			// The declared type makes the instanceof test always true, so only the null check
			// decides this branch.
			if ((null != dataObject) && (dataObject instanceof IDataObject))
				change = (IChange) dataObject;
			else
			{
				String msg = "Could not locate the change object based on the information in the request to execute 'change.setworkflow'";
				PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_SETWORKFLOW",
						PlmException.class.getName(), null, new PlmException(msg));
				return response;
			}

			if (change == null)
				return response;
			
			IWorkflow[] workFlows = change.getWorkflows();
			// Example: workflows [A, B] and par " b " trim to "b", which matches B, so B is set
			// and the loop stops.
			if (workFlows != null && workFlows.length > 1) 
			{
				for (int i = 0; i < workFlows.length; i++)
                 {
					IWorkflow workflow = workFlows[i];
					// Null entries are compared as the empty string.
					String tmpWorkflow = workFlows[i] != null ? workflow.getName() : "";
					// With a null par nothing matches, so no workflow is set and no error is
					// added.
					if ((par != null) && (par.trim().equalsIgnoreCase(tmpWorkflow)))
	   					{
						change.setWorkflow(workflow);
	   					PlmImplHelper.createRequest();
	   					break;
	   					}
				}
			} 
			else 
			{
				if ((workFlows != null) && (workFlows.length == 1)) 
				{
					IWorkflow workflow = workFlows[0];
					String tmpWorkflow = workflow != null ? workflow.getName() : "";
					// A null par skips this check, so the only workflow is set without comparing
					// names.
					if ((par != null) && (!par.trim().equalsIgnoreCase(tmpWorkflow)))
   					{
   						String msg = "Could not locate the workflow for the change based on the information in the request to execute 'change.setworkflow'";
   						PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_SETWORKFLOW",
		   					PlmException.class.getName(), null, new PlmException(msg));
		   				return response;
   					}
					change.setWorkflow(workflow);
					return response;
				}
			}
		} catch (APIException ex)
		{
			// The failing object is the last one visited in the scan, or null if the scan never
			// ran.
			PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
		}
		catch (PlmException ex)
		{
	    	PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
		}
		return response;
	}
}
