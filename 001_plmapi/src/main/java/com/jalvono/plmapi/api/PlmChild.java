package com.jalvono.plmapi.api;

import java.util.Locale;
import java.util.Map;

/**
 * <p>A <code>PlmChild</code> object represents any amount of data found within the PLM system.
 * In the form of the specific entity and attributes along with their specific values.
 * <code>PlmChild</code> can have sub-parts representing the relationships of itself.</p>
 */

public interface PlmChild
{
	/**
	 * Get this part's entity. The entity's definition details what name/value pair
	 * attributes are valid for this part.
	 *
	 * @return 		PLM entity.
	 */
	public PlmEntity getEntity();

	/**
	 * Get the value corresponding to the parameter. The result will be formatted 
	 * to the Agile native format (xml-encoded or canonical form). This is often
	 * used to prevent unescaped data to be returned properly. The charset encoding
	 * by default will be <code>Encoding.DEFAULT_ENCODING</code>.
	 *
	 * @param name Name of the attribute.
	 * @return Attribute value (xml-encoded or canonical)
 	 * @throws PlmException  attribute is undefined.
	 * @see #setAttributeValue(String, String)
	 */
	public String getAttributeValue(String name) throws PlmException;

	/**
	 * Get the value corresponding to the parameter. By default the 
	 * charset encoding will be <code>Encoding.DEFAULT_ENCODING</code>.
	 *
	 * @param name Name of the attribute.
	 * @param locale  The locale for the returned value.
	 * @return Attribute value (xml-encoded or canonical)
 	 * @throws PlmException  attribute is undefined.
	 * @see #setAttributeValue(String, String)
	 */
	public String getAttributeValue(String name, Locale locale) throws PlmException;

	/**
	 * Set the value of an attribute.
	 *
	 * @param name Name of the attribute you want to set.
	 * @param value The xml-encoded value to set.
	 * @return The attribute you just set. Null is never returned.
	 * @throws PlmException If the name is not a valid entity attribute.
	 * @see #getAttributeValue(String)
	 */
	public PlmAttribute setAttributeValue(String name, String value)
		throws PlmException;

	/**
	 * Set the value of an attribute.
	 *
	 * @param name Name of the attribute you want to set.
	 * @param value The xml-encoded value to set.
	 * @param locale
	 * @return The attribute you just set. Null is never returned.
	 * @throws PlmException If the name is not a valid entity attribute.
	 * @see #getAttributeValue(String)
	 */
	public PlmAttribute setAttributeValue(String name, String value, Locale locale) throws PlmException;
	
	
	/**
	 * Get an attribute by name.
	 *
	 * @param name Name of attribute.
	 * @return the attribute if it exists or null otherwise.
	 * @throws PlmException If attribute doesn't exist.
	 */
	public PlmAttribute getAttribute(String name) throws PlmException;

	/**
	 * Get an option value by name. 
	 *
	 * @param name Name of option.
	 * @return 	Option value.
	 * @throws PlmException If the option value doesn't exist.
	 * @see #setOptionValue(String, String)
	 */
	public String getOptionValue(String name) throws PlmException;

	/**
	 * Set the value of an option.
	 *
	 * @param name Name of the option you want to set.
	 * @param value The value to set.
	 * @throws PlmException If the name is not a valid entity option.
	 * @see #getOptionValue(String)
	 */
	public void setOptionValue(String name, String value) throws PlmException;

	/**
	 * Get a option by name.
	 *
	 * @param name Name of option.
	 * @return 		Option it exists, otherwise null.
	 * @throws PlmException If the option doesn't exist.
	 */
	public PlmOption getOption(String name) throws PlmException;

	/**
	 * Get a <code>Map</code> of attribute objects. Keys are the attribute names.
	 * 
	 * @return	<code>Map</code> of attribute objects.
	 */
	public Map getAttributes();

	/**
	 * Get a <code>Map</code> of option objects. Keys are the attribute names.
	 * 
	 * @return 		<code>Map</code> of option objects.
	 */
	public Map getOptions();

	/**
	 * Tells is the object should be ignored during the synchronization process. If there 
	 * exists a valid mapping within the correlation file, but in the current context
	 * the object is not to be processed, this method returns true. If then processing is not to occur, then a false value
	 * is returned. This flag indicates the object should not be assumed to be nested , buried and ignored by the caller.
	 * It should result in an active indcotaion to ignore processing at the 
	 * merge level, as the iterators must be called on the unprocessed objects
	 * within the <code>PlmData</code> container.The idea is we must return the same PlmData that was retrieved
	 * during the <code>fetchSourceData</code>. This ensures all objects are present when the corrleLogic is processed
	 * in the <code>mergeSourceData</code>.
	 * @return True if the object is be ignored during processing, otherwise false.
	 */
	public boolean isIgnore();
	
	/**
	 * Set the flag to determine if the object processing is to occur. If the object processing is to
	 * be skipped, a true value is passed. Processing will occur on the object. A false value will
	 * indicate processing is to be skipped. Since many objects will be processed this is necessary
	 * to be absolutly sure of the processing flag value. 
	 * must not be ignored by the direct caller.
	 * @param ignore True to skip processing, otherwise false.
	 */
	public void setIgnore(boolean ignore);
	
	/**
	 * Determines whether there is correlation information for the object.<p> This method could return a false value for 
	 * two different reasons.<ul><li>No mapping was possible because nothing was returned from the 
	 * <code>PlmClassMapper</code>.</li><li>The user called this method before the attribute was mapped. This is an illegal invocation, but it would 
	 * lso leave the attribute unmapped.</li></ul>
	 * @return True if there is correlation information, otherwise false.
	 * @see PlmAttribute#isMapped()
	 */
	public boolean getMapped();
	
	/**
	 * Set the mapped flag on the attribute. This flag will indicate whether
	 * the attribute is correlated to some other location. 
	 * @param mapped True to set the flag, otherwise false.
	 */
	public void setMapped(boolean mapped);
	
	/**
	 * Get the internal identifier of the attribute, if it exists. There is an internal identifier for each <code>PlmChild</code> element.
	 * If this method return value is <code>null</code>, the <code>getMapped()</code> method determines the error condition. If value is 
	 * <code>null</code> and the <code>getMapped()</code> method returns false, the object has not been mapped using <code>Sync</code> which 
	 * is illegal invocation. If <code>getMapped()</code> returns true, there is no internal value to be correlated and the value can be evaluated.
	 * If <code>getMapped()</code> returns true, the source identifier is the source of the value, otherwise the destination identifier located 
	 * at the source system is the value of origin for the data value.
	 * @return The internal identifier at the target system, or a <code>null</code> value if
	 *         correlation information exists but no value exists.
	 * @see PlmAttribute#getDestination()
	 * @see PlmAttribute#getSource()
	 * @see #getMapped()
	 */
	public String getSource();
	
	/**
	 * Set the source internal identifier.
	 * @param source The source identifier to be set for the attribute.
	 */
	public void setSource(String source);
	
	
    /**
     * Returns the dirty state of this PlmChild.
     * 
     * @return 		True if the atribute is Dirty, otherwise false.
     */
    public boolean isDirty();

    
	/**
	 * Mark the PlmChild as being dirty, causing it to be saved.<p />
	 * NOTE: If you are working with a PlmClient, you must call setDirty(true)
	 * if you change anything in any PlmChild you are working with. Otherwise
	 * what you change will not be persisted.
	 *
	 * @param dirty - Dirty flag.
	 */
    public void setDirty(boolean dirty);
}
