package com.jalvono.plmapi.connector.sdk.filefolder;

import com.jalvono.api.APIException;
import com.jalvono.api.IAgileClass;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IAutoNumber;
import com.jalvono.api.IFileFolder;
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
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.ext.PlmContext;

/**
 * Base implementation of the 'LoadMetaData' handler.  Base meta data information is returned for creating a filefolder on the connector side.  
 * In addition, if the request is for a single object, then the current versions of the file folder are returned as possible allowable values.
 *
 */
public class FilefolderLoadMetaDataHandler extends SdkHandler {

  private FilefolderService filefolderService = new FilefolderService(FilefolderLoadMetaDataHandler.class);
  
  /**
   * Public constructor.
   * 
   */
  public FilefolderLoadMetaDataHandler() {
    super(FilefolderLoadMetaDataHandler.class);
  }

  /**
   * @see com.jalvono.plmapi.ext.PlmObjectHandler#call(com.jalvono.plmapi.ext.PlmContext, java.lang.String, com.jalvono.plmapi.api.PlmRequest)
   * 
   */
  @Override
  public PlmResponse call(PlmContext context, String operation, PlmRequest request) {
    // The operation name is ignored; every call loads the same metadata.
    return this.loadMetaData(context, request);
  }

  /**
   * Method to load more specific meta data information for the object.  The base implementation returns all subclasses of the
   * filefolder base class together with the auto number sources of each subclass.
   * 
   * @param context
   * @param request
   * @return
   */
  protected PlmResponse loadMetaData(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
    
    // Resulting tree: root, then subclasses, then one entry per subclass (name, id), each holding
    // autonumbers with one entry per source. A 'versions' entry under root is added only for a
    // single resolved folder.
    PlmMetaDataEntry root = PlmImplHelper.createMetaDataEntry("root");
    PlmMetaDataEntry subclasses = PlmImplHelper.createMetaDataEntry("subclasses");
    PlmImplHelper.addChildMetaDataEntry(root, subclasses);
    
    IAgileSession session = this.getSession(context);
    
    try {
      IAgileClass sClass = session.getAdminInstance().getAgileClass(this.filefolderService.getBaseClassId());
      IAgileClass[] agileClasses = sClass.getSubclasses();
      
      for ( int i = 0; i < agileClasses.length; i++ ) {
        PlmMetaDataEntry subClassEntry = PlmImplHelper.createMetaDataEntry(agileClasses[i].getName(), (agileClasses[i]).getId());
        PlmImplHelper.addChildMetaDataEntry(subclasses, subClassEntry);
        
        PlmMetaDataEntry autonumbers = PlmImplHelper.createMetaDataEntry("autonumbers");
        PlmImplHelper.addChildMetaDataEntry(subClassEntry, autonumbers);
        
        // A failure reading auto number sources affects only this subclass; the loop continues
        // with the next one.
        try {
          IAutoNumber[] autoNumbers = agileClasses[i].getAutoNumberSources();
          
          for ( int j = 0; j < autoNumbers.length; j++ ) {
            PlmMetaDataEntry autoNumberEntry = PlmImplHelper.createMetaDataEntry(autoNumbers[j].getName(), autoNumbers[j].getId());
            PlmImplHelper.addChildMetaDataEntry(autonumbers, autoNumberEntry);
          }
        }
        catch ( APIException e ) {
          // the autonumbers entry of this subclass stays empty
        }
      }
      
      PlmData data = request.getData();
      
      // Versions are added only when exactly one object is sent. Zero or several objects return
      // just the subclasses.
      if ( null != data && null != data.getObjects() && data.getObjects().size() == 1 ) {
        PlmObject object = (PlmObject)data.getObjects().iterator().next();
        IFileFolder ffolder = (IFileFolder)this.filefolderService.getObjectFromPlmObject(context, object);
        
        // An object that cannot be resolved gets no 'versions' entry, and no error is reported for
        // it.
        if ( null != ffolder ) {
          PlmMetaDataEntry versions = PlmImplHelper.createMetaDataEntry("versions");
          PlmImplHelper.addChildMetaDataEntry(root, versions);
          Object[] ffVersions = ffolder.getVersions();
          
          for ( int i = 0; i < ffVersions.length; i++ ) {
            // Each version serves as both the name and the value of its entry.
            String version = String.valueOf(ffVersions[i]);
            PlmMetaDataEntry versionEntry = PlmImplHelper.createMetaDataEntry(version,version);
            PlmImplHelper.addChildMetaDataEntry(versions, versionEntry);
          }
        }
      }
    }
    catch ( APIException e ) {
      // Entries gathered before the failure stay in the tree and are returned with the error
      // status.
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, e);
    } catch (PlmException e) {
      PlmSdkStatusHelper.addErrorStatus(this.getLogger(), response, null, null, "PLMAPI", PlmException.class.getName(), null, e);
    }

    // Metadata is set even after an error, so callers always receive a root entry.
    response.setMetaData(root);
    return response;
  }
}
