/*
 * Extends ItemService with operations on the attachments of Agile documents: locating the files
 * named by document-file relations, attaching new or replacement files, toggling check-out state
 * and filling attachment relations from a table mapping. The request-level methods walk the
 * request objects, resolve each one's Agile object and record failures as statuses on the
 * response. associateWithFile hands a document's file relations to associateWithFiles, which
 * checks the folder out, edits rows, checks in and rebuilds the result object. Relation attributes
 * are matched to Agile columns through the context's source-attribute mapping for
 * "document-file-relation".
 */
package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.api.APIException;
import com.jalvono.api.CommonConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IAgileObject;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.SdkConnectorTableMapping;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.xml.XmlException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentFileRelationService extends ItemService {

  public DocumentFileRelationService(Class clazz) {
    super(clazz);
  }

  public String getRCSId() {
    return getClassRCSId();
  }

  /**
   * Static so the identifier can be read without an instance; getRCSId delegates here.
   */
  public static String getClassRCSId() {
    return "$Id: DocumentFileRelationService.java,v 34.14 2007/07/13 20:24:10 builder Exp $";
  }

  /**
   * Looks up the attachment rows named by the document-file relations and sets
   * file id, name, view date and check-out state on each relation.
   */
  public PlmResponse locateFiles(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
    IAgileSession session = getSession(context);

    PlmObject object = null;

    try {
      PlmData data = request.getData();
      if (null != data && null != data.getObjects()) {
        for (Iterator objectIter = data.getObjects().iterator(); objectIter.hasNext();) {
          object = (PlmObject) objectIter.next();
          // Objects without relations are skipped without resolving their Agile object.
          if (null != object.getRelations() && object.getRelations().size() > 0) {
            Iterator relIter = object.getRelations().iterator();
            IAgileObject agObject = getObjectFromPlmObject(context, object);
            // A missing Agile object ends the whole call at once: objects later in the request are
            // not processed, while relations already updated keep their new values.
            if (null == agObject) {
              String message = "Could not locate corresponding data object.";
              PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, "PLMAPI", PlmException.class.getName(), null, new PlmException(message));
              return response;
            }

            while (relIter.hasNext()) {
              PlmRelation relation = (PlmRelation) relIter.next();
              // Only document-file relations are looked up; other relations pass through
              // unchanged.
              if ("document-file-relation".equals(relation.getEntity().getClassName())) {
                String fileName = relation.getAttributeValue("file-name");
                IRow row = (IRow) findFileInAttachment(context, session, (IDataObject) agObject, fileName, IRow.class);
                boolean found = null != row;
                // Set on every document-file relation, true or false, so the caller can tell
                // unmatched file names apart.
                relation.setOptionValue("internal.found", String.valueOf(found));
                if (null != row) {
                  relation.setAttributeValue("file-id", row.getObjectId().toString());
                  Map values = row.getValues();
                  // The requested file-name is overwritten with the name read from the matched
                  // row's values.
                  relation.setAttributeValue("file-name", getProperty(values, FileFolderConstants.ATT_FILES_FILE_NAME));

                  // The view date is passed on in milliseconds, 0 when unknown
                  Integer timeStampField = getTimestampField(context);
                  Date viewDate = null == timeStampField ? null : (Date) values.get(timeStampField);
                  // With no timestamp field configured, or no date on the row, this is 0;
                  // otherwise it is epoch milliseconds, e.g. a date one second after the epoch
                  // gives "1000".
                  Long longViewDate = null == viewDate ? new Long(0L) : new Long(viewDate.getTime());
                  relation.setAttributeValue("cad-last-view-date", String.valueOf(longViewDate));

                  IFileFolder ff = (IFileFolder) row.getReferent();
                  // The check-out options are set only for a checked-out folder; for any other
                  // folder they are left unset rather than set to false.
                  if (ff.isCheckedOut()) {
                    relation.setOptionValue("internal.checked-out", String.valueOf(true));
                    ITable table = ff.getTable(FileFolderConstants.TABLE_TITLEBLOCK);
                    // Relies on the title block table having at least one row; its first row holds
                    // the check-out user.
                    Map ffValues = ((IRow) table.iterator().next()).getValues();
                    String checkoutUser = getProperty(ffValues, FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER);
                    relation.setOptionValue("internal.check-out-user", checkoutUser);
                    // Compared by exact string equality with the current user's toString form.
                    boolean checkedOutByOtherUser = !checkoutUser.equals(session.getCurrentUser().toString());
                    relation.setOptionValue("internal.checked-out-by-other-user", String.valueOf(checkedOutByOtherUser));
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (APIException ex) {
      // The exception's class name is recorded along with the object being processed when it was
      // thrown.
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
    }
    catch (PlmException ex) {
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, ex.getClass().getName(), null, ex);
    }
    return response;
  }

  /**
  * Associates files with the document objects of the request. The files must already exist in the
  * Agile system.
  *
  */
  public PlmResponse associateWithFile(PlmContext context, PlmRequest request) {
    PlmInternalResponse response = PlmImplHelper.createResponse(request, false);

    PlmObject plmObject = null;

    try {
      PlmData plmData = request.getData();
      PlmData resultData = response.getData();

      if (plmData != null) {
        Collection<PlmObject> plmObjects = plmData.getObjects();
        if (plmObjects != null) {
          for (Iterator iterator = plmObjects.iterator(); iterator.hasNext();) {
            plmObject = (PlmObject)iterator.next();

            IDataObject agDataObject = getObjectFromPlmObject(context, plmObject);
            // Unlike locateFiles, a missing Agile object throws and is caught below, so processing
            // stops at that object and its status names it.
            if (null == agDataObject) {
              throw new PlmException("Could not locate corresponding data object.");
            }
            // Only item objects whose entity class is document are associated; other objects are
            // skipped and do not appear in the result data.
            if (null != agDataObject && isItem(agDataObject) && "document".equals(plmObject.getEntity().getClassName())) {
                // The result holds the refreshed object built from Agile, not the request object.
                resultData.addObject(associateWithFile(context, plmObject, agDataObject));
            }
          }
        }
      }
    }
    catch (APIException e) {
      // Warning-level API exceptions become warning statuses and all others become errors; either
      // way objects after the failing one are not processed.
      if (e.isWarning()) {
        String message = "API Warning thrown while trying to associate a file with an item.";
        PlmSdkStatusHelper.addWarnStatus(getLogger(), response, plmObject, message, null, e.getClass().getName(), null, e);
      }
      else {
        String message = "API Exception while trying to associate a file with an item.";
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, message, null, e.getClass().getName(), null, e);
      }
    }
    catch (PlmException e) {
      String message = "Plm API Exception while trying to associate a file with an item.";
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, message, null, e.getClass().getName(), null, e);
    }
    catch (XmlException e) {
      String message = "An XML Exception while trying to associate a file with an item.";
      PlmSdkStatusHelper.addErrorStatus(getLogger(), response, plmObject, message, null, e.getClass().getName(), null, e);
    }
    return response;
  }

  /**
   * Associates the files of the document-file relations of plmObject with the given Agile object.
   *
   * @param plmObject Plm Object representing the document
   * @return the refreshed object, or plmObject unchanged when agDataObject is null
   */
  public PlmObject associateWithFile(PlmContext context, PlmObject plmObject, IDataObject agDataObject) throws APIException, PlmException, XmlException {
    // Get the Selection property
    String selection = getObjectOptionValue(plmObject, "selection");

    if (null != agDataObject) {
      // Each flag is on only when its option is exactly "true"; a missing option leaves it off.
      boolean checkIn = String.valueOf(true).equals(getObjectOptionValue(plmObject, "check-in"));
      boolean keepCheckedOut = String.valueOf(true).equals(getObjectOptionValue(plmObject, "check-out"));
      // Only document-file relations are passed on, each naming one file to attach.
      Collection fileRelations = getRelationsOfType(plmObject.getRelations(), "document-file-relation");
      plmObject = associateWithFiles(context, agDataObject, fileRelations, selection, checkIn, keepCheckedOut);

    } else {
      // Reached only when the caller passes a null Agile object; the request-level method throws
      // before that. The mapped number attribute is read only so the log can name the document,
      // and the object is returned unchanged.
      String numberAttr = context.getSourceAttribute(plmObject.getEntity().getName(), String.valueOf(ItemConstants.ATT_TITLE_BLOCK_NUMBER));
      if (null == numberAttr) {
        throw new PlmException("Could not find mapping to the TitleBlock.Number attribute. Cannot locate object to associate with file.");
      }
      String identifier = plmObject.getAttributeValue(numberAttr);
      getLogger().error("Could not find document with number = '" + identifier + "' in the Agile server.");
    }

    return plmObject;
  }

  /**
   * Adds or replaces the attachment files described by the given relations.
   *
   * @return the Plm object built from the updated Agile object.
   *
   * @throws APIException thrown on any Agile exception.
   */
  protected PlmObject associateWithFiles(PlmContext context, IDataObject object, Collection fileRelations, String selection, boolean checkIn, boolean keepCheckedOut) throws PlmException, APIException {

    // All three attribute names come from the context mapping; if any is unmapped, no work is done
    // and the method throws at its end.
    String fileIdAttr = context.getSourceAttribute("document-file-relation", CommonConstants.ATT_ATTACHMENTS_CONTENT.toString());
    String fileSizeAttr = context.getSourceAttribute("document-file-relation", CommonConstants.ATT_ATTACHMENTS_FILE_SIZE.toString());
    String fileNameAttr = context.getSourceAttribute("document-file-relation", CommonConstants.ATT_ATTACHMENTS_FILE_NAME.toString());

    // Make sure the attributes exist in the xml file
    if (null != fileIdAttr && null != fileSizeAttr && null != fileNameAttr) {

      // Passed as the ignore list to each setRowProperties call; it names the content, name and
      // size columns that this method fills from its own maps.
      List ignoredFields = new ArrayList();
      ignoredFields.add(FileFolderConstants.ATT_ATTACHMENTS_CONTENT);
      ignoredFields.add(FileFolderConstants.ATT_FILES_FILE_NAME);
      ignoredFields.add(FileFolderConstants.ATT_FILES_FILE_SIZE);
      ignoredFields.add(CommonConstants.ATT_ATTACHMENTS_FILE_NAME);
      ignoredFields.add(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE);

      if(fileRelations != null) {

        for (Iterator iterator = fileRelations.iterator(); iterator.hasNext();) {
          PlmRelation fileRelation = (PlmRelation) iterator.next();
          String fileId = fileRelation.getAttributeValue(fileIdAttr);
          String fileName = fileRelation.getAttributeValue(fileNameAttr);
          String fileSize = fileRelation.getAttributeValue(fileSizeAttr);
          // The size text is parsed as a double and truncated, e.g. "2048.9" gives 2048;
          // non-numeric text throws NumberFormatException before any Agile change for this
          // relation.
          Double dSize = new Double(fileSize);
          Long lSize = new Long(dSize.longValue());

          ITable attachments = object.getTable(ItemConstants.TABLE_ATTACHMENTS);
  
          // Column values for the new row
          HashMap map = new HashMap();
          
          // If selection is null, select the file based on the name
          String fileSelection = null == selection ? fileName : selection;
          // When the selection option is set, every relation of the object matches the same
          // attachment row; otherwise each relation matches by its own file name.
          IRow row = findFileInTable(object.getTable(ItemConstants.TABLE_ATTACHMENTS), ItemConstants.ATT_ATTACHMENTS_FILE_NAME, fileSelection);
          IRow newRow = null;
          IFileFolder fFolder = null;
          boolean isCheckedOut = false;
          Object[] versions = null;
          // With an existing row, the file inside its folder is replaced; otherwise a new
          // attachment row and folder are created.
          if (row != null) {
            setRowProperties(context, fileRelation, row, null, ignoredFields);
  
            IFileFolder ff = (IFileFolder) row.getReferent();
            fFolder = ff;
            // Records the state before this method touched the folder; it later decides whether a
            // failure cancels the check-out and whether the folder is checked in.
            isCheckedOut = ff.isCheckedOut();
            if (!isCheckedOut) {
                ff.checkOutEx();
            }
  
            versions = ff.getVersions();
            // Assumes the folder has at least one version. versions[0] becomes the current
            // version; after check-in, the newest version is written as the folder version.
            ff.setCurrentVersion(versions[0]);
  
            ITable filesTable = ff.getTable(FileFolderConstants.TABLE_FILES);
  
            // Before adding, check to see if there is already an file with the same name
            IRow oldRow = null;
            // The old file is looked up by fileSelection, the same key used for the attachment
            // row, and only when the relation names a file.
            if (null != fileName && !"".equals(fileName)) {
                oldRow = findFileInTable(filesTable, FileFolderConstants.ATT_FILES_FILE_NAME, fileSelection);
            }
  
            // fileId must be decimal integer text, or new Integer throws NumberFormatException.
            map.put(FileFolderConstants.ATT_ATTACHMENTS_CONTENT, new Integer(fileId));
            map.put(FileFolderConstants.ATT_FILES_FILE_NAME, fileName);
            map.put(FileFolderConstants.ATT_FILES_FILE_SIZE, lSize);
  
            try {
              // The new file row is created before the old one is removed, so a failed create
              // leaves the old file in place.
              newRow = filesTable.createRow(map);
              if (null != oldRow) {
                  filesTable.removeRow(oldRow);
              }
            } catch (APIException ex) {
              // Only a check-out made by this method is cancelled; a folder that was already
              // checked out stays that way.
              if (!isCheckedOut) {
                ff.cancelCheckout();
              }
              throw ex;
            }
          } else {
            map.put(CommonConstants.ATT_ATTACHMENTS_CONTENT, new Integer(fileId));
            map.put(CommonConstants.ATT_ATTACHMENTS_FILE_NAME, fileName);
            map.put(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE, lSize);
            // Try and get the subclass - either by ID or name
            String ffSubclass = getObjectOptionValue(fileRelation, "file-folder-subclass");
            if (null != ffSubclass) {
                try {
                  // A numeric option is sent as a subclass id, e.g. "42" becomes the Integer 42;
                  // any other text such as "Drawing" is sent as a subclass name.
                  Integer subclassId = Integer.parseInt(ffSubclass);
                  map.put(CommonConstants.ATT_ATTACHMENTS_FOLDERCLASS, subclassId);
                } catch (NumberFormatException ex) {
                  map.put(CommonConstants.ATT_ATTACHMENTS_FOLDERCLASS, ffSubclass);
                }
            }
  
            // Create the row in the table
            newRow = attachments.createRow(map);
  
            // Set the properties from the file 
            setRowProperties(context, fileRelation, newRow, null, ignoredFields);
          }

          if (null == row) {
            // For a new attachment, the folder is the one created with the row.
            fFolder = (IFileFolder)newRow.getReferent();
          }
          IRow ffRow = findFileInTable(fFolder.getTable(FileFolderConstants.TABLE_FILES), FileFolderConstants.ATT_FILES_FILE_NAME, fileName);
          if (ffRow != null) {            
            // If the file-description attribute is passed in, set the file-decription custom field
            HashMap customFields = new HashMap();
            // The description custom field is set only when a non-empty file-description is sent.
            // The file row is matched by fileName.
            String fileDescription = getObjectAttributeValue(fileRelation, "file-description");
            if (!StringHelper.isEmpty(fileDescription)) {              
              customFields.put(FileFolderConstants.ATT_FILES_FILE_DESCRIPTION, fileDescription);
            }
            setRowProperties(context, fileRelation, ffRow, customFields, ignoredFields);
          }

          // Trace: for an existing row not checked out before, the folder is checked in even when
          // checkIn is false; if it was already checked out, it is checked in only when checkIn is
          // true. New rows are never checked in here.
          if ((null != row) && (checkIn || !isCheckedOut)) {
            fFolder.checkIn();
  
            // Create a version relationship
            row.setValue(CommonConstants.ATT_ATTACHMENTS_FOLDER_VERSION, fFolder.getVersions()[0]);
  
            // Checks the folder out again after the check-in so it ends up checked out as asked.
            if (keepCheckedOut) {
                fFolder.checkOutEx();
            }
          }
          
          // Covers new rows and folders left checked out; the isCheckedOut test avoids a second
          // check-out.
          if (keepCheckedOut) {
              if (!fFolder.isCheckedOut()) {
                fFolder.checkOutEx();
              }
          }
        }
      }

      // Return the object with attributes set, relations set, and tables set.
      PlmObject plmObject = PlmFactory.createObject(getEntityForSubclass(context, object.getAgileClass().getName()));
      // The result is rebuilt from the Agile object under the entity of its subclass, so it
      // reflects server state rather than the request's values.
      return getPlmObject(context, object, plmObject);
    }

    // Reached only when one of the three attribute mappings is missing.
    throw new PlmException("Attributes for document file relationship are not properly mapped");
  }

  /**
   * Documents are handled per file relation and returned as given; any other entity goes to the
   * ItemService logic, whose return value is discarded in favour of the input object.
   */
  @Override
  public PlmObject toggleCheckOutStatusHelper(PlmContext context, IAgileSession session, PlmObject plmObject, String mode) throws PlmException, APIException {
    if ("document".equals(plmObject.getEntity().getClassName())) {
        return toggleCheckOutStatusDocument(context, session, plmObject, mode);
    }

    super.toggleCheckOutStatusHelper(context, session, plmObject, mode);
    return plmObject;
  }

  private PlmObject toggleCheckOutStatusDocument(PlmContext context, IAgileSession session, PlmObject object, String mode) throws PlmException, APIException {
    // Resolved up front but required only once a document-file relation is met; an object with no
    // such relation returns unchanged even if Agile has no match.
    IDataObject document = getObjectFromPlmObject(context, object);

    if(object != null && object.getRelations() != null && object.getRelations().size() > 0) {
      Collection coll = object.getRelations();

      for( Iterator iterator = coll.iterator(); iterator.hasNext(); ) {
        PlmRelation relation = (PlmRelation)iterator.next();
        if("document-file-relation".equals(relation.getEntity().getClassName())) {
            if (null == document) {
              throw new PlmException("Could not locate corresponding data object.");
            }
            // Relations are processed in order, so a failure on one leaves the toggles already
            // applied to earlier relations in place.
            toggleCheckOutStatusDocRelation(session, document, relation, mode);
        }
      }
    }

    return object;    
  }

  private void toggleCheckOutStatusDocRelation(IAgileSession session, IDataObject dataObject, PlmRelation plmRelation, String mode) throws PlmException, APIException {
      String fileName = getAttributeValue(plmRelation, "file-name");

      // The attachment is matched by the relation's file-name; no match throws before any state
      // changes.
      IRow row = findFileInTable(dataObject.getTable(ItemConstants.TABLE_ATTACHMENTS), ItemConstants.ATT_ATTACHMENTS_FILE_NAME, fileName);
      if (null == row) {
        throw new PlmException("Could not find attachment with name '" + fileName + "'");
      }

      IFileFolder fileFolder = (IFileFolder) row.getReferent();

      // The mode must match exactly, and each action runs only when the folder state allows it.
      // A repeated call, or any other mode text, changes nothing.
      if("CHECKOUT".equals(mode) && !fileFolder.isCheckedOut()) {
          fileFolder.checkOutEx();

          // Set the check out properties on the relation
          Object checkOutUser = fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER);
          // The check-out options are set only when the folder reports a check-out user; a missing
          // date gives an empty string.
          if (null != checkOutUser) {
            plmRelation.setOptionValue("internal.check-out-user", checkOutUser.toString());
            Date checkoutDate = (Date) fileFolder.getValue(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE);
            // Formats in the default date-time style of the JVM's default locale.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String strCheckoutDate = null == checkoutDate ? "" : dateFormat.format(checkoutDate);
            plmRelation.setOptionValue("internal.check-out-date", strCheckoutDate);
          }
      }
      
      // After check-in, the attachment row is pointed at the first entry of getVersions(), as
      // associateWithFiles does.
      if("CHECKIN".equals(mode) && fileFolder.isCheckedOut()) {
          fileFolder.checkIn();
          // Create a version relationship
          row.setValue(CommonConstants.ATT_ATTACHMENTS_FOLDER_VERSION, fileFolder.getVersions()[0]);
      }

      // Discards the check-out without creating a version.
      if("CANCELCHECKOUT".equals(mode) && fileFolder.isCheckedOut()) {
          fileFolder.cancelCheckout();
      }  
  }

  @Override
  public void fillAttachments(PlmContext context, IDataObject dataObject, PlmObject plmObject) throws APIException, PlmException {

    SdkConnectorTableMapping connectorTableMapping;
    // Without a mapping whose child is "file", no attachments are filled and no error is raised.
    connectorTableMapping = getTableMappingByRelationAndChildName(context, "document-file-relation", "file");
    if (connectorTableMapping != null) {
      fillFromTable(context, dataObject, plmObject, "document-file-relation", connectorTableMapping.getChildEntityName(), connectorTableMapping.getId());
    }

  }
}
