/*
 * Builds a metadata tree describing change orders and returns it on the response. Under a
 * "subclasses" node it lists each subclass of the change orders class with its autonumber sources.
 * Under a "lists" node it lists the values of the affected items lifecycle phase attribute. When
 * the request names exactly one object that resolves to a change with a current status, the
 * "lists" node also gets that change's next statuses. The tree is attached only after every step
 * succeeds; an API or PLM exception returns the response with an error status and no metadata.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileList;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IChange;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IStatus;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

public class ChangeLoadMetaDataHandler extends SdkHandler
{


  private ChangeService changeService = new ChangeService(ChangeLoadMetaDataHandler.class);

  public ChangeLoadMetaDataHandler()
  {
    super(ChangeLoadMetaDataHandler.class);
  }

  @Override
  public PlmResponse call(PlmContext context, String methodId, PlmRequest request)
  {
    return loadMetaData(context, request);
  }

  private PlmResponse loadMetaData(PlmContext context, PlmRequest request)
  {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    // Nodes are linked to their parent as soon as they are created, so subclasses and lists are
    // both attached to root before they are filled.
    PlmMetaDataEntry root = PlmImplHelper.createMetaDataEntry("root");

    // To add the subclasses
    PlmMetaDataEntry subclasses = PlmImplHelper.createMetaDataEntry("subclasses");
    PlmImplHelper.addChildMetaDataEntry(root, subclasses);
    IAgileSession session = getSession(context);
    try
    {

      // For each subclass add the metadata for the list of autonumbers
      IAgileClass[] agileClasses = session.getAdminInstance().getAgileClass(
          ChangeConstants.CLASS_CHANGE_ORDERS_CLASS).getSubclasses();
      // When the change orders class reports no subclasses, the ECO class alone is listed, so the
      // subclasses node still gets one entry in that case.
      if (agileClasses == null || agileClasses.length == 0)
        agileClasses = new IAgileClass[] {session.getAdminInstance().getAgileClass(
            ChangeConstants.CLASS_ECO)};
      for (int i = 0; i < agileClasses.length; i++)
      {
        // Each subclass entry carries its name and id. A class with two autonumber sources gets an
        // autonumbers child holding two entries, each named and identified by its source.
        PlmMetaDataEntry subClassEntry = PlmImplHelper.createMetaDataEntry(
            agileClasses[i].getName(), agileClasses[i].getId());
        PlmImplHelper.addChildMetaDataEntry(subclasses, subClassEntry);

        // Add all the autonumbers as an entry
        PlmMetaDataEntry autonumbers = PlmImplHelper.createMetaDataEntry("autonumbers");
        PlmImplHelper.addChildMetaDataEntry(subClassEntry, autonumbers);
        IAutoNumber[] autoNumbers = agileClasses[i].getAutoNumberSources();
        for (int j = 0; j < autoNumbers.length; j++)
        {
          PlmMetaDataEntry autoNumberEntry = PlmImplHelper.createMetaDataEntry(autoNumbers[j]
              .getName(), autoNumbers[j].getId());
          PlmImplHelper.addChildMetaDataEntry(autonumbers, autoNumberEntry);
        }
      }

      // Add the list of lists
      PlmMetaDataEntry lists = PlmImplHelper.createMetaDataEntry("lists");
      PlmImplHelper.addChildMetaDataEntry(root, lists);
      // Lifecycle phase values are read from the searchable values of the attribute on the change
      // orders class itself, not per subclass, so the list appears only once under lists.
      IAgileList lifeCyclePhaseList = session.getAdminInstance()
          .getAgileClass(ChangeConstants.CLASS_CHANGE_ORDERS_CLASS).getAttribute(
              ChangeConstants.ATT_AFFECTED_ITEMS_LIFECYCLE_PHASE).getSearchableValues();
      PlmMetaDataEntry lifeCycleListEntry = PlmImplHelper.createMetaDataEntry("LifeCyclePhaseList");
      PlmImplHelper.addChildMetaDataEntry(lists, lifeCycleListEntry);
      Object[] listValues = lifeCyclePhaseList.getChildren();
      for (int i = 0; i < listValues.length; i++)
      {
        // Each child is cast to IAgileList and its value is turned into text with String.valueOf,
        // so a null value becomes an entry named "null".
        PlmMetaDataEntry listValueEntry = PlmImplHelper.createMetaDataEntry(String
            .valueOf(((IAgileList) listValues[i]).getValue()));
        PlmImplHelper.addChildMetaDataEntry(lifeCycleListEntry, listValueEntry);
      }

      // Get the object that we are getting the metadata for.
      PlmData data = request.getData();

      // Get the object that we need to execute the method on
      //
      if (null != data && null != data.getObjects() && (data.getObjects().size() == 1))
      {
        PlmObject object = (PlmObject) data.getObjects().iterator().next();
        IDataObject agObject = changeService.getObjectFromPlmObject(context, object);

        if (null != agObject)
        {
          // A resolved object that is not a change, or a change without a current status, likewise
          // adds nothing.
          if (agObject instanceof IChange)
          {
            IChange change = (IChange) agObject;
            IStatus status = change.getStatus();
            if (status != null)
            {
              status.getStatusType();
              IStatus[] nextStatuses = change.getNextStatuses();
              change.getDefaultNextStatus();
              // The nextstatuses node sits under lists beside LifeCyclePhaseList, with one entry
              // per next status, named by the status name and keyed by its object id.
              PlmMetaDataEntry statusList = PlmImplHelper.createMetaDataEntry("nextstatuses");
              PlmImplHelper.addChildMetaDataEntry(lists, statusList);
              for (int index = 0; index < nextStatuses.length; index++)
              {
                PlmMetaDataEntry statusEntry = PlmImplHelper.createMetaDataEntry(String
                    .valueOf(nextStatuses[index].getName()), nextStatuses[index].getObjectId());
                PlmImplHelper.addChildMetaDataEntry(statusList, statusEntry);
              }
            }

          }
        }
      }

    }
    catch (APIException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_LOADMETADATA",
          e.getClass().getName(), null, e);
      return response;
    }
    catch (PlmException e)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "CHANGE_LOADMETADATA",
          e.getClass().getName(), null, e);
      return response;
    }
    // Reached only when no exception occurred, which is why error responses carry no partial tree.
    response.setMetaData(root);
    return response;
  }

}
