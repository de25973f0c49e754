package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeCriteria;
import com.jalvono.plmapi.api.PlmExpressionCriteria;

/**
 * This class is the representation of a top-level agile expression criteria object.
 *
 * A criteria chain is formed using expression criteria and attribute criteria objects.
 * An expression criteria either wraps a single attribute criteria, or joins two
 * expression criteria with a logical operator (the join condition):
 *
 * PlmExpressionCriteria crit1 = new PlmExpressionCriteriaImpl(attributeCriteria1);
 * PlmExpressionCriteria crit2 = new PlmExpressionCriteriaImpl(attributeCriteria2);
 * PlmExpressionCriteria joined = new PlmExpressionCriteriaImpl(crit1, "and", crit2);
 */
public class PlmExpressionCriteriaImpl implements PlmExpressionCriteria
{
    /**
     * Each constructor fills one form: either the attribute criteria alone, or the two expressions
     * plus the join condition. The other fields stay null.
     */
    private PlmAttributeCriteria mAttributeCriteria = null;
    private String mJoinCondition = null;
    private PlmExpressionCriteria mExpressionCriteria = null;
    private PlmExpressionCriteria mExpressionJoinCriteria = null;
    
    /**
     * Constructor. Note that criteria object is mandatory so there is no default constructor.
     *
     * @param attributeCriteria the initial criteria for the expression.
     */
    public PlmExpressionCriteriaImpl(PlmAttributeCriteria attributeCriteria)
    {
        mAttributeCriteria = attributeCriteria;
    }

    /**
     * Constructor for forming an expression join.
     * @param expressionCriteria the expression criteria to be joined.
     * @param joinCondition the logical operator used in the join.
     * @param expressionJoinCriteria the join portion of the expression.
     */
    public PlmExpressionCriteriaImpl(PlmExpressionCriteria expressionCriteria, String joinCondition, PlmExpressionCriteria expressionJoinCriteria)
    {
        mExpressionCriteria = expressionCriteria;
        mJoinCondition = joinCondition;
        mExpressionJoinCriteria = expressionJoinCriteria;
    }
    
    /**
     * Will return the top-level query criteria object, or null if this is an attribute criteria chain.
     * @return the query expression.
     */
    public PlmExpressionCriteria getExpressionCriteria()
    {
        return mExpressionCriteria;
    }

    /**
     * Will return the join portion of the expression, or null if this is an attribute criteria chain.
     * @return the join query expression.
     */
    public PlmExpressionCriteria getJoinExpressionCriteria()
    {
        return mExpressionJoinCriteria;
    }
   
    /**
     * Set the logical operator used in the join.
     * @param joinCondition the logical operator.
     */
    public void setJoinCondition(String joinCondition)
    {
        // The join condition is the only member that can change after construction.
        mJoinCondition = joinCondition; 
    }

    /**
     * Determines if this expression criteria has an expression join criteria
     * @return Has joining criteria
     */
    public boolean hasJoinExpressionCriteria()
    {
    	// A join counts only when both the join expression and the condition are present; the
    	// first expression is not checked.
    	if((mExpressionJoinCriteria== null))
    		return false;
    	if(mJoinCondition != null)
    		return true;
    	
    	return false;
    }
    
    /**
     * Get the logical operator used in the join.
     * @return the logical operator.
     */
    public String getJoinCondition()
    {
        return mJoinCondition;
    }
    
    /**
     * Returns the attribute criteria object that starts this expression, or null if this is an expression
     * criteria - see the class javadocs for more information on how expression and attribute criteria work
     * together.
     * @return the attribute criteria.
     */
    public PlmAttributeCriteria getAttributeCriteria()
    {
        return mAttributeCriteria;
    }
    
    /**
     * Simple equals check to check if this expression object equals another expression object.
     * The constituent objects of each object must be equal in order for the two objects to be equal.
     * This includes the possibility that any one of them is null. In which case, the null object must
     * be from the other object as well.
     * @param obj The object to check equality on
     * @return true if the two objects are equal.
     */
    public boolean equals(Object obj)
    {
        // All four members are compared null-safely, with two nulls counting as equal. Only
        // another PlmExpressionCriteriaImpl can be equal.
        if((null != obj) && (obj instanceof PlmExpressionCriteriaImpl))
        {
        		PlmExpressionCriteriaImpl other = (PlmExpressionCriteriaImpl)obj;
            boolean attributeEquals = (null == mAttributeCriteria && null == other.mAttributeCriteria) || (null != mAttributeCriteria && mAttributeCriteria.equals(other.mAttributeCriteria));
            boolean expressionEquals = (null == mExpressionCriteria && null == other.mExpressionCriteria) || (null != mExpressionCriteria && mExpressionCriteria.equals(other.mExpressionCriteria));
            boolean expressionJoinEquals = (null == mExpressionJoinCriteria && null == other.mExpressionJoinCriteria) || (null != mExpressionJoinCriteria && mExpressionJoinCriteria.equals(other.mExpressionJoinCriteria));
            boolean joinEquals = (null == mJoinCondition && null == other.mJoinCondition) || (null != mJoinCondition && mJoinCondition.equals(other.mJoinCondition));
            
            return (attributeEquals && expressionEquals && expressionJoinEquals && joinEquals);
        }
        return false;
    }
    
    /**
     * Calculates a hashcode for this object.
     * @return the hashcode for this object.
     */
    public int hashCode()
    {
        // Sum of the member hash codes, with null members contributing 0, so equal objects always
        // hash alike. Because a sum ignores order, swapping the two joined expressions keeps the
        // hash, while equals still tells them apart.
        int hash = 0;
        
        if(null != mAttributeCriteria)
        {
        	hash += mAttributeCriteria.hashCode();
        }   
        
        if(null != mExpressionCriteria)
        {
        	hash += mExpressionCriteria.hashCode();
        }
        
        if(null != mExpressionJoinCriteria)
        {
        	hash += mExpressionJoinCriteria.hashCode();
        }
        
        if(null != mJoinCondition)
        {
        	hash += mJoinCondition.hashCode();
        }
        
        return hash;
    }
}
