/*
 * Answers where-used queries: for each request object it drops existing relations, loads the
 * item's where-used table, and adds one "item-where-used-relation" per parent item. It extends the
 * revision service so each parent can have its revision resolved with getRevisionToCad before its
 * properties are copied. Rows whose referent is not an item are skipped. The request entry point
 * reports an empty request as an error and records any API or PLM exception against the object
 * being processed.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.sdk.SdkHelper;

import java.util.Collection;
import java.util.Iterator;

/**
 * Service supporting the get-item-where-used operation.
 */
public class ItemGetWhereUsedService extends ItemGetRevisionToCadService {

	/**
	 * Public constructor.
	 */
	public ItemGetWhereUsedService(Class aNotifierClass) {
		super(aNotifierClass);
	}
	
	/**
	 * The get-item-where-used operation.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
    public PlmResponse getWhereUsed(PlmContext context, PlmRequest request) {
        
		//initialize the response
		PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
		
		// Taken outside the try, so a failure here is not turned into an error status.
		IAgileSession session = getSession(context);
		
		int loadOption = 0;
		
		String strLoadOption = request.getHeader().getParameterValue("load-option");
		try	{
			// Parsed before the data is checked; a missing or non-numeric value falls back to 0,
			// as in the revision service.
			loadOption = new Integer(strLoadOption).intValue();
		}
		catch(NumberFormatException nfe) {
			this.getLogger().warn("Missing or incorrect value for parameter 'load-option', default of 0 used.");
			loadOption = 0;
		}
		
		PlmData data = request.getData();
		
		PlmObject object = null;
		
		try {
			
			Collection<PlmObject> objects = data.getObjects();
			
			// Unlike the revision service, an empty request is reported as an error rather than
			// returned silently.
			if ( null == objects || objects.size() == 0 ) {
				String msg = "No objects were found in the request from which to obtain the WhereUsed";
				PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(msg));
				return response;				
			}
			
			Iterator<PlmObject> iter = objects.iterator();
			while ( iter.hasNext() ) {
				object = iter.next();
				// Existing relations are cleared first, so the object ends up holding only the
				// relations added by the call below.
				object.getRelations().clear();
				getWhereUsed(context, session, object, loadOption);
			}
		
			return response;
			
		}
		catch ( APIException ex) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", ex.getClass().getName(), null, ex);
			return response;
		}
		catch (PlmException ex) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, "PLMAPI", ex.getClass().getName(), null, ex);
			return response;
		}
		
    }
    
    
    /**
     * Throws instead of recording status; the request-level method catches and reports the
     * exception.
     */
    public void getWhereUsed(PlmContext context, IAgileSession agileSession, PlmObject reqObject, int loadOption) throws APIException, PlmException {
			
    	this.getLogger().debug(	"getObjectsWhereUsed: load WhereUsed table");
    	
		IAgileObject agObject = getObjectFromPlmObject(context, reqObject);
 
		// A request object with no backing data object is skipped without an error.
		if ( null == agObject ) return;

		ITable whereUsedTable = ((IItem)agObject).getTable(ItemConstants.TABLE_WHEREUSED);	
		Iterator iter;
		
		this.getLogger().debug("getWhereUsed: WhereUsed");

		if ( whereUsedTable != null ) {

			iter = whereUsedTable.iterator();		
			while ( iter.hasNext() ) {
				
				this.getLogger().debug("getWhereUsed: get WhereUsed entry data");
				
				IRow whereUsedRow = (IRow)iter.next();
				IDataObject parent = whereUsedRow.getReferent();
				
				//Ignore changes etc
				if (!isItem(parent)) continue;
				
				// The new object's entity is chosen from the parent's subclass name, not from the
				// request object's entity.
				PlmObject object = PlmFactory.createObject(this.getEntityForSubclass(context, parent.getAgileClass().getName()));
								
				// Any non-negative option resolves the parent's revision, and a negative one skips
				// it. The default 0 therefore picks the first pending change if there is one.
				if (loadOption >= 0) {
					// This changes the parent's selected revision, so the property copy and the
					// revision read below both see the revision chosen here.
					getRevisionToCad(parent, object, loadOption);
				}
				
		    	SdkHelper.addObjectProperties(context, agileSession, parent, object);
					
				PlmRelation whereUsedRelation = reqObject.createRelation("item-where-used-relation", object);
				
				// Copies the where-used row's own values onto the relation, mapped through the
				// relation entity's name.
				this.addPropertiesFromSdkRowToPlmChild(context, whereUsedRow, whereUsedRelation, whereUsedRelation.getEntity().getName(), null);
				
	        	// With a negative option this is whatever revision the parent already reports.
	        	setObjectAttribute(whereUsedRelation, "revision", ((IItem)parent).getRevision());
				
			}
			
		}
		
	}
    
}
