/*
 * Works out which revision an item should be reported at and stores it in each request object's
 * "revision" attribute. The request-level method reads the "load-option" header parameter,
 * resolves each request object to its backing data object with getObjectFromPlmObject, and hands
 * both to the per-object overload. The overload either takes the first pending change or scans the
 * item's revision map, and it changes the item's selected revision with setRevision before reading
 * it back. Any APIException or PlmException stops the loop and is recorded as an error status
 * against the object being processed. The response is returned in all cases and nothing is
 * rethrown.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.api.IRevisioned;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Service supporting the get-item-revision-to-cad operation.
 */
public class ItemGetRevisionToCadService extends ItemService {

	/**
	 * Public constructor.
	 */
	public ItemGetRevisionToCadService(Class aNotifierClass) {
		super(aNotifierClass);
	}
	
	/**
	 * The get-item-revision-to-cad operation.
	 * @param context The context.
	 * @param request The request.
	 * @return The response.
	 */
    public PlmResponse getRevisionToCad(final PlmContext context, final PlmRequest request) {
        
		//initialize the response
		PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
		
		// Declared outside the try so the catch blocks can attach the error to the object in
		// progress; it is still null if the failure happens before the loop.
		PlmObject object = null;
		
		try {
			
			// With no data or no object collection, the freshly created response is returned
			// unchanged and the load option is never read.
			if ( null == request.getData() || null == request.getData().getObjects() ) {
				return response;
			}
			
			int loadOption = 0;
			
			String strLoadOption = request.getHeader().getParameterValue("load-option");
			try	{
				// new Integer(null) also throws NumberFormatException, so a missing parameter
				// falls back to 0 in the same way as a non-numeric one.
				loadOption = new Integer(strLoadOption).intValue();
			}
			catch(NumberFormatException nfe) {
				this.getLogger().warn("Incorrect value specified for parameter 'load-option', default of 0 used.");
				loadOption = 0;
			}
			
			Iterator iter = request.getData().getObjects().iterator();
			while ( iter.hasNext() ) {
				object = (PlmObject) iter.next();
				// If no data object is found, null is passed on and fails the instanceof test in
				// the overload, so that object is skipped without an error.
				IAgileObject agObj = getObjectFromPlmObject(context, object);
	    		// The first exception ends the loop, so later objects are left untouched.
	    		getRevisionToCad((IDataObject)agObj, object, loadOption);
			}
			
			return response;
		}
		catch ( APIException e ) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		catch ( PlmException e ) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		
    }
    
    
    /**
     * Does nothing unless the data object is revisioned. As a side effect the item's selected
     * revision changes, and callers such as the where-used service read it back through
     * getRevision afterwards.
     */
    public void getRevisionToCad(IDataObject dataObj, PlmObject object, int loadOption) throws APIException {

    	if ( dataObj instanceof IRevisioned ) {

    		IItem item = (IItem) dataObj;

    		//options 0 and 2: use the first pending change if there is one, otherwise the current revision
    		//any other option: use the first entry of the item's revisions that has no ')' after its first character

    		if (loadOption == 0 || loadOption == 2) {
	    		ITable pendingChangesTable = item.getTable(ItemConstants.TABLE_PENDINGCHANGES);
	    		Iterator iter = null;
	    		// No pending changes: the item keeps its current revision, and that revision is
	    		// written to the attribute.
	    		if (pendingChangesTable.isEmpty()) {
	    			setObjectAttribute(object, "revision", item.getRevision());
	    			return;
	    		}

	    		// Only the first row is used. For pending changes C1 and C2, the item's revision
	    		// is set to C1's change number and C2 is ignored.
	    		iter = pendingChangesTable.iterator();
	    		if (iter.hasNext()) {
	    			IRow row = (IRow) iter.next();
	    			item.setRevision(row.getValue(ItemConstants.ATT_PENDING_CHANGES_NUMBER).toString());
	    		}

	    		// Read back after setRevision so the attribute holds what the item now reports,
	    		// not the raw row value.
	    		setObjectAttribute(object, "revision", item.getRevision());
	    		return;
    		}

    		// Any option other than 0 or 2 lands here, including negative values passed in
    		// directly.
    		Map revMap = item.getRevisions();

    		if (revMap.isEmpty()) {
    			//For an item in introductory state set the rev letter to current rev.
    			setObjectAttribute(object, "revision", item.getRevision());
    			return;
    		}

    		Set revs = revMap.entrySet();
    		Iterator iter = revs.iterator();

    		while (iter.hasNext()) {
    			Map.Entry entry  = (Map.Entry) iter.next();
    			String revision = (String)entry.getValue();

    			// indexOf is -1 when there is no ')' and 0 when ')' comes first, and both pass. A
    			// value "B" is taken, but a value like "(B)" has ')' at index 2 and is skipped.
    			if (revision.indexOf(")") <=0 )
    			{
    				// The literal "Introductory" is passed to setRevision as null rather than as
    				// that text.
    				if (revision.equals("Introductory") ) revision = null;

    				// The first match in the map's iteration order wins. If no entry matches, the
    				// method ends without setting the attribute.
    				item.setRevision(revision);
        			// Set this item's rev
        			setObjectAttribute(object, "revision", item.getRevision());
        			return;
    			}

    		}

    	}

    }

}
