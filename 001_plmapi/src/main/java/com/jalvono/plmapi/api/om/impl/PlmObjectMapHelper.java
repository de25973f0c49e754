/*
 * Converts generic PLM objects and relations into their typed implementations by matching entity
 * names, ignoring case. getConcreteObject builds a typed object for document, part or change
 * entities, or keeps the input for other entity names. It then walks the input's relations and,
 * through getConcreteRelation, converts each child the same way and adds a typed relation to the
 * result. The two methods call each other, so every object reachable through child relations is
 * processed. The factory-based methods map the same names through PlmFactory instead of
 * constructors.
 */
package com.jalvono.plmapi.api.om.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.om.PlmFactory;

import java.util.Collection;
import java.util.Iterator;

public final class PlmObjectMapHelper {
    
    /**
     * Static methods only; the private constructor prevents instances.
     */
    private PlmObjectMapHelper(){}

    /**
     * Null input returns null, because no instance is built and the relation walk is skipped. For
     * a file or unknown entity the instance is the input itself, so converted relations are added
     * back onto the object being read.
     */
    public static PlmObject getConcreteObject(PlmObject plmObjectPar) throws PlmException{
        
        PlmObject plmObjectInstance = getObjectInstance(plmObjectPar);
        
        if (plmObjectInstance == null){
            plmObjectInstance = plmObjectPar;
            }
        //If the object has relations then create the concreate relation object with a concreate object.
        if (plmObjectPar != null){
            Collection coll = plmObjectPar.getRelations();
            // Relations are read from the original object, not from the typed copy. Each one is
            // attached to the copy inside getConcreteRelation, and the returned relation is not
            // used here.
            if(coll != null && coll.size() > 0){
                Iterator iter = coll.iterator();
                while(iter.hasNext()){
                    PlmRelation plmRelation = (PlmRelation) iter.next(); 
                    getConcreteRelation(plmRelation, plmObjectInstance);
                    }
                }
            }
                
        return plmObjectInstance;
        
        }
    
    /*
     * Creates a concrete relation for the object instance and adds it there.
     */
   public static PlmRelation getConcreteRelation(PlmRelation plmRelationPar, PlmObject plmObjectInstancePar) throws PlmException {
            //Get the child object a concreate one
            PlmObject plmChildInstance = getConcreteObject(plmRelationPar.getChild());
            
            // The child is converted before the parent check, so its own relations are rebuilt
            // even when the parent instance is null and null is returned.
            PlmRelation plmRelationInstance = null;
            //Create a concrete relation with a concrate child for the object instace.
            if (plmObjectInstancePar != null){
                plmRelationInstance = getRelationInstance(plmRelationPar,   
                        plmObjectInstancePar, plmChildInstance);
                // If the relation type has no typed class, the original relation object is
                // attached to the instance unchanged.
                if (plmRelationInstance == null){
                    plmRelationInstance = plmRelationPar;
                }
                
                //Create the relation
                plmObjectInstancePar.addRelation(plmRelationInstance);
                return plmRelationInstance;
            }else
                return null;
            
       }
            
    
    
    /**
     * Return the proper PlmObject instance type for a PlmObject.
     * If the Entity name is "Document" we will have a new instance of a PlmDocumentType
     * For any other new instance types an option must be added to this method bellow. 
     * 
     */
    public static PlmObject getObjectInstanceFactory(String entityNamePar) throws PlmException {
        // The entity name is passed on to the factory unchanged. File entities and unknown names
        // both return null.
        if ("document".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createDocumentType(entityNamePar);            
        } else if ("part".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createPartRevision(entityNamePar);
        } else if ("change".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createChangeOrder(entityNamePar);
        } else if ("file".equalsIgnoreCase(entityNamePar)){
        	return null;
        } else return null;
    }
    
    /**
     * Builds through the typed constructors, which copy the input's state, so each call returns a
     * new object. Null input returns null before the entity is read.
     */
    private static PlmObject getObjectInstance(PlmObject plmObjectPar)  throws PlmException {
        if (plmObjectPar == null) return null;
        
        String entityName = plmObjectPar.getEntity().getName();
        
		if ("document".equalsIgnoreCase(entityName)) {
			return new PlmDocumentTypeImpl(plmObjectPar);

		} else if ("part".equalsIgnoreCase(entityName)) {
			return new PlmPartRevisionImpl(plmObjectPar);

		} else if ("change".equalsIgnoreCase(entityName)) {
			return new PlmChangeOrderImpl(plmObjectPar);

		} else if ("file".equalsIgnoreCase(entityName)) {
			return null;
		}
		return null;
    }
    
 
    /**
     * Takes the ends from the given relation's parent and child. The change-item branch also
     * passes the entity name and an empty string to the factory. Unknown names return null.
     */
    public static PlmRelation getRelationInstanceFromFactory(String entityNamePar, PlmRelation  plmRelationPar) throws PlmException{
        //Make sure the type of relationship is right.
        if ("document-file-relation".equalsIgnoreCase(entityNamePar) && plmRelationPar != null){
            return PlmFactory.createDocumentFileRelation(plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("document-document-relation".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createDocumentDocumentRelation(plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("part-document-relation".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createPartDocumentRelation(plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("part-part-relation".equalsIgnoreCase(entityNamePar)){
            return PlmFactory.createPartPartRelation(plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("change-item-relation".equalsIgnoreCase(entityNamePar)){
        	return PlmFactory.createItemChangeOrderRelation(entityNamePar, plmRelationPar.getParent(), plmRelationPar.getChild(),"");
        }else 
            return null;    
    }
    
    /**
     * Only the document-file case uses the parent and child passed in, which getConcreteRelation
     * supplies as the converted objects; the other cases keep the original relation's parent and
     * child. Unknown names return null, and the caller then falls back to the original relation.
     */
    private static PlmRelation getRelationInstance(PlmRelation plmRelationPar, PlmObject plmObjectParentPar, PlmObject plmObjectChildPar) throws PlmException {
        if (plmRelationPar == null) return null;
    
        String relationEntityName = plmRelationPar.getEntity().getName();
        
        if ("document-file-relation".equalsIgnoreCase(relationEntityName) && plmRelationPar != null) {
            return new PlmDocumentFileRelationImpl(plmRelationPar, plmObjectParentPar, plmObjectChildPar);
        }else if ("document-document-relation".equalsIgnoreCase(relationEntityName)){
            return new PlmDocumentDocumentRelationImpl(plmRelationPar, plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("part-document-relation".equalsIgnoreCase(relationEntityName)){
            return new PlmPartDocumentRelationImpl(plmRelationPar, plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("part-part-relation".equalsIgnoreCase(relationEntityName)){
            return new PlmPartPartRelationImpl(plmRelationPar, plmRelationPar.getParent(), plmRelationPar.getChild());
        }else if ("change-item-relation".equalsIgnoreCase(relationEntityName)){
        	return new PlmChangeItemRelationImpl(plmRelationPar, plmRelationPar.getParent(), plmRelationPar.getChild());
        }else 
            return null;
    }

}
