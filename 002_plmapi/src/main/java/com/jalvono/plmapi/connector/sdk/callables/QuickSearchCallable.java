/*
 * Resolves which entity kinds a quick search covers and hands the search to QueryService with
 * their numeric type codes. The kinds come from the request header's search-type parameter or,
 * failing that, from the operation name's prefix before the first '.', and the header is rewritten
 * to match. A single given kind that differs from that prefix is replaced by it. Each kind is
 * mapped through mSearchTypesMap, codes are de-duplicated, and an error response is returned when
 * none map.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplConstants;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.QueryService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickSearchCallable extends SdkCallable
{
   private QueryService queryService = new QueryService(QuickSearchCallable.class);

   /**
    * Constructor required to set the class of the callable.
    */
   public QuickSearchCallable()
   {
      super(QuickSearchCallable.class);
   }

   /**
    * Maps search kind names to the type codes passed to quickSearch; several names share one code,
    * and lookup uses the exact key.
    */
   private static Map<String, Integer> mSearchTypesMap = new HashMap<String, Integer>();
   static
   {
      mSearchTypesMap.put("document", new Integer(2));
      mSearchTypesMap.put("cad-model", new Integer(2));
      mSearchTypesMap.put("part", new Integer(2));
      mSearchTypesMap.put("change", 3);
      mSearchTypesMap.put("filefolder", 55);
   }

   @Override
   public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request)
   {
      String[] entities = request.getHeader().getParameterValues("search-type");
      if (null == entities || entities.length == 0)
      {
         // Check if entity is specified in the operation name
         String operationName = request.getHeader().getOperationName();
         // E.g. operation name "part.search" yields entity "part"; a name without '.' falls
         // through to the fatal unknown-entity response.
         if (operationName != null && operationName.length() > 0 && operationName.indexOf('.') >= 0)
         {
            String entity = operationName.substring(0, operationName.indexOf('.'));
            // Set entities equal to entity specified in PlmRequest
            entities = new String[]
            {entity};
            // Set request query header's entity type equal to entity specified in the operation name
            request.getHeader().setParameter("search-type", entities);
         } else
         {
            return unknownEntityResponse(request);
         }
      } else
      {
         // A single search type that differs from the entity of the operation name is replaced by that entity
         if (entities.length == 1)
         {
            String operationName = request.getHeader().getOperationName();
            if (operationName != null && operationName.length() > 0 && operationName.indexOf('.') >= 0)
            {
               String entity = operationName.substring(0, operationName.indexOf('.'));
               String searchType = entities[0];
               // The comparison ignores case, so "Part" against the prefix "part" is kept as
               // given.
               if ((searchType != null) && !searchType.equalsIgnoreCase(entity))
               {
                  // Set entities equal to entity specified in PlmRequest
                  entities = new String[]
                  {entity};
                  // Set request query header's entity type equal to entity specified in the operation name
                  request.getHeader().setParameter("search-type", entities);
               }
            } else if (entities[0] == null)
            {
               // Only reached when the operation name has no '.' prefix and the single search type
               // is null.
               return unknownEntityResponse(request);
            }
         }
      }
      List<Integer> ids = new ArrayList<Integer>();
      for (int i = 0; i < entities.length; i++)
      {
         Integer objectType = mSearchTypesMap.get(entities[i]);
         // Names not in the map are skipped silently and repeated codes are added once; e.g.
         // "document" and "part" together yield one entry, in first-seen order.
         if (null != objectType && !ids.contains(objectType))
         {
            ids.add(objectType);
         }
      }
      if (ids.size() == 0)
      {
         // Reached when every given name was unknown.
         return PlmImplHelper.createErrorResponse(request, "Entities unknown or empty");
      }
      int quickSearchtypes[] = new int[ids.size()];
      for (int i = 0; i < ids.size(); i++)
      {
         quickSearchtypes[i] = (ids.get(i)).intValue();
      }
      return queryService.quickSearch(context, request, quickSearchtypes);
   }

   /**
    * Builds a response carrying a fatal status about the missing search type. The parameter text
    * comes from Field.toString on PlmImplConstants.SEARCH_ENTITY_TYPE obtained by reflection,
    * which is the field's declaration (modifiers, type and qualified name), not its value. If the
    * field is absent, a fatal status holding the NoSuchFieldException is recorded instead.
    */
   private PlmResponse unknownEntityResponse(PlmRequest request)
   {

      PlmResponse response = PlmImplHelper.createResponse(request);

      try
      {
         String msg = "Parameter "
               + PlmImplConstants.class.getDeclaredField("SEARCH_ENTITY_TYPE").toString()
               + " was not set in the PlmRequest header nor found in the operation name. QuickSearch cannot continue.";
         PlmStatusHelper.addFatalStatus(getLogger(), response, null, msg, null, PlmException.class.getName(), null, null);

      } catch (NoSuchFieldException e)
      {
         String msg = "Field PlmImplConstants.SEARCH_ENTITY_TYPE was not found.";
         PlmStatusHelper.addFatalStatus(getLogger(), response, null, msg, null, null, null, e);
      }

      return response;
   }
}
