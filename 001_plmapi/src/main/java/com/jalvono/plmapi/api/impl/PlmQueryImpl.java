package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmQuery;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.UUID;

import java.util.Collection;

/**
 * A query against one object type, identified by an id and run through the session command
 * "query.query".
 */
public class PlmQueryImpl implements PlmQuery {

  private static final Logger LOGGER = Trace.getLogger(PlmQueryImpl.class);

  private String mObjectType = null; // Object name
  private boolean mCaseSensitive = false;
  private String mId = null;
  private PlmExpressionCriteria mExpressionCriteria = null;
  /** Name of the session command that executes a query. */
  private static final String QUERY_EXECUTE = "query.query";

  /**
   * Constructs a query
   *
   * @param objectType The type
   */
  public PlmQueryImpl(final String objectType, final boolean isCaseSensitive) {
    // The public constructors always generate a fresh id. Case sensitivity defaults to false
    // unless it is given.
    mObjectType = objectType;
    mId = UUID.getString();
    mCaseSensitive = isCaseSensitive;
  }

  /**
   * Constructs a query
   *
   * @param objectType The type
   */
  public PlmQueryImpl(final String objectType) {
    mObjectType = objectType;
    mId = UUID.getString();
  }

  /**
   * Constructs a query
   *
   * @param objectType The type
   */
  PlmQueryImpl(final String id, final String objectType, final boolean isCaseSensitive) {
    // Keeps the given id; used when rebuilding a query from XML.
    mId = id;
    mObjectType = objectType;
    mCaseSensitive = isCaseSensitive;
  }

  /**
   * Executes the query and returns a Collection of PlmObjects.
   *
   * @param plmSession the PlmSession on which to execute the query
   * @return a Collection of PlmObjects representing the results of the query
   * @exception PlmException if the criteria or session is null, or the response reports an error
   */
  public Collection execute(final PlmSession plmSession, final PlmExpressionCriteria criteria)
      throws PlmException {

    if (criteria == null) {

      throw new PlmException("The Criteria is null");
    }

    // The criteria are stored on this query before the request is built, because the request
    // carries this query with its expression. They stay set even if execution then fails.
    mExpressionCriteria = criteria;
    final PlmRequest plmRequest = PlmFactory.createRequest();
    plmRequest.addQuery(this);

    if (plmSession == null) {
      LOGGER.error("The PlmSession is null");
      throw new PlmException("The PlmSession is null");
    }
    final PlmResponse response = plmSession.execute(QUERY_EXECUTE, plmRequest);
    final PlmData respPlmData = response.getData();
    // There are three outcomes. Success returns the response objects, or null if there are none.
    // An error status throws with its code and message. Any other status, or no status at all,
    // returns null.
    if ((response.getStatus() != null) && response.getStatus().isSuccess()) {
      if (((respPlmData.getObjects() != null) && (respPlmData.getObjects().iterator() != null))) {
        return respPlmData.getObjects();
      } else {
        return null;
      }
    } else if ((response.getStatus() != null) && response.getStatus().isError()) {
      throw new PlmException(
          " Error code "
              + response.getStatus().getCode()
              + " "
              + response.getStatus().getMessage());
    } else {
      return null;
    }
  }

  /** Gets the expression for this query. */
  public PlmExpressionCriteria getExpression() {
    return mExpressionCriteria;
  }

  /** Sets the expression for this query. */
  public void setExpression(final PlmExpressionCriteria expressionCriteria) {
    mExpressionCriteria = expressionCriteria;
  }

  /** Gets the identifier for this query. */
  public String getId() {
    return mId;
  }

  /** Gets the entity type of this query. */
  public String getType() {
    return mObjectType;
  }

  // ...Get/set whether the query is case sensitive or not

  /** Returns true if this query is case sensitive, else returns false. */
  public boolean isCaseSensitive() {
    return mCaseSensitive;
  }

  /**
   * Sets whether this query is to be case sensitive when comparing values or not.
   *
   * @param caseSensitive True if this query is to be case sensitive, else false.
   */
  public void setCaseSensitive(final boolean caseSensitive) {
    mCaseSensitive = caseSensitive;
  }

  /**
   * Compares id, case sensitivity and expression, where two null expressions are equal; the object
   * type is not compared. hashCode combines the same fields, so equal queries hash alike.
   */
  public boolean equals(final Object obj) {
    if ((null != obj) && (obj instanceof PlmQueryImpl)) {
      PlmQueryImpl other = (PlmQueryImpl) obj;
      boolean caseEquals = (mCaseSensitive == other.mCaseSensitive);
      boolean expressionEquals =
          ((null == mExpressionCriteria) && (null == other.mExpressionCriteria))
              || ((null != mExpressionCriteria)
                  && mExpressionCriteria.equals(other.mExpressionCriteria));
      return ((caseEquals) && (expressionEquals) && (mId.equals(other.mId)));
    } else {
      return false;
    }
  }

  public int hashCode() {
    int hash = mId.hashCode() + Boolean.valueOf(mCaseSensitive).hashCode();
    if (null != mExpressionCriteria) {
      hash += mExpressionCriteria.hashCode();
    }
    return hash;
  }

}
