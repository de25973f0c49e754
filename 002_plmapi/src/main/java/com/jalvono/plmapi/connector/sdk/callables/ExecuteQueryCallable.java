/*
 * Runs a query through QueryService once the request header carries a "search-type" parameter.
 * When that parameter is empty, it is derived from the operation name and written back into the
 * header. When neither source gives it, a fatal status is returned without querying.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplConstants;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.QueryService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;
import com.jalvono.share.lang.StringHelper;

public class ExecuteQueryCallable extends SdkCallable
{
	public ExecuteQueryCallable()
	{
		super(ExecuteQueryCallable.class);
	}

	public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
	{
		final PlmResponse response = PlmImplHelper.createResponse(request);

		String searchEntity = request.getHeader().getParameterValue("search-type");
		if ( StringHelper.isEmpty(searchEntity) )
		{
			String operMethod = request.getHeader().getOperationName();
			// The operation name can supply the type only if it contains a '.'; a null, empty or
			// dot-free name such as "part" ends here.
			if ( operMethod == null || operMethod.length() <= 0 || operMethod.indexOf('.') < 0 )
			{
				try
				{
					// The message names the constant through reflection; if the field is not
					// found, the catch below reports that as the fatal instead.
					String msg = "Parameter "+PlmImplConstants.class.getDeclaredField("SEARCH_ENTITY_TYPE").toString()+" was not set in the PlmRequest header nor found in the operation name. ExecuteQuery cannot continue.";
					PlmStatusHelper.addFatalStatus(getLogger(), response, null, msg, null, PlmException.class.getName(), null, null);
				}
				catch (NoSuchFieldException e)
				{
					String msg = "Field PlmImplConstants.SEARCH_ENTITY_TYPE was not found.";
					PlmStatusHelper.addFatalStatus(getLogger(), response, null, msg, null, null, null, e);
				}
				return response;
			}

			// The search entity is the part of the operation name before the first '.'
			searchEntity = operMethod.substring(0, operMethod.indexOf('.'));
			// Written back into the header of the request passed to the query service; "part.find"
			// yields "part".
			request.getHeader().setParameter("search-type", searchEntity);
		}

		QueryService queryService = new QueryService(this.getClass());

		return queryService.executeQuery(context, request, this.getLogger());
	}

}
