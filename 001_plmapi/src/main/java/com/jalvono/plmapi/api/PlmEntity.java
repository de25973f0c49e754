package com.jalvono.plmapi.api;

import java.util.Collection;

/**
 * Describes one entity: its name and the attribute and option definitions valid for children of
 * that entity. Single-definition lookups are case sensitive and return null when nothing matches,
 * so callers must check the result before use.
 */
public interface PlmEntity
{
	/**
	 * Get the <code>String</code> name of the entity.
	 * @return The name of entity.
	 */
	public String getName();

	/**
	 * Return the localized name. Default is equal to the <code>Name</code>.
	 * @return The localized name (if isn't localized, same as name).
	 */
	public String getLocalizedName();

	/**
	 * Get the attribute definitions collection.
	 * @return Collection of <code>PlmAttributeDefinition</code>.
	 */
	public Collection getAttributeDefinitions();

	/**
	 * Get a single <code>PlmAttributeDefinition</code>.
	 * @param name The name of the attribute. Attribute names are case sensitive.
	 * @return The attribute definition matching the name, otherwise it is <code>null</code>.
	 */
	public PlmAttributeDefinition getAttributeDefinition(String name);

	/**
	 * Get the option definitions collection.
	 * 
	 * @return Collection of <code>PlmOptionDefinition</code>.
	 */
	public Collection getOptionDefinitions();

	/**
	 * Get a single option definition.
	 * 
	 * @param name The name of the option. Option names are case sensitive.
	 * @return The option definition matching the name, otherwise it is <code>null</code>.
	 */
	public PlmOptionDefinition getOptionDefinition(String name);

	/**
	 * Gets the name use for the value of a named attribute in the value sub elements of a search criteria attribute/value.
	 * For example &lt;Name&gt;number&lt;/Name&gt;&lt;Value&gt;XXXX&lt;/Value&gt;<br>number is the name to be used 
	 * @param parameter The attribute name as used by the product.
	 * @return The name to use for the value of a named attribute, otherwise it is <code>null</code>.
	 */
	public String getAttributeName(String parameter);
	
	/**
	 * Get the class name
	 * @return class name
	 */
	public String getClassName ();
}
