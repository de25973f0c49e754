package com.jalvono.plmapi.api;

/**
 * A <code>PlmAttributeDefinition</code> object represents the definition of an entity's attribute and
 * its properties. 
 *
 */
public interface PlmAttributeDefinition
{
	/**
	 * Return the attribute name
	 * @return Name of attribute
	 */
	public String getName();

	
	/**
	 * Return the old attribute name
	 * @return Name of attribute
	 */
	public String getOldName();
	
	
	/**
	 * Return the localized name. Default is equal to the <code>Name</code>.
	 * @return The localized name (if isn't localized, same as name).
	 */
	public String getLocalizedName();

	/**
	 * Retrieve the data type of the attribute value.
	 * The valid values are: <ul><li>string-type</li><li>float-type</li>
	 * <li>integer-type</li><li>date-type</li><li>boolean-type</li><li>rich-text-type</li></ul>
	 * @return Agile defined type.
	 */
	public String getType();

	/**
	 * Gets the default value of the attribute. The type of the value can be found
	 * using the <code>getType()</code> method.
	 * @return The default value.
	 */
	public String getDefaultValue();

	/**
	 * Determines if an attribute is required at destination.
	 * @return True if a value is required, otherwise false.
	 */
	public boolean getRequired();

	/**
	 * Determines if the value for the attribute must be requested from the source system.
	 * @return True if a value is to be requested from the source system. False 
	 *         if it is not set.
	 */
	public boolean getSendBack();

	/**
	 * Determines if the value for the attribute is read-only.
	 * @return True if attribute is read-only, otherwise false.
	 */
	public boolean getReadOnly();
	
	/**
	 * Get the class name
	 * @return class name
	 */
	public String getClassName();
}
