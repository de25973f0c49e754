package com.jalvono.plmapi.api;

/**
 * The <code>PlmExpressionCriteria</code> interface defines the attributes
 * name, value, and operator used to define the PIC critieria expression criteria.
 *
 */
public interface PlmExpressionCriteria
{
	
	/**
	 * Gets the left expression definition
	 * @return The left expression definition.
	 */
	public PlmExpressionCriteria getExpressionCriteria();

	/**
	 * Gets the join expression criteria.
	 * @return The join expression definition.
	 */
	public PlmExpressionCriteria getJoinExpressionCriteria();
	
	/**
	 * Determines if the criteria has a join expresssion definition
	 * @return True if th criteria has a join expresssion definition.
	 */
	public boolean hasJoinExpressionCriteria();

	/**
	 * Get the criteria attribute definition of the criteria.
	 * @return the criteria
	 */
	public PlmAttributeCriteria getAttributeCriteria();

	/**
	 * Get the join condition signifier for this criteria expession
	 * Valid signifiers are OR, AND
	 * @return the join condition
	 */
	public String getJoinCondition();
}
