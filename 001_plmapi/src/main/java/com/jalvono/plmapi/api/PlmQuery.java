package com.jalvono.plmapi.api;

import java.util.Collection;

/** PLM query
 *
 */
public interface PlmQuery
{
    /**
     * Type name of a query object itself; getType() instead returns the type of the objects the
     * query searches.
     */
    String OBJECT_TYPE = "query"; //$NON-NLS-1$

    // single value fields
    String ATTRIB_ID = "id"; //$NON-NLS-1$
    String ATTRIB_CASE_SENSITIVE = "case-sensitive"; //$NON-NLS-1$
    /**
     * The criteria are set and read through setExpression and getExpression; execute takes its
     * request criteria separately.
     */
    String ATTRIB_CRITERIA = "criteria"; //$NON-NLS-1$

    /** Returns the valid query expression object
     * 
     * @return the query expression
     */
    PlmExpressionCriteria getExpression();

    /** set the expression
     * 
     * @param criteria 
     */
    void setExpression(PlmExpressionCriteria criteria);

    /**
     * Returns the string representing the ID of this query.
     * 
     * @return string representing the ID of this query.
     */
    String getId();

    /**
     * Returns the type of objects being search by this query
     * 
     * @return containing type of objects
     */
    String getType();

    /**
     * Returns if this query is case sensitive
     * 
     * @return True;False     */
    boolean isCaseSensitive();

    /**
     * Execute this query on the server
     * 
     * @param session
     * @param requestCriteria
     *            The criteria to use when querying for this object.
     * @throws PlmException
     * @return response collection     */
    Collection execute(PlmSession session, PlmExpressionCriteria requestCriteria)
        throws PlmException;

    /**
     * Mark this query as case sensitive.
     * 
     * @param caseSensitive
     *            A value of true set's case sensitive to be on.
     */
    void setCaseSensitive(boolean caseSensitive);
}
