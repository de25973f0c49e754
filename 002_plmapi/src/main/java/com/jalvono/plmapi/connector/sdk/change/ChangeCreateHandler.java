/*
 * Creates new change objects from the objects in a request and returns each one as a PlmObject.
 * createECO walks all request objects and calls the four-argument createChange with the ECO class
 * for each, adding every result to the response data as soon as it is made. createChange takes the
 * class's first auto-number source and copies each request attribute onto the change through a
 * mapped target attribute. It then fills the affected-items table from the object's relations and
 * converts the change back into a PlmObject of the entity mapped to its subclass. The first
 * failure stops the loop and records an error against that object, while changes made before it
 * stay created and listed in the response.
 */
package com.jalvono.plmapi.connector.sdk.change;

import com.jalvono.api.APIException;
import com.jalvono.api.ChangeConstants;
import com.jalvono.api.IAdmin;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IChange;
import com.jalvono.api.ITable;
import com.jalvono.api.IWorkflow;
import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkHandler;
import com.jalvono.plmapi.connector.sdk.service.ChangeService;
import com.jalvono.plmapi.ext.PlmContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ChangeCreateHandler extends SdkHandler
{
  private ChangeService changeService = new ChangeService(ChangeCreateHandler.class);

  public ChangeCreateHandler()
  {
    super(ChangeCreateHandler.class);
  }

  /**
   * Returns the same fixed id string as the static getClassRCSId.
   */
  public String getRCSId()
  {
    return getClassRCSId();
  }

  public static String getClassRCSId()
  {
    return "$Id: ChangeCreateHandler.java,v 34.9 2007/07/05 19:27:11 builder1 Exp $";
  }

  /**
   * Picks the class from the object's "subclass" option and falls back to the ECO class when the
   * option is absent or cannot be parsed.
   */
  private PlmObject createChange(PlmContext context, IAgileSession session, PlmObject object) throws APIException, PlmException
  {
    Integer classId = ChangeConstants.CLASS_ECO;
        
    // Sub class could be one of many
    try
    {
      if (null != object.getOption("subclass"))
      {
        // Any exception here is swallowed; for example, a subclass of "abc" throws
        // NumberFormatException and classId stays the ECO class.
        classId = new Integer(object.getOptionValue("subclass"));
      }
    }
    catch (Exception ex) { }
    
    return createChange(context, session, object, classId);    
  }
  
  protected PlmObject createChange(PlmContext context, IAgileSession session, PlmObject object, Integer classId) throws APIException, PlmException
  {
    IAdmin admin = session.getAdminInstance();
    IAgileClass changeClass = admin.getAgileClass(classId);
    // The class must offer at least one auto-number source; the change is always created with the
    // first one.
    IAutoNumber[] autoNumbers = changeClass.getAutoNumberSources();
    IChange change = (IChange) session.createObject(changeClass, autoNumbers[0]);
  
    // Populate the attributes
    final Map objAttributes = object.getAttributes();
    if (null != objAttributes)
    {
      Iterator iter = objAttributes.keySet().iterator();
      while (iter.hasNext())
      {
        final Object key = iter.next();
        final PlmAttribute attribute = (PlmAttribute) objAttributes.get(key);
        final String attribName = String.valueOf(key);
        final String attrValue = attribute.getValue();
        
       // A "number" attribute of "#AUTO_NUMBER" (either compared case-insensitively) is skipped,
       // so the number assigned at creation stands.
       if ("number".equalsIgnoreCase(attribName) && "#AUTO_NUMBER".equalsIgnoreCase(attrValue) )
       {
         continue;
       }
        
        // The request attribute name is mapped to a target attribute for this entity and the
        // created change's class name.
        final String strAttribute = getTargetAttribute(context, object.getEntity().getName(), change.getAgileClass().getName(), attribName);
        Object targetAttribute;
        try
        {
          // A numeric mapping such as "1047" becomes the Integer 1047 and is used as an attribute
          // id; other text is used as the attribute name. A null mapping also throws
          // NumberFormatException, stays null, and is skipped below.
          targetAttribute = new Integer(strAttribute);
        }
        catch (NumberFormatException e)
        {
          targetAttribute = strAttribute;
        }
        
        if (null != targetAttribute)
        {
          change.setValue( targetAttribute, attribute.getValue() );
        }
      }
    }
    
    IWorkflow wf = change.getWorkflow();
    if (wf != null)
    {
      change.setWorkflow(wf);
    }
    
    final ITable affectedItems = change.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
    // The affected-items table is filled from the request object's relations.
    changeService.updateAffectedRow( context, affectedItems, object.getRelations(), true );
    
    // The entity is chosen by the created change's subclass name, then filled from the stored
    // change.
    PlmObject plmChange = PlmFactory.createObject(changeService.getEntityForSubclass(context, change.getAgileClass().getName()));
    plmChange = changeService.getPlmObject(context, change, plmChange);
    
    return plmChange;
  }

  /**
   * Implement the "create" functionality for the 'Change'.
   */
  protected PlmResponse createECO(PlmContext context, PlmRequest request)
  {
    final PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    PlmObject object = null;

    try
    {
      final IAgileSession session = getSession(context);
      final PlmData data = request.getData();
      final PlmData resultData = response.getData();
      
      final Collection objects = data.getObjects(); 
      // Nothing is created when the request holds no objects; the error is tied to no object and
      // carries the source "PLMAPI".
      if (null == objects || objects.size() == 0)
      {
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null,
            new PlmException("No objects were found in the request to create change objects from."));
        return response;
      }
      
      Integer classId = ChangeConstants.CLASS_ECO;
      for (Iterator iter = objects.iterator(); iter.hasNext(); )
      {
        object = (PlmObject) iter.next();

        // Each result is added as soon as it is made, so on a later failure the response already
        // lists the earlier changes.
        resultData.addObject( createChange(context, session, object, classId) );
      }
    }
    catch (PlmException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }

    catch (APIException ex)
    {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
      return response;
    }
    
    return response;
  }

  public PlmResponse call(PlmContext context, String operation, PlmRequest request)
  {
    return createECO(context, request);
  }
}
