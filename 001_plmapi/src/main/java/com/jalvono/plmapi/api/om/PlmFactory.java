/*
 * Creates object-model instances for named entity types: each create method fetches the shared
 * definition from PlmImplHelper.getDefinition(), checks the type with checkObject for objects or
 * checkRelation for relations, takes the PlmEntity from getEntity and passes it, with parent and
 * child for relations, to the matching Impl constructor. Overloads without a type argument use a
 * built-in name such as "change" or "document". Every failure inside a create method, including
 * the PlmException thrown by a failed check, is caught by that method's catch block, logged and
 * rethrown as a new PlmException whose cause is the original. The class holds no state besides its
 * logger.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.om.impl.PlmChangeItemRelationImpl;
import com.jalvono.plmapi.api.om.impl.PlmChangeOrderImpl;
import com.jalvono.plmapi.api.om.impl.PlmDocumentDocumentRelationImpl;
import com.jalvono.plmapi.api.om.impl.PlmDocumentFileRelationImpl;
import com.jalvono.plmapi.api.om.impl.PlmDocumentTypeImpl;
import com.jalvono.plmapi.api.om.impl.PlmPartDocumentRelationImpl;
import com.jalvono.plmapi.api.om.impl.PlmPartPartRelationImpl;
import com.jalvono.plmapi.api.om.impl.PlmPartRevisionImpl;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.Collection;

/**
 * <p>
 * Factory for creating Agile objects for this flavor. 
 * </p>
 */
public final class PlmFactory extends com.jalvono.plmapi.api.PlmFactory 
{
	/**
	 * Used by every create method to log the failure, with its exception, just before the wrapping
	 * PlmException is thrown.
	 */
	private static final Logger LOGGER = Trace.getLogger(PlmFactory.class);
	
	/**
	 * Private, so the class is never instantiated; everything is reached statically, including
	 * getActionName, which the interfaces in this package call through this class and which comes
	 * from the base factory.
	 */
	private PlmFactory() {		
	}
	
	//------------------------------------------------------------------------//
	
	public static PlmSession getSession() 
	{
		// Returns whatever the base factory's getSession returns, so code using this subclass and
		// code using the base get sessions from the same place.
		return com.jalvono.plmapi.api.PlmFactory.getSession();
	}
	

	/**
	  * This method is used to return a relation entity of the given type.
	  * 
	  * @param type		Type of the relation.	
	  * @param parent	Parent to assign.
	  * @param child	Child to assign.
	  * 
	  * @return PlmDocumentDocumentRelation	
	  * @throws PlmException
	  */
	public static PlmDocumentDocumentRelation createDocumentDocumentRelation(String type, PlmObject parent, PlmObject child)
													throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			// The type must be known as a relation, not as an object; for example an unknown type
			// "foo" throws PlmException("Unknown object: foo"), which the catch below logs and
			// rewraps, so the caller sees that message only as the cause.
			if (!def.checkRelation(type)) 
			{
				throw new PlmException("Unknown object: " + type);
			}
			PlmEntity entity = def.getEntity(type);
			return new PlmDocumentDocumentRelationImpl(entity, parent, child);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Documet Relation", exc);
			throw new PlmException("Error in creating Documet Relation", exc);
		}
	}
	
	/**
	  * This method is similar to the just above the method, using the
	  * document-document-relation type.
	  * 
	  * @param parent	Parent to assign.
	  * @param child	Child to assign.
	  * 
	  * @return PlmDocumentDocumentRelation	
	  * @throws PlmException
	  */
	public static PlmDocumentDocumentRelation createDocumentDocumentRelation(PlmObject parent, PlmObject child)
													throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			// Same steps as the overload above, with the type always "document-document-relation".
			if (!def.checkRelation("document-document-relation")) 
			{
				throw new PlmException("Unknown object: " + "document-document-relation");
			}
			PlmEntity entity = def.getEntity("document-document-relation");
			return new PlmDocumentDocumentRelationImpl(entity, parent, child);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Documet Relation", exc);
			throw new PlmException("Error in creating Documet Relation", exc);
		}
	}
	
	/**
	  * This method is used to return a document-file-relation entity and add it
	  * to the relations of the parent.
	  * 
	  * @param parent	Parent to assign.
	  * @param child	Child to assign.
	  * 
	  * @return PlmDocumentFileRelation	
	  * @throws PlmException
	  */
	public static PlmDocumentFileRelation createDocumentFileRelation(PlmObject parent, PlmObject child)
														throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkRelation("document-file-relation")) 
			{
				throw new PlmException("Unknown object: " + "document-file-relation");
			}
			PlmEntity entity = def.getEntity("document-file-relation");
			
			PlmDocumentFileRelation documentFileRelation	=new	PlmDocumentFileRelationImpl(entity, parent, child);
			// Parent is dereferenced here, so a null parent ends, at the latest on this line, in a
			// NullPointerException that the catch turns into a PlmException.
			Collection plmRels=parent.getRelations();
			// Only this relation creator adds its result to the collection returned by
			// parent.getRelations(); the other create methods in this class never call
			// getRelations.
			plmRels.add(documentFileRelation);
			return documentFileRelation;
		} catch(Exception exc) {
			LOGGER.error("Error in creating Document File Relation", exc);
			throw new PlmException("Error in creating Document File Relation", exc);
		}
	}
	
	/**
	  * This method is used to return a PlmDocumentType entity.
	  * 
	  * @param type		Object type.	
	  * 
	  * @return PlmDocumentType	
	  * @throws PlmException
	  */
	public static PlmDocumentType createDocumentType(String type) throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			// Any type the definition knows as an object passes, not only document types; the
			// result is a PlmDocumentTypeImpl built on that entity whichever type was given.
			if (!def.checkObject(type)) {
				throw new PlmException("Unknown object: " + type);
			}
			PlmEntity entity = def.getEntity(type);
			return new PlmDocumentTypeImpl(entity);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Documet Type", exc);
			throw new PlmException("Error in creating Documet Type", exc);
		}
	}
	
	/**
	 * Delegates with the type "change", so its failures come back already wrapped by
	 * createChangeOrder(String).
	 */
	public static PlmChangeOrder createChangeOrder() throws PlmException {
		return createChangeOrder("change");
	}

	 /**
	  * Builds a PlmChangeOrderImpl for any type that passes checkObject.
	  */
	 public static PlmChangeOrder createChangeOrder(String type) throws PlmException {
		try {
			//Implementation of PlmChangeOrder
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkObject(type)) 
			{
				throw new PlmException("Unknown object: " + type);
			}
			PlmEntity entity = def.getEntity(type);
			return new PlmChangeOrderImpl(entity);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Change Type", exc);
			throw new PlmException("Error in creating Change Type", exc);
		}
	}
	
	
	public static PlmChangeItemRelation createItemChangeOrderRelation(String type, PlmObject parent, PlmObject child,String id)
	throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkRelation(type)) 
			{
				// A rejected type here reports "Unknown Relation: " plus the type, which the
				// caller sees as the cause.
				throw new PlmException("Unknown Relation: " + type);
			}
			PlmEntity entity = def.getEntity(type);
			PlmChangeItemRelation changeItemRelation=new PlmChangeItemRelationImpl(entity, parent, child);
			// Stores id under the item-number attribute before returning, so the caller gets a
			// relation that already carries it; if setAttributeValue fails, the exception is
			// wrapped like any other and no relation is returned.
			changeItemRelation.setAttributeValue("item-number", id);
			return changeItemRelation;
			
		} catch(Exception exc) {
			LOGGER.error("Error in creating Change Relation", exc);
			throw new PlmException("Error in creating Change Relation", exc);
		}
	}
	 
		
		
	/**
	 * Uses the constant type "part-part-relation" and returns the relation without adding it to
	 * the parent's relations.
	 */
	public static PlmPartPartRelation createPartPartRelation(PlmObject parent, PlmObject child)
			throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkRelation("part-part-relation")) 
			{
				throw new PlmException("Unknown object: " + "part-part-relation");
			}
			PlmEntity entity = def.getEntity("part-part-relation");
			
			return new PlmPartPartRelationImpl(entity, parent, child);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Document File Relation", exc);
			throw new PlmException("Error in creating Document File Relation", exc);
		}
	}
	
	
	/**
	 * Uses the constant type "part-document-relation"; like createPartPartRelation it does not
	 * call getRelations on the parent.
	 */
	public static PlmPartDocumentRelation createPartDocumentRelation(PlmObject parent, PlmObject child)
	throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkRelation("part-document-relation")) 
			{
				throw new PlmException("Unknown object: " + "part-document-relation");
			}
			PlmEntity entity = def.getEntity("part-document-relation");
		
			return new PlmPartDocumentRelationImpl(entity, parent, child);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Part Document Relation", exc);
			throw new PlmException("Error in creating Part Document Relation", exc);
		}
	}
	
	
	
	/**
	 * Returns a PlmPartRevisionImpl for any type that passes checkObject; for example "part", the
	 * value of PlmPartRevision.OBJECT_TYPE, works only if the definition knows it as an object.
	 */
	public static PlmPartRevision createPartRevision(String type) throws PlmException {
		try {
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkObject(type)) 
			{
				throw new PlmException("Unknown object: " + type);
			}
			PlmEntity entity = def.getEntity(type);
			return new PlmPartRevisionImpl(entity);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Part Master", exc);
			throw new PlmException("Error in creating PartMaster", exc);
		}
	}
	
	
	/**
	 * Counterpart of createDocumentType(String) that always uses the object type "document".
	 */
	public static PlmDocumentType createDocumentType() throws PlmException {
		try {
			//Implementation of PlmDocumentType
			PlmDefinition def = PlmImplHelper.getDefinition();
			if (!def.checkObject("document")) 
			{
				throw new PlmException("Unknown object: " + "document");
			}
			PlmEntity entity = def.getEntity("document");
			return new PlmDocumentTypeImpl(entity);
		} catch(Exception exc) {
			LOGGER.error("Error in creating Document Type", exc);
			throw new PlmException("Error in creating Documet Type", exc);
		}
}
}
