package com.jalvono.plmapi.api;

import java.util.Locale;

/**
 * <p>Attributes contain data in the form of Name/Value pairs.  These name value pairs
 * belong to entities or other attributes. Information about what attributes apply to
 * what entities are stored in a <code>DefinitionRegistry</code> objects.</p>
 *
 * @see DefinitionRegistry
 * @see PlmEntity
 * @see PlmAttributeDefinition
 */
public interface PlmAttribute
{
	/**
	 * Get the name of the attribute. A <code>null</code> value indicates a error.
	 * @return The name.
	 */
	public String getName();
	
	/**
	 * Get the value of the attribute.
	 * @return The xml-encoded value.
	 */
	public String getValue();
	
	
	/**
	 * Get the value of the attribute.
	 * 
	 * @param locale
	 * 
	 * @return The xml-encoded value.
	 */
	public String getValue(Locale locale);
	
	
	/**
	 * Set the value of the attribute.
	 * @param value The xml-encoded value.
	 */
	public void setValue(String value);
	
	/**
	 * Set the value of the attribute.
	 * 
	 * @param value
	 * @param locale
	 */
	public void setValue(String value, Locale locale);
	

	/**
	 * Indicates the type of attribute. A list of the Agile defined types is listed in the
	 * <code>AttributeConstants</code> interface.  The type of data is expected to be parsed to
	 * the Plm specific type. It must <i>not</i> be assumed to be any other type.
	 * @return The data type of the attribute.
	 */
	public String getDataType();
	
	/**
	 * Determines whether the attribute is read-only.
	 * @return True if the attribute is read-only, otherwise false.
	 */
	public boolean isReadOnly();
	
	/**
	 * Determines whether the attribute has been changed (dirty).
	 * @return True if the attribute is changed, otherwise false.
	 */
	public boolean isDirty();
	
	/**
	 * Set the dirty bit.  For public use, <code>setDirty(true)</code>
	 * is the only value that should be used.
	 * @param dirty True for the set operation, false to clear the bit.
	 */
	public void setDirty(boolean dirty);
	
	/**
	 * Determines if the child was mapped during the Sync operation.<p> This
	 * method could return a false value for two different reasons.<ul><li>No
	 * mapping was possible because nothing was returned from the 
	 * <code>PlmClassMapper</code>.</li><li>The user called this method before
	 * the attribute was mapped. This is an illegal invocation, but it would also
	 * leave the attribute unmapped.</li></ul>
	 *<p>Mapping information will only pertain to the destination 
	 * system that handled the mapping. Although this information may reside in
	 * the correlation file as a parameter, its origination PLM implementation 
	 * determines the correlation of values between elements represented by 
	 * internal identifiers.</p>
	 * @return True if there is correlation information, otherwise false.
	 */
	public boolean isMapped();
	
	/**
	 * Set the mapped flag on the attribute. This flag will indicate whether
	 * the attribute is correlated to some other location. 
	 * @param mapped True to set the flag, otherwise false.
	 */
	public void setMapped(boolean mapped);
	
	/**
	 * Get the destination internal identifier of the attribute, if it exists.
	 * There is an internal identifier for each attribute.
	 * The destination identifier represents the internal id located at the 
	 * target system. This value is correlated at time of <code>Sync</code> to 
	 * the source value. A <code>null</code> return value indicates an error.
	 * Non-workflow enabled attributes are not correlated and  
	 * therefore return <code>null</code> values.
	 * See <code>getSource</code> for details on what value is returned in there
	 * is nothing correlated.
	 * @return The internal identifier at the target system, or a <code>null</code> 
	 * value if correlation information exists but no destination exists.
	 */
	public String getDestination();
	
	/**
	 * Get the internal identifier of the attribute.
	 * @return The internal identifier.
	 */
	public String getInternalId();
	
	/**
	 * Get the source internal identifier of the attribute, if it exists.
	 * There is an internal identifier for each attribute.
	 * The source identifier represents the internal identifier located at the 
	 * target system. This value is correlated at time of <code>Sync</code> to 
	 * the destination value. A <code>null</code> return value indicates an error.
	 * Non-workflow enabled attributes are not correlated and therefore return <code>null</code> values.
	 * @return The internal identifier at the originating system, or a <code>null</code> value if
	 *         correlation information exists but no source exists.
	 */
	public String getSource();
	
	/**
	 * Set the destination internal identifier of the attribute.
	 * @param dest The internal identifier at the target system.
	 */
	public void setDestination(String dest);
	
	/**
	 * Set the internal identifier of the attribute.
	 * @param value The internal identifier.
	 */
	public void setInternalId(String value);
	
	/**
	 * Set the source internal identifier of the attribute.
	 * @param source The internal identifier at the originating system.
	 */
	public void setSource(String source);
	

	/**
	 * Get the unit of the attribute, if it exists. 
	 * For non-unit attributes, a <code>null</code> value is returned.
	 * "N/A" unit values from legacy systems translate to a <code>null</code>.
	 * @return A unit value, or a <code>null</code> if it is a non-unit attribute.
	 */
	public String getUnit();
	
	/**
	 * Set the unit of the attribute.
	 * @param unit The unit value.
	 */
	public void setUnit(String unit);
}
