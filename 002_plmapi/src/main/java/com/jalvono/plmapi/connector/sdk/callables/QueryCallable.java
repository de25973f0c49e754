/*
 * Runs each query carried in a request against the SDK session and gathers the matching records,
 * converted to PlmObjects, into one response. call loops over the queries and hands each one to
 * query. query turns the query's expression tree into a criteria string with numbered placeholders
 * via getCondition, resolves the subclass and result attributes from the context, executes the
 * query and converts each permitted row through the item, file folder or change service. A failure
 * in one query is recorded as an error status on the response and the remaining queries still run,
 * so one response can carry both results and errors.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.api.APIException;
import com.jalvono.api.IAdmin;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAttribute;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IQuery;
import com.jalvono.api.ITable;
import com.jalvono.api.ITwoWayIterator;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmQuery;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.connector.sdk.service.QueryService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;
import com.jalvono.share.lang.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class QueryCallable extends SdkCallable
{

   /**
    * Shared by every query this callable runs; it resolves subclass names and IDs, checks known
    * subclasses and classifies result rows.
    */
   private QueryService queryService = new QueryService(QueryCallable.class);

   /**
    * Constructor required to set the class of the callable.
    */
   public QueryCallable()
   {
      super(QueryCallable.class);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {
      // The session from the context is used for every query in this request.
      IAgileSession session = getSession(context);
      PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
      PlmData resultData = response.getData();
      // When the request has no queries the loop is skipped and the response is returned with no
      // objects added.
      Collection objects = request.getQueries();
      if (null != objects)
      {
         Iterator iter = objects.iterator();
         while (iter.hasNext())
         {
            PlmQuery query = (PlmQuery) iter.next();
            List queryList = null;
            try
            {

               queryList = query(context, session, query);
            } catch (APIException e)
            {
               // Both exception types get the same message naming the query's type and id; the
               // exception itself goes to the status helper with the logger so its detail is kept.
               String msg = "The problem was encountered in PlmQuery of type=\"" + query.getType() + "\" with id=\""
                     + query.getId() + "\" caused this problem.";
               PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, msg, null, null, null, e);
            } catch (PlmException e)
            {
               String msg = "The problem was encountered in PlmQuery of type=\"" + query.getType() + "\" with id=\""
                     + query.getId() + "\" caused this problem.";
               PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, msg, null, null, null, e);
            }
            // queryList stays null after an exception, so a failed query adds nothing; objects
            // from successful queries are appended in query order.
            if (queryList != null)
            {
               Iterator iterator = queryList.iterator();
               while (iterator.hasNext())
               {
                  PlmObject element = (PlmObject) iterator.next();
                  resultData.addObject(element);
               }
            }
         }
      }
      return response;
   }

   /**
    * Executes the given query and returns the matching objects.
    * 
    * @param context -
    *           the PLM context
    * @param session -
    *           the SDK session
    * @param query -
    *           the query to execute
    * @return a List of {@link PlmObject} will be returned
    * @throws APIException,
    *            PlmException
    */

   private List<PlmObject> query(PlmContext context, IAgileSession session, PlmQuery query) throws APIException,
         PlmException
   {
      // getCondition fills conditionParams in the same order as it numbers the %n placeholders, so
      // index n of the list holds the value for %n.
      String condition = "";
      List<Object> conditionParams = new ArrayList<Object>();
      List<PlmObject> result = new ArrayList<PlmObject>();
      if (query != null)
      {
         condition = getCondition(context, query.getType(), query.getExpression(), conditionParams);
      }

      String subclass = queryService.getSubclassName(context, query.getType());
      // An empty subclass name maps to class ID 0; otherwise the ID is looked up by name through
      // the session.
      Integer classIdInt = StringHelper.isEmpty(subclass) ? new Integer(0) : queryService.getSubClassId(session,
            subclass);
      // do search..
      IQuery queryInterface = (IQuery) session.createObject(-5, classIdInt);

      // Target attribute IDs arrive as strings and are parsed with new Integer below, so a
      // non-numeric entry throws NumberFormatException, which neither method catches.
      Collection targetIDs = context.getTargetAttributes(query.getType());
      IAdmin admin = session.getAdminInstance();
      // get agile class of the queried subclass
      IAgileClass agileClass = admin.getAgileClass(classIdInt);

      // Without configured target attributes the query is never executed and an empty list comes
      // back.
      if (targetIDs != null)
      {
         List<IAttribute> tmpList = new ArrayList<IAttribute>();
         Iterator attributeIds = targetIDs.iterator();
         int i = 0;
         while (attributeIds.hasNext())
         {
            String targetID = (String) attributeIds.next();
            IAttribute attTmp = agileClass.getAttribute(new Integer(targetID));
            // IDs the class does not know are dropped and i only advances on a hit, so tmpList
            // stays dense; e.g. IDs 1001, 9999, 1002 with 9999 unknown give a two-element list.
            if (attTmp != null)
            {
               tmpList.add(i, attTmp);
               i++;
            }
         }

         IAttribute[] attributes = null;

         if (tmpList != null)
         {
            // The array keeps the configured order of the IDs that resolved.
            attributes = new IAttribute[tmpList.size()];
            for (int j = 0; j < tmpList.size(); j++)
            {
               attributes[j] = tmpList.get(j);
            }
         }

         queryInterface.setCaseSensitive(query.isCaseSensitive());
         queryInterface.setResultAttributes(attributes);
         // With no placeholders the criteria is set as plain text; otherwise the values are bound
         // positionally to %0, %1 and so on.
         if (conditionParams.isEmpty())
         {
            queryInterface.setCriteria(condition);
         } else
         {
            queryInterface.setCriteria(condition, conditionParams.toArray());
         }

         // Execute the query.
         ITable resultTable = queryInterface.execute();

         // set the page size to be large enough to hold all the rows
         resultTable.setPageSize(resultTable.size());

         // Iterate through matching objects and convert them to PLM objects
         ITwoWayIterator it = resultTable.getReferentIterator();

         // while the iterator has another object
         while (it.hasNext())
         {
            // get the next item from the iterator
            IDataObject dataObject = (IDataObject) it.next();

            // retrieve only if the current user holds privilege 12 on the object
            if (session.getCurrentUser().hasPrivilege(12, dataObject))
            {
               // check if this is known subclass
               if (queryService.isKnownSubclassForEntity(context, query.getType(), agileClass.getName()))
               {
                  // Reached only for rows the current user holds the checked privilege on, and
                  // only when the class name is a known subclass for the query type; that check
                  // depends on agileClass, not the row, so it passes or fails for all rows alike.
                  // Rows are tested as item, then file folder, then change, and the first match
                  // wins.
                  if (queryService.isItem(dataObject))
                  {
                     // A new service is made for each converted row.
                     ItemService itemService = new ItemService(this.getClass());
                     result.add(itemService.getPlmObject(context, dataObject, null));
                  } else if (queryService.isFileFolder(dataObject))
                  {
                     FilefolderService filefolderService = new FilefolderService(this.getClass());
                     result.add(filefolderService.getPlmObject(context, dataObject, null));
                  } else if (queryService.isChange(dataObject))
                  {
                     ChangeService changeService = new ChangeService(this.getClass());
                     result.add(changeService.getPlmObject(context, dataObject, null));
                  } else
                  {
                     // Rows of other kinds are logged and skipped, so the result can be shorter
                     // than the table.
                     getLogger().warn("Not able to handle query result of class: " + agileClass.getName() + ". Skipping");
                  }
               }
            }
         }
      }

      // Empty when no target attributes were configured or no row passed the checks.
      return result;
   }

   /**
    * Overload that discards the collected parameter values and returns only the criteria text.
    */
   private String getCondition(PlmContext context, String type, PlmExpressionCriteria expressionCriteria)
   {
      return getCondition(context, type, expressionCriteria, new ArrayList<Object>());
   }

   /**
    * Recursively renders an expression tree into criteria text with positional placeholders,
    * appending each leaf value to params. A leaf yields "( [id] op %n)" where n is params.size()
    * before the add, so placeholders number 0, 1, ... in left-to-right order. A node wraps its
    * sub-expression and, when both join expression and join condition are set, the condition and
    * joined expression, then closes the group. E.g. leaf A = x joined by 'and' to leaf B = y
    * gives, spacing aside, "( ( [idA] = %0) and ( [idB] = %1) )" with params [x, y].
    */
   private String getCondition(PlmContext context, String type, PlmExpressionCriteria expressionCriteria,
         List<Object> params)
   {

      String resultQuery = "( ";

      if (expressionCriteria.getAttributeCriteria() != null)
      {

         resultQuery = resultQuery + " [" + getAttributeId(context, type, expressionCriteria.getAttributeCriteria().getName()) + "] "
               + expressionCriteria.getAttributeCriteria().getOperator() + " %" + params.size() + ")";
         // String.valueOf turns a null value into the text "null".
         params.add(String.valueOf(expressionCriteria.getAttributeCriteria().getValue()));

         return resultQuery;
      } else
      {

         if (expressionCriteria.getExpressionCriteria() != null)
         {

            resultQuery = resultQuery + " " + getCondition(context, type, expressionCriteria.getExpressionCriteria(), params) + " ";
         }

         // A join expression without a join condition, or the reverse, is ignored and the group is
         // simply closed.
         if (expressionCriteria.getJoinExpressionCriteria() != null && expressionCriteria.getJoinCondition() != null)
         {
            resultQuery = resultQuery + " " + expressionCriteria.getJoinCondition() + " "
                  + getCondition(context, type, expressionCriteria.getJoinExpressionCriteria(), params) + " )";
         } else
         {
            resultQuery = resultQuery + " )";
         }
         return resultQuery;
      }
   }

   private String getAttributeId(PlmContext context, String type, String attName)
   {
      // The attribute name is translated to the configured target attribute for the type; the
      // result is placed between brackets in the criteria.
      return context.getTargetAttribute(type, attName);
   }
}
