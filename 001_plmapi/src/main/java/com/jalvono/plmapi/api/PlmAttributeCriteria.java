package com.jalvono.plmapi.api;

/**
 * The <code>PlmAttributeCriteria</code> interface defines the name, value, and operator 
 * used to define the PIC critieria attributes of a {@link PlmSearchInput}.  
 *
 */
public interface PlmAttributeCriteria {
	
	
	/**
	 * These are the literal operator strings given to setOperator. Multi-word operators include
	 * their spaces and must match exactly.
	 */
	public final static String OP_BETWEEN = "between";
	public final static String OP_EQUAL = "==";
	public final static String OP_NOT_EQUAL = "!=";
	public final static String OP_GREATER_THAN = ">";
	public final static String OP_GREATER_OR_EQUAL = ">=";
	public final static String OP_LESS_THAN = "<";
	public final static String OP_LESS_THAN_OR_EQUAL = "<=";
	/**
	 * "contains" is a prefix of "contains phrase", "contains all words", "contains any word" and
	 * "contains none". A prefix or startsWith test would treat all of them as OP_CONTAINS, so
	 * compare whole strings.
	 */
	public final static String OP_CONTAINS = "contains";
	public final static String OP_DOES_NOT_CONTAIN = "does not contain";
	public final static String OP_STARTS_WITH = "starts with";	
	public final static String OP_DOES_NOT_START_WITH = "does not start with";
	public final static String OP_IS_NULL = "is null";
	public final static String OP_IS_NOT_NULL = "is not null";
	public final static String OP_LIKE = "like";
	/**
	 * Some operators are the negation of another, such as like and not like or between and not
	 * between. Code handling one of a pair usually needs the other as well.
	 */
	public final static String OP_NOT_LIKE = "not like";
	public final static String OP_NOT_BETWEEN = "not between";
	public final static String OP_IN = "in";
	public final static String OP_CONTAINS_PHRASE = "contains phrase";
	public final static String OP_CONTAINS_ALL_WORDS = "contains all words";
	public final static String OP_CONTAINS_ANY_WORD = "contains any word";
	public final static String OP_CONTAINS_NONE = "contains none";
	
	/**
	 * Gets the name of the attribute.
	 * @return The attribute name.
	 * @see #setName(String,String)
	 */
	public String getName();

	
	/**
	 * Sets the name of the attribute for a specific entity.
	 * @param entity The entity name within the context of the entity definitions.
	 * @param name The attribute name.
	 * @throws PlmException Indicates an Invalid attribute name was detected.
	 * @see #getName()
	 */
	public void setName(String entity, String name)  throws PlmException;

	
	/**
	 * Gets the entity name.
	 * @return The entity of the name.
	 */
	public String getEntity();

	/**
	 * Gets the value of the search attribute in the search value range.
	 * @return The String representation of the value.
	 * @see #setValue(String)
 	 */
	public String getValue();

	/**
	 * Sets the value of the search attribute in the search value range.
	 * @param value The String representation of the value.
	 * @see #getValue()
 	 */
 	public void setValue(String value);

	/**
	 * Gets the operator type of the search attribute.
	 * @return The String representation of the operator. 
	 * The valid values are:<ul><li>==</li><li>!=</li><li>&gt;</li><li>&gt;=</li>
	 * <li>&lt;</li><li>&lt;=</li><li>contains</li><li>does not contain</li><li>starts with</li>
	 * <li>does not start with</li><li>is null</li><li>is not null</li><li>LIKE</li></ul>
	 * @see #setOperator(String)
	 */
	public String getOperator();

	/**
	 * Sets the operator type of the search attribute.
	 * @param op The String representation of the operator.
	 * The valid values are:<ul><li>==</li><li>!=</li><li>&gt;</li><li>&gt;=</li>
	 * <li>&lt;</li><li>&lt;=</li><li>contains</li><li>does not contain</li><li>starts with</li>
	 * <li>does not start with</li><li>is null</li><li>is not null</li><li>LIKE</li></ul>
	 * @see #getOperator()
	 */
	public void setOperator(String op);
}
