package com.jalvono.plmapi.api;

import java.util.Collection;

/**
 * The <code>PlmDefinition</code> interface represents a collection of 
 * definitions. These entity definitions control the expected format and
 * attribute-values of the PlmChild objects.   
 * 
 *
 */
public interface PlmDefinition
{	
	/**
	 * Get an entity from either the list of main entities, or alias entities.
	 * The first cut looks through the main entity list and if it is not found, it
	 * looks through the alias list.
	 *
	 * @param name The entity name of the <code>PlmEntity</code> you are looking for.
	 * @return A plm entity with a matching name; if not found, <code>null</code>.
	 */
	public PlmEntity getEntity(String name);

	/**
	 * Get all of the entities of type <code>EntityType.ENTITY_OBJECT</code>.
	 *
	 * @return Collection of <code>PlmEntity</code>.
	 */
	public Collection getObjectEntities();

	/**
	 * Get all of the entities of type <code>EntityType.ENTITY_RELATION</code>.
	 *
	 * @return Collection of <code>PlmEntity </code>.
	 */
	public Collection getRelationEntities();

	/**
	 * Determines if name is a valid entity name for an
	 * object. Currently an object entity can be named
	 * the following:<ul>
	 * <li><i>application</i>.data-object</li>
	 * <li>data-object</li>
	 * </ul>Where <i>applicationName</i> is the name of an application as it appears
	 * before the aml:data-object element (e.g. sm:data-object).
	 * This method is case sensitive.
	 * @param name The name to check.
	 * @return True if the alias is valid, otherwise false.
	 */
	public boolean checkObject(String name);

	/**
	 * Determines if name is a valid entity name for a
	 * relation. Currently a relation entity can be named
	 * the following:
	 * <ul><li><i>application</i>.relation</li></ul>
	 * Where <i>application</i> is the name of an application as it appears
	 * before the aml:relation element (e.g. sm:relation).
	 * This method is case sensitive.
	 * @param name The name to check.
	 * @return True if the alias is valid, otherwise false.
	 */
	public boolean checkRelation(String name);

	/**
	 * Determine if name is a valid entity/attribute combination for a given
	 * PLM entity. An example of a bad attribute would be 
	 * <code>checkAttribute("DataObject", "blahblahblah");</code>.
	 *
	 * @param obj The object whose entity is checked.
	 * @param attribute The name of the attribute in the pair to check.
	 * @return <code>true</code> if the entity name and attribute name combination are correct, <code>false</code> if not.
	 */
	public boolean checkAttribute(PlmChild obj, String attribute);

	/**
	 * This one validates just the attribute and its parent entity name.  String compares
	 * are done with text case ignored.
	 *
	 * @param entityName <code>String</code> for the parent object of the attribute
	 * @param attribute String to check.
	 * @return <code>boolean</code> true if the given entityName is both an object with a defined attribute, and if the attribute name is defined, false otherwise.
	 */
	public boolean checkAttribute(String entityName, String attribute);

	/**
	 * Determine if name is a valid entity/option combination for a given
	 * PLM entity. An example of a bad option would be 
	 * <code>checkOption("DataObject", "blahblahblah");</code>.
	 *
	 * @param obj The object whose entity is checked.
	 * @param option The name of the option in the pair to check.
	 * @return <code>true</code> if the entity name and option name combination are correct, <code>false</code> if not.
	 */
	public boolean checkOption(PlmChild obj, String option);

	/**
	 * <code>Definition</code> has a built in integrity check.
	 * It always ensures it has all of the mandatory <code>PlmChild</code>
	 * objects, all the mandatory attribute definitions, and all the mandatory
	 * option definitions.
	 * @param message
	 * @return True if integrity is valid, otherwise false.
	 */
	public boolean checkIntegrity(String message);

	/**
	 * Returns whether this definition registry is populated.
	 * @return True if the registry is populated, otherwise false.
	 */
	public boolean isLoaded();
}
