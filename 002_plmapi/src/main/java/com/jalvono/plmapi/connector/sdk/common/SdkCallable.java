package com.jalvono.plmapi.connector.sdk.common;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileSession;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.connector.sdk.service.SdkService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.callable.AbstractPlmApiCallable;

/**
 * Helper super class for all SDK based PLM API request callables. It
 * can use SdkService.
 */
abstract public class SdkCallable extends AbstractPlmApiCallable
{
	/**
	 * Built from the subclass's class, the same class passed to the super constructor.
	 */
	private SdkService sdkService;

	/**
	 * Standard super constructor call.
	 * 
	 * @param clazz
	 *            the class instance of the including sub-class. Used for log
	 *            message generation and more.
	 */
	protected SdkCallable(final Class clazz)
	{
		super(clazz);
		sdkService = new SdkService(clazz);
	}

	/**
	 * Obtain a valid SDK API session from the context.
	 * 
	 * @param context
	 *            the PLM connector context instance.
	 * @return a valid SDK API session or null.
	 */
	protected IAgileSession getSession(final PlmContext context)
	{
		// May return null, so callers must check the session before using it.
		return sdkService.getSession(context);
	}
	
	/**
	 * Get a server's version.
	 * 
	 * @param context
	 *            the PLM connector context instance.
	 * @return version string, or "n/a" if the context is not an SDK context.
	 */
	protected String getServerVersion(final PlmContext context)
	{
		// Non-SDK contexts get "n/a" instead of null, so the result can be printed without a
		// check.
		if (context instanceof SdkConnectorContext)
		{
			return ((SdkConnectorContext) context).getServerVersion();
		}
		
		return "n/a";
	}

	/**
	 * Get a server's URL.
	 * 
	 * @param context
	 *            the PLM connector context instance.
	 * @return URL string, or "n/a" if the context is not an SDK context.
	 */
	protected String getServerURL(final PlmContext context)
	{
		// Same rule as the version: "n/a" for contexts that are not SDK contexts.
		if (context instanceof SdkConnectorContext)
		{
			return ((SdkConnectorContext) context).getServerURL();
		}
		
		return "n/a";
	}

	/**
	 * Creates an error response that represents the given exception.
	 * 
	 * @param response
	 *            the unfinished response.
	 * @param e
	 *            the exception that occurred and that should be reported in the
	 *            response.
	 * @return the error response.
	 */
	protected PlmResponse createErrorResponse(final PlmInternalResponse response,
		final APIException e)
	{
		// APIException errors are built by SdkService, while PlmException errors below go straight
		// to PlmImplHelper.
		return sdkService.createErrorResponse(response, e);
	}

	/**
	 * Creates an error response for the given object that represents the
	 * given exception.
	 * 
	 * @param response
	 *            the unfinished response.
	 * @param object
	 *            the object that should be in the response.
	 * @param e
	 *            the exception that occurred and that should be reported in the
	 *            response.
	 * @return the error response.
	 */
	protected PlmResponse createErrorResponse(final PlmInternalResponse response,
		final PlmObject object, final APIException e)
	{
		return sdkService.createErrorResponse(response, object, e);
	}
	
	/**
	 * Creates an error response that represents the given exception.
	 * 
	 * @param response
	 *            the unfinished response.
	 * @param e
	 *            the exception that occurred and that should be reported in the
	 *            response.
	 * @return the error response.
	 */
	protected PlmResponse createErrorResponse(final PlmInternalResponse response,
		final PlmException e)
	{
		// Uses PlmImplHelper directly. No SdkService state is involved for PlmException.
		return PlmImplHelper.createErrorResponse(response, e);
	}
	
	/**
	 * Wrapper for method SdkService.getObjectOptionValue with logging support.
	 * 
	 * @param object the object to get the option value from.
	 * @param optionName the option name.
	 * @return the option value.
	 */
	protected String getObjectOptionValue(final PlmChild object, 	    
			final String optionName)
	{
	    // Passes this callable's logger, so messages are logged under the subclass.
	    return sdkService.getObjectOptionValue(object, optionName, getLogger());
	}
	
	
	/**
	 * Obtains the object's value for the source attribute mapped to the given target attribute.
     * 
	 * @param context the requesting context.
     * @param object the object to handle.
     * @param subclassName the subclass name.
	 * @param targetAttribute the targeted attribute. PLM attribute.
	 * @param entityName the entity name.
	 * @return the attribute's value as a string.
	 */
	public String getObjectSourceAttribute(final PlmContext context, final PlmObject object, 
		final String subclassName, final String targetAttribute, 
		final String entityName)
	{
	    // Passes this callable's logger along with the mapping lookup arguments.
	    return sdkService.getObjectSourceAttribute(context, object, subclassName, targetAttribute, 
	        entityName, getLogger());
	}
}
