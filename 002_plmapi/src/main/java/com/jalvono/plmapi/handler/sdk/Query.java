/*
 * Runs query requests against a PLM SDK session and turns each result row into a PlmObject. The
 * public execute accepts only the "query" action. The request-level query finds the session in the
 * context, runs each PlmQuery in turn and adds every returned object to one response data set.
 * Each PlmQuery's expression tree becomes a criteria string with numbered placeholders whose
 * values collect in a shared parameter list, and the type's target attribute ids choose the result
 * columns. Rows are mapped back to source attribute names through the context's attribute mapping,
 * and further helpers copy class, revision and title block page values of an SDK item onto a
 * PlmObject.
 */
package com.jalvono.plmapi.handler.sdk;

import com.jalvono.api.APIException;
import com.jalvono.api.IAdmin;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAttribute;
import com.jalvono.api.ICell;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IItem;
import com.jalvono.api.IQuery;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmQuery;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.SdkConnectorContext;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.handler.PlmObjectHandler;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state; every method works only on the context, session and request passed
 * to it.
 */
public class Query implements PlmObjectHandler {

  private static final Logger LOGGER = Trace.getLogger(Query.class);

  public PlmResponse execute(PlmContext context, String action, PlmRequest request) throws PlmException {
    // The action name is matched ignoring case; any other action yields an error response rather
    // than an exception.
    if ("query".equalsIgnoreCase(action)) {
      return query(context, request);
    } else {
       return PlmImplHelper.createErrorResponse(request, "The method is not supported");
    }
  }

  private PlmResponse query(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    IAgileSession session = null;
    // An SdkConnectorContext carries the session directly; any other context must hold it under
    // the "SdkSessionMapKey" parameter.
    if (context instanceof SdkConnectorContext) {
      session = ((SdkConnectorContext)context).getSdkSession();
    } else {
      session = (IAgileSession)context.getParameterValue("SdkSessionMapKey");
    }
    // Without a session no query is run and an error response is returned at once.
    if (null == session) {
      String msg = "Could not locate valid SDK session in context to execute 'Query.query'";
      return PlmImplHelper.createErrorResponse(response, msg);
    }
    PlmData resultData = response.getData();
    try {
      // A null query collection leaves the data empty and returns the response as a success.
      Collection objects = request.getQueries();
      if (null != objects) {
        Iterator iter = objects.iterator();
        while (iter.hasNext()) {
          PlmQuery query = (PlmQuery)iter.next();
          // Results of all queries are appended to the same data set in request order; an
          // exception from any query ends the loop and is turned into an error response by the
          // catch blocks below.
          List queryList  = query(context, session, query);
          if( queryList != null ){
         	  Iterator iterator = queryList.iterator();
         	  while(iterator.hasNext()){
         		 PlmObject element = (PlmObject)iterator.next();
         		 resultData.addObject(element);
         	  }
          }
        }
      }
      return response;
    } catch (APIException e) {
      return SdkHelper.createErrorResponse(response, e);
    } catch (PlmException e) {
      return PlmImplHelper.createErrorResponse(response, e);
    }
  }

   // Builds the criteria string recursively from the expression tree.
   private String getCondition(PlmContext context, String type, PlmExpressionCriteria expressionCriteria) {
	   // A fresh parameter list is passed here, so the collected placeholder values are not
	   // visible to the caller; query passes its own list instead.
	   return getCondition(context, type, expressionCriteria, new ArrayList());
   }

   // Builds the criteria string recursively from the expression tree; values are collected as query parameters.
   private String getCondition(PlmContext context, String type, PlmExpressionCriteria expressionCriteria, List params) {
	   String resultQuery = "( ";
	   // A leaf node holds one attribute comparison and returns at once, so any nested or joined
	   // expression on the same node is not read.
	   if(expressionCriteria.getAttributeCriteria() != null){
		  // The value is appended before the placeholder is built, so its index is size()-1: the
		  // first leaf gets %0, the second %1, in the same order that params.toArray() later hands
		  // to setCriteria.
		  params.add(expressionCriteria.getAttributeCriteria().getValue());
		  // Example: name "number" mapped to target id "1001" with operator "==" yields "(  [1001]
		  // == %0)".
		  resultQuery = resultQuery + " [" + getAttributeId(context, type, expressionCriteria.getAttributeCriteria().getName()) + "] "
                + expressionCriteria.getAttributeCriteria().getOperator() + " %" + (params.size() - 1) + ")";
		  return resultQuery;
	   }
	   if(expressionCriteria.getExpressionCriteria() != null){
		  // A nested expression adds its own parenthesised group inside this one.
		  resultQuery = resultQuery + " " + getCondition(context, type, expressionCriteria.getExpressionCriteria(), params) + " ";
	   }
	   // A join needs both a joined expression and a join condition; the condition text goes in
	   // verbatim between the two groups and closes this node's parenthesis.
	   if(expressionCriteria.getJoinExpressionCriteria() != null && expressionCriteria.getJoinCondition() != null){
		  resultQuery = resultQuery + " " + expressionCriteria.getJoinCondition() + " " + getCondition(context, type, expressionCriteria.getJoinExpressionCriteria(), params) + " )";
	   }else{
		 // Without a complete join only the closing parenthesis is added, so a node with neither
		 // part yields "(  )".
		 resultQuery = resultQuery + " )";
	   }
	   return resultQuery;
   }

   private String getAttributeId(PlmContext context, String type, String attName) {
       // Maps a source attribute name to its target attribute id for the type through the context
       // mapping.
       return context.getTargetAttribute(type, attName);
   }

  /**
   * Returns an empty list when the type has no target attributes, because the query is then never
   * executed.
   */
  private List query(PlmContext context, IAgileSession session, PlmQuery query) throws APIException, PlmException {
	String condition = "";
	List result = new ArrayList();
	List params = new ArrayList();
	if( query != null){
		// params is filled while the condition is built and must reach setCriteria together with
		// it, or the placeholders would have no values.
		condition = getCondition(context, query.getType(), query.getExpression(), params);
	}
	Integer classIdInt = SdkHelper.getQueryClassId(context, query.getType());
	IQuery queryInterface = (IQuery)session.createObject(-5, classIdInt);
	// The target attribute ids of the type also serve as the result columns.
	Collection targetIDs = context.getTargetAttributes(query.getType());
	IAdmin admin = session.getAdminInstance();
	IAgileClass agileClass = admin.getAgileClass(classIdInt);
	if( targetIDs != null ){
		List tmpList = new ArrayList();
		Iterator attributeIds = targetIDs.iterator();
		int i = 0;
		while( attributeIds.hasNext()){
			String targetID = (String)attributeIds.next();
			// Each id string is parsed as an integer; a non-numeric id throws
			// NumberFormatException, which is not caught in this method, and ids the class does
			// not know are skipped.
			IAttribute attTmp = agileClass.getAttribute(new Integer(targetID));
			if( attTmp != null ){
				// i always equals tmpList.size() here, so this appends in iteration order.
				tmpList.add(i,attTmp);
				i++;
			}
		}
		IAttribute[] attributes = null;
		if( tmpList != null ){
			// Copied into an array in the same order, since setResultAttributes takes an array.
			attributes = new IAttribute[tmpList.size()];
			for( int j = 0; j < tmpList.size(); j++ ){
				attributes[j] = (IAttribute)tmpList.get(j);
			}
		}
		queryInterface.setCaseSensitive(query.isCaseSensitive());
		queryInterface.setResultAttributes(attributes);
		queryInterface.setCriteria(condition, params.toArray());
		// Each result row's value map is turned into one PlmObject of the request type.
		ITable resultTable = queryInterface.execute();
		Iterator resultRows = resultTable.iterator();
		while(resultRows.hasNext()) {
    	    IRow row = (IRow)resultRows.next();
    	    Map map = row.getValues();
		    PlmObject plmObject= getPlmObject(context,map, query.getType());
		    result.add(plmObject);
		}
	}
	return result;
  }

  /**
   * Creates a new PlmObject of the given type and copies each mapped source attribute whose value
   * is present in the row map, stored as a string.
   */
  private PlmObject getPlmObject(PlmContext context, Map values,
		      String type) throws PlmException {
		    PlmObject result = null;
		    try {
		      if (result == null) {
		        result = PlmFactory.createObject(type);
		      }
		      Collection sourceAttributes = context.getSourceAttributes(type);
		      if (sourceAttributes != null) {
		        Iterator attributeKeys = sourceAttributes.iterator();
		        while (attributeKeys.hasNext()) {
		          //Attribute mapped
		          String key = (String) attributeKeys.next();
		          // get Agile field Id
		          String strAttribute = context.getTargetAttribute(type, key);
		          // check if field is a number or not
		          Object targetAttribute;
		          try {
		            // A numeric target id such as "1001" is looked up as Integer 1001, any other
		            // id as the plain string.
		            targetAttribute = new Integer(strAttribute);
		          } catch (NumberFormatException e) {
		            targetAttribute = strAttribute;
		          }
		          // Null row values are skipped, so their attributes stay unset; other values are
		          // turned into strings by concatenation.
		          if (null!=targetAttribute && values.get(targetAttribute)!= null) {
		            result.setAttributeValue(key, "" + values.get(targetAttribute));
		          }
		        }
		      }
		      return result;
		    } catch (PlmException e) {
		      // The cause's message is preferred when one exists, and the original exception is
		      // kept as the new one's cause.
		      String errMessage = null == e.getCause() ? e.getMessage() : e.getCause().getMessage();
		      throw new PlmException("Could not create representation of Agile object. Error is: " + errMessage, e);
		    }
		  }

  /**
   * Sets properties of source object.
   * @param sdkObject
   * @param plmObject
   * @throws APIException
   * @throws PlmException
   */
  private void addObjectProperties(PlmContext context, IAgileSession session, IAgileObject sdkObject, PlmObject plmObject, String entity) throws APIException, PlmException {
    IDataObject dataObj = (IDataObject) sdkObject;
    IAgileClass cls = dataObj.getAgileClass();
    String revision = "";
    boolean isPending = false;

    // The sdkObject must implement IItem, because this cast runs before the isItem check below.
    revision = ((IItem) sdkObject).getRevision();
    isPending = SdkHelper.isPending(dataObj);

    // Class id and name are written only when the entity maps them, through
    // setObjectSourceAttribute.
    setObjectSourceAttribute(context, plmObject, "class-id", cls.getId().toString(), entity);
    setObjectSourceAttribute(context, plmObject, "class-name", cls.getName(), entity);
    SdkHelper.setObjectOption(plmObject, "internal.is-pending", String.valueOf(isPending));
    // The revision's name is first found by the title block revision id, then mapped a second time
    // inside setObjectSourceAttribute.
    setObjectSourceAttribute(context, plmObject, context.getSourceAttribute(entity, ItemConstants.ATT_TITLE_BLOCK_REV.toString()), revision, entity);
    if (SdkHelper.isItem(sdkObject)) {

      // Process Title block
      LOGGER.debug("getProperties : getValues : TitleBlock");
      // Only the first row of each table is read; next() on an empty table throws
      // NoSuchElementException.
      IRow row = (IRow) dataObj.getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next();
      addProperties(context, row, plmObject, entity);

      // Process Page Two
      LOGGER.debug("getProperties : getValues : PageTwo");
      row = (IRow) dataObj.getTable(ItemConstants.TABLE_PAGETWO).iterator().next();
      addProperties(context, row, plmObject, entity);

      // Process Page Three
      LOGGER.debug("getProperties : getValues : PageThree");
      row = (IRow) dataObj.getTable(ItemConstants.TABLE_PAGETHREE).iterator().next();
      addProperties(context, row, plmObject, entity);
    }
  }


  private void setObjectSourceAttribute(PlmContext context, PlmObject object, String targetAttribute, String value, String objectType) {
    // Target names with no source mapping are skipped without a message.
    String attribute = context.getSourceAttribute(objectType, targetAttribute);
    if (null != attribute) {
      setObjectAttribute(object, attribute, value);
    }
  }

  private void setObjectAttribute(PlmObject object, String attribute, String value) {
    try {
      // Failures are logged, not thrown, so one bad attribute does not stop the remaining ones.
      object.setAttributeValue(attribute, value);
    } catch (PlmException ex) {
      LOGGER.error("Could not set attribute in PlmObject representation. Attribute name is '" + attribute + "'. Attribute value is '" + value + "'");
    }
  }

  /**
   * Walks every cell of the row, turns its value into a string and stores it under the source
   * attribute mapped from the cell id.
   */
  private void addProperties(PlmContext context, IRow row, PlmObject object, String entity) throws PlmException, APIException {
    Map values = row.getValues();
    ICell cells[] = row.getCells();
    for (int i = 0; i < cells.length; i++) {
      Object id = cells[i].getId();
      int fieldType = cells[i].getDataType();
      String strValue = "";
      Object value = values.get(id);
      if (null != value) {
        // list fields are joined by ';'
        if (fieldType == 5) {
          // The values of all selected entries are joined, so selections A and B give "A;B" and an
          // empty selection gives "".
          IAgileList list[] = ((IAgileList) value).getSelection();
          for (int j = 0; j < list.length; j++) {
            if (strValue.length() == 0) {
              strValue = list[j].getValue().toString();
            } else {
              strValue = strValue + ";" + list[j].getValue().toString();
            }
          }
       } else {
        strValue = value.toString();
       }
        // Cells are matched by their id as a string; unmapped cells and null values are skipped.
        String sourceAttribute = context.getSourceAttribute(entity, id.toString());
        if (null != sourceAttribute) {
          setObjectAttribute(object, sourceAttribute, strValue);
        }
     }
    }
  }
}
