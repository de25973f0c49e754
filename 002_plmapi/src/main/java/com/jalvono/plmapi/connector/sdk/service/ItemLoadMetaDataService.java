/*
 * Builds a meta-data tree for an entity under a "root" entry. It always holds a "subclasses"
 * branch and a "lists" branch; "revisions" and "sites" branches are added only when the request
 * holds exactly one object that resolves to a data object. Subclasses come from the SDK class
 * given by classId, filtered to those known for the request's entity, and each carries its
 * auto-number sources. List values come from the resolved object's cells when there is one,
 * otherwise from searchable values on the item base class. The tree is attached to the response
 * only if no API or PLM exception escapes; otherwise only an error status is returned.
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IManufacturingSite;
import com.jalvono.api.IManufacturingSiteSelectable;
import com.jalvono.api.IRevisioned;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmAttributeDefinition;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Service supporting the 'load-meta-data' operation.
 */
public class ItemLoadMetaDataService extends ItemService {
	
	/**
	 * Public constructor.
	 */
	public ItemLoadMetaDataService(Class aNotifierClass) {
		super(aNotifierClass);
	}
	
	/**
	 * The load-meta-data operation.
	 * @param context The context.
	 * @param request The request.
	 * @param classId The class id for the class for which to load the meta-data.
	 * @return The response.
	 */
	public PlmResponse loadMetaData(PlmContext context, PlmRequest request, Integer classId) {
		PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
		PlmMetaDataEntry root = PlmImplHelper.createMetaDataEntry("root");

		PlmMetaDataEntry subclasses = PlmImplHelper.createMetaDataEntry("subclasses");
		PlmImplHelper.addChildMetaDataEntry(root, subclasses);
		
		// The entity name drives the subclass filter, the entity definition lookup and the
		// attribute mapping below.
		String entityName = this.extractEntityNameFromRequest(request);

		IAgileSession session = getSession(context);

		PlmObject object = null;
		
		try {
			IAgileClass sClass = session.getAdminInstance().getAgileClass(classId);
			IAgileClass[] agileClasses = sClass.getSubclasses();

			for(int i = 0; i < agileClasses.length; i++){

				// Subclasses with a null name, or not known for this entity, are left out along
				// with their auto-numbers.
				if (agileClasses[i].getName() == null || !this.isKnownSubclassForEntity(context, entityName, agileClasses[i].getName())) continue;

				PlmMetaDataEntry subClassEntry = PlmImplHelper.createMetaDataEntry(agileClasses[i].getName(), agileClasses[i].getId());
				PlmImplHelper.addChildMetaDataEntry(subclasses, subClassEntry);

				PlmMetaDataEntry autonumbers = PlmImplHelper.createMetaDataEntry("autonumbers");
				PlmImplHelper.addChildMetaDataEntry(subClassEntry, autonumbers);
	
				// Each auto-number source becomes a child entry holding its name and id.
				IAutoNumber [] autoNumbers =  agileClasses[i].getAutoNumberSources();
				for(int j = 0; j < autoNumbers.length; j++){
					PlmMetaDataEntry autoNumberEntry = PlmImplHelper.createMetaDataEntry(autoNumbers[j].getName(), autoNumbers[j].getId());
					PlmImplHelper.addChildMetaDataEntry(autonumbers, autoNumberEntry);
				}
	
			}

			//first check if a valid PlmObject was passed along in the request, obtain
			//the corresponding IAgileObject, and use that to load the possible values
			//needed (currently only for availableValues)
			IAgileObject agObj = null;
			PlmData data = request.getData();
			// Zero or several objects leave agObj null, which switches list loading to the
			// base-class fallback and omits revisions and sites; object also stays null, so errors
			// are not tied to an object.
			if ( null != data && null != data.getObjects() && data.getObjects().size() == 1 ) {
				object = (PlmObject) data.getObjects().iterator().next();
				// May also yield null, with the same fallback.
				agObj = this.getObjectFromPlmObject(context, object);
			}

			// load the possible values for each list type attribute
			PlmMetaDataEntry lists = PlmImplHelper.createMetaDataEntry("lists");
			PlmImplHelper.addChildMetaDataEntry(root, lists);
			IAgileList list = null;
			// With no definition for the entity, the "lists" entry stays empty.
			PlmEntity entity = PlmImplHelper.getDefinition().getEntity(entityName);
			if ( null != entity ) {
				Collection defs = entity.getAttributeDefinitions();
				if ( null != defs ) {
					Iterator iter = defs.iterator();
					while ( iter.hasNext() ) {
						PlmAttributeDefinition attrDef = (PlmAttributeDefinition) iter.next();
						// Only single- and multiple-selection attributes have value lists loaded.
						if ( ! "single-selection".equals(attrDef.getType()) && ! "multiple-selection".equals(attrDef.getType())  ) {
							continue;
						}
						// The mapping yields the SDK attribute id as text. A null or non-numeric
						// result throws NumberFormatException, which is logged, and only this
						// attribute is skipped.
						String strAttribId = context.getTargetAttribute(entityName, attrDef.getName());
						// Per-attribute try: a failure on one attribute is logged and the rest are
						// still processed.
						try {
							Integer attribId = new Integer(strAttribId);
							// Cleared for each attribute so a list from the previous attribute is
							// never reused.
							list = null;
							if ( null != agObj ) {
								// With a resolved object, the values offered are those available
								// on that object's own cell.
								list = ((IDataObject)agObj).getCell(attribId).getAttribute().getAvailableValues();
							}
							else {
								// Without an object, the item base class's searchable values for
								// the attribute are used.
								list = session.getAdminInstance().getAgileClass(ItemConstants.CLASS_ITEM_BASE_CLASS).getAttribute(attribId).getSearchableValues();
							}
							if ( null != list ) {
								PlmMetaDataEntry listEntry = PlmImplHelper.createMetaDataEntry(attrDef.getName());
								PlmImplHelper.addChildMetaDataEntry(lists, listEntry);
								Object values[] = list.getChildren();
								for(int i = 0; i < values.length; i++) {
									// String.valueOf turns a null list value into the text "null"
									// rather than failing.
									PlmMetaDataEntry listValueEntry = PlmImplHelper.createMetaDataEntry(String.valueOf(((IAgileList)values[i]).getValue()) );
									PlmImplHelper.addChildMetaDataEntry(listEntry, listValueEntry);
								}
							}
						}
						catch(APIException ex) {
							this.getLogger().error("APIException while trying to load the possible values for attribute '" + attrDef.getName() + "' mapped to SDK attribute '" + strAttribId + "'. Error is: " + ex.getMessage());
						}
						catch(NumberFormatException nfe) {
							this.getLogger().error("Attribute '" + attrDef.getName() + "', defined as of type '" + attrDef.getType() + "' is not properly mapped to an SDK attribute, could not load its possible values.");
						}

					}
				}
			}

			//set property for revisions
			if ( null != agObj ) {
				if ( agObj instanceof IRevisioned ) {
					PlmMetaDataEntry revisions = PlmImplHelper.createMetaDataEntry("revisions");
					PlmImplHelper.addChildMetaDataEntry(root, revisions);
					IRevisioned revisioned = (IRevisioned)agObj;
					Map revisionMap = revisioned.getRevisions();
					for(Iterator i = revisionMap.entrySet().iterator();i.hasNext();){
						Map.Entry entry = (Map.Entry)i.next();  //Key=Change, Value=Revision
						String revString = (String)entry.getValue();
						String revChangeString = revString;
						IChange change = (IChange)entry.getKey();
						// Without a change the label is the revision alone. Otherwise it is the
						// revision, eight spaces and the change number, so revision "B" on change
						// "C100" gives the label "B        C100".
						if ( change != null )
						{
							String changeNumber = change.getValue(ChangeConstants.ATT_COVER_PAGE_NUMBER).toString();
							revChangeString = revChangeString + "        " + changeNumber;
						}
						
						// The label goes first and the bare revision string second, so callers can
						// show one and use the other.
						PlmMetaDataEntry revisionEntry = PlmImplHelper.createMetaDataEntry(revChangeString, revString);
						PlmImplHelper.addChildMetaDataEntry(revisions, revisionEntry);
					}
				}
				
				// Checked separately from the revision branch, so an object can get both entries.
				if ( agObj instanceof IManufacturingSiteSelectable ) {
					PlmMetaDataEntry sitesEntry = PlmImplHelper.createMetaDataEntry("sites");
					PlmImplHelper.addChildMetaDataEntry(root, sitesEntry);
					
					IManufacturingSiteSelectable mss = (IManufacturingSiteSelectable) agObj;
					
					IManufacturingSite[] sites = mss.getManufacturingSites();
					
					// The loop ends at the first null element, so any sites after a null are not
					// listed; a null array adds no entries.
					for ( int i = 0; null != sites &&  i < sites.length && null != sites[i]; i++ ) {
						PlmMetaDataEntry entry = PlmImplHelper.createMetaDataEntry(sites[i].getName() );
						PlmImplHelper.addChildMetaDataEntry(sitesEntry, entry);
					}
				}
				
				
			}
			
		}
		catch (APIException e) {
			// The partly built tree is discarded; the response carries only the error status.
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		catch (PlmException e) {
			PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, object, null, null, e.getClass().getName(), null, e);
			return response;
		}
		
		// Reached only on success, after all branches are built.
		response.setMetaData(root);
		return response;
	}

}
