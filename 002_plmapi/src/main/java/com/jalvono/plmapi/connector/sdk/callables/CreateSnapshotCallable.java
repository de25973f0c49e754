/*
 * Builds a baseline: a container file folder named "BASELINE " plus a timestamp holds the uploaded
 * files, and each selected item gets an attachment folder linked to it. A first pass counts
 * selected objects and collects each object's document-file relation. A second pass reads each
 * selected object's file, creates the container on the first item, then adds a "BASELINE"
 * attachment row, names its folder and links it to the container. Failing file reads and API
 * errors stop the run and return the response built so far.
 */
package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.api.APIException;
import com.jalvono.api.CommonConstants;
import com.jalvono.api.FileFolderConstants;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IItem;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.connector.sdk.service.FilefolderService;
import com.jalvono.plmapi.connector.sdk.service.ItemService;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class CreateSnapshotCallable extends SdkCallable {
    /**
     * With the 14-digit timestamp from DATE_FORMAT this makes container names 23 characters long.
     */
    private static final String BASELINE_PREFIX = "BASELINE ";
    private static final String DATE_FORMAT = "yyyyMMddHHmmss"; //$NON-NLS-1$
	/**
	 * Upper limit for "number IN container" folder names; longer ones fall back to a numbered
	 * form.
	 */
	static final private int MAX_NAME_LENGTH = 50;

	/**
	 * Used by call and addBaselineFiles to read relation attributes and resolve items.
	 */
	private ItemService itemService;
	
    public CreateSnapshotCallable() {
        super(CreateSnapshotCallable.class);
        itemService = new ItemService(this.getClass());
    }

    public PlmResponse call(PlmApiHandlerManager manager, PlmContext context, String operation, PlmRequest request) {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
        Collection objects = request.getData().getObjects();
        
        // A top node plus at least one selected node are expected, so null or a single object
        // gives a fatal status and no work is done.
        if (null == objects || objects.size() < 2) {
            String msg = "Could not find the required number of PlmObjects in the request to execute 'createBaseline'. Atleast 2 or more are needed to be present."; //$NON-NLS-1$
            PlmSdkStatusHelper.addFatalStatus(getLogger(), response, null, msg, null, null, null, null);
            return response;
        }
        
        // Request should have a selection of 1 or more objects (it should be large than 2, atleast top node and 1 selection node)
        // Also, request should have atleast one file attach to it in order to find the FileFolder table
        Iterator iter = objects.iterator();
        int selectedCount = 0;
        List fileRelations = new ArrayList();
        while (iter.hasNext()) {
            PlmObject object = (PlmObject) iter.next();
            // An object counts as selected only when its "selected-to-save" option is exactly
            // "true".
            if (String.valueOf(true).equals(this.getObjectOptionValue(object, "selected-to-save"))) {
                selectedCount++;
            }
            // Relations are collected from every object, selected or not, so all of them feed the
            // container's files.
            PlmRelation fileRelation = this.findFileRelation(object.getRelations());
            if (null != fileRelation) {
                fileRelations.add(fileRelation);
            }
        }
        // With nothing selected only a note is returned and no container is created.
        if (selectedCount == 0) {
            String msg = "No objects were selected to be included in the baseline."; //$NON-NLS-1$
            PlmSdkStatusHelper.addNoteStatus(getLogger(), response, null, msg, null, null, null, null);
            return response;
        }
        
        // Counts selected objects whose file attributes read cleanly; it numbers the fallback
        // folder names.
        int currentCount = 0;
        IFileFolder container = null;
        
       	// Default time zone at second precision, so two baselines in the same second share a
       	// container name.
       	java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getDefault());
       	java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(DATE_FORMAT);
       	sdf.setTimeZone(java.util.TimeZone.getDefault());
       	String time = sdf.format(cal.getTime());
       	
        String containerName = BASELINE_PREFIX + time;
        // The top object id becomes the description of the container
        String topObjectId = request.getHeader().getParameterValue("top-object-id");

        iter = objects.iterator();
        while (iter.hasNext()) {
            PlmObject object = (PlmObject) iter.next();
            String selectedToSave = this.getObjectOptionValue(object, "selected-to-save");
            if (String.valueOf(true).equals(selectedToSave)) {
                // Get the object number
                String objectNumber = this.getObjectSourceAttribute(context, object, null, ItemConstants.ATT_TITLE_BLOCK_NUMBER.toString(), object.getEntity().getName());

                PlmRelation fileRelation = this.findFileRelation(object.getRelations());
                String fileId = null, fileName = null, fileSize = null;
                try {
                        // If the file id is missing or not an integer, a null dereference or the
                        // parse throws. The catch then ends the whole run with an error, even when
                        // earlier objects already have rows.
                        fileId = this.itemService.getAttributeValue(fileRelation, "file-id");
                        fileName = this.itemService.getAttributeValue(fileRelation, "file-name");
                        fileSize = this.itemService.getAttributeValue(fileRelation, "file-size");
                        Integer.parseInt(fileId.toString());
                        currentCount++;
                }
                catch (Exception ex) {
                    String msg = "At least one file has not been successfully uploaded. Unable to create the baseline."; //$NON-NLS-1$
                    PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, null, null, null, ex);
                    return response;
                }
                
                try {
                    IDataObject item = this.itemService.getObjectFromPlmObject(context, object);
                    // Objects that are not items are skipped after being counted, so they add no
                    // rows.
                    if (null == item || !(itemService.isItem(item))) {
                    	continue;
                    }
                    // Values for this object's own file; the same map seeds both the temporary row
                    // and the real row.
                    HashMap map = new HashMap();
                    map.put(CommonConstants.ATT_ATTACHMENTS_CONTENT, new Integer(fileId));
                    map.put(CommonConstants.ATT_ATTACHMENTS_FILE_NAME, fileName);
                    map.put(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE, new Long(fileSize));
                    // Get the description of the item
                    Map itemVals = ((IRow) ((IItem) item).getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next()).getValues();
                    // Stays null when the first title block row has no description.
                    String description = Objects.toString(itemVals.get(ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION), null);
                    
                    ITable filesTable = ((IItem) item).getTable(ItemConstants.TABLE_ATTACHMENTS);
                    
                    // Check to see if we have a container already, if not create it
                    if (container == null) {
                        //use this row to reference its file folder, then remove it
                        IRow row = filesTable.createRow(map);
                        // The first selected item creates a throwaway attachment row only to
                        // obtain a new file folder as its referent, which becomes the container.
                        container = (IFileFolder) row.getReferent();
                        // Set the number and the description of the container
                        container.setValue(FileFolderConstants.ATT_TITLE_BLOCK_NUMBER, containerName + " " + container.getName());
                        container.setValue(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION, topObjectId);

                        // The current file id is excluded because the row just created already
                        // holds that file.
                        addBaselineFiles(container, (PlmRelation[]) fileRelations.toArray(new PlmRelation[fileRelations.size()]), fileId);
                        //remove original row
                        filesTable.removeRow(row);
                    }
                    // The container exists by now, so the first item also gets its own row here
                    // like every later item.
                    if (container != null) {
                        //set values and create row
                        IRow assemblyRow = filesTable.createRow(map);

                        // Set the attachment type to "BASELINE"
                        try {
                            // This and the file description below are optional; a failure is
                            // reported and the run continues.
                            assemblyRow.setValue(ItemConstants.ATT_ATTACHMENTS_ATTACHMENT_TYPE, "BASELINE");
                        }
                        catch (Exception ex) {
                            //this is an optional attribute, a failure is only reported
                            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, ex);
                        }
                        IFileFolder ffAssembly = (IFileFolder) assemblyRow.getReferent();
                        // Also set the file description to "BASELINE"
                        try {
                            // The first row of the new folder's files table, i.e. the file from
                            // the map.
                            IRow r = (IRow) ffAssembly.getTable(FileFolderConstants.TABLE_FILES).iterator().next();
                            r.setValue(FileFolderConstants.ATT_FILES_FILE_DESCRIPTION, "BASELINE");

                        }
                        catch (Exception ex) {
                            //this is an optional attribute, a failure is only reported
                            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, ex);
                        }
						// add a unique name for the FileFolder
                        String folderName = objectNumber + " IN " + containerName;
                        // With a 23-character container name, the folder name is the object number
                        // plus 27 characters. Numbers longer than 23 characters therefore switch
                        // to containerName + "_" + currentCount, which is 25 characters when the
                        // count is 3.
                        if (folderName.length() > MAX_NAME_LENGTH) {
                        	folderName = containerName + "_" + currentCount;
                        }
                        // Set the FileFolder name
                        try {
                            ffAssembly.setValue(FileFolderConstants.ATT_TITLE_BLOCK_NUMBER, folderName);
                        }
                        catch (Exception ex) {
                            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, ex);
                        }
                        // Set the FileFolder Description
                        try {
                            ffAssembly.setValue(FileFolderConstants.ATT_TITLE_BLOCK_DESCRIPTION, description);
                        }
                        catch (Exception ex) {
                           PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, null, null, null, null, ex);
                        }

                        //create from file folder link
                        ffAssembly.getTable(this.getFileFolderReferenceTableId(response, object)).createRow(container);
                    }
                }
                //if an error occurred, report it and return the response
                catch (APIException ex) {
                    // Also catches the wrapped file errors from addBaselineFiles, which arrive as
                    // PlmException.
                    String msg = "Error creating Baseline for " + objectNumber + " file: " + fileName;
                    PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, null, null, null, ex);
                    return response;
                }
                catch (PlmException ex) {
                    String msg = "Error creating Baseline for " + objectNumber + " file: " + fileName;
                    PlmSdkStatusHelper.addErrorStatus(getLogger(), response, object, msg, null, null, null, ex);
                    return response;
                }
            }
        }
        return response;
    }

    /**
     * Returns the first relation whose entity class name is "document-file-relation"; null, empty
     * or unmatched collections give null, and later matches are ignored.
     */
    private PlmRelation findFileRelation(Collection relations) {
        if (null != relations && relations.size() > 0) {
            Iterator iter = relations.iterator();
            while (iter.hasNext()) {
                PlmRelation relation = (PlmRelation) iter.next();
                if ("document-file-relation".equals(relation.getEntity().getClassName())) {
                    return relation;
                }
            }
        }
        return null;
    }

    /**
     * Adds the files of the given relations to the files table of the container,
     * except the file whose id equals the excluded id.
     *
     * @param container
     * @param fileRelations
     * @param excludeId
     */
    private void addBaselineFiles(IFileFolder container, PlmRelation[] fileRelations, String excludeId) throws PlmException, APIException {
        ITable files = container.getTable(FileFolderConstants.TABLE_FILES);
        for (int i = 0; i < fileRelations.length; i++) {
        	String fileId = null, fileName = null, fileSize = null;
	        try {
	        	fileId = itemService.getAttributeValue(fileRelations[i], "file-id");
	        	fileName = itemService.getAttributeValue(fileRelations[i], "file-name");
	        	fileSize = itemService.getAttributeValue(fileRelations[i], "file-size");
	        	// Any read failure or non-integer id is rethrown as PlmException, stopping the
	        	// fill with earlier rows already created.
	        	Integer.parseInt(fileId.toString());
            }
            catch (Exception ex) {
				throw new PlmException(ex.getMessage(), ex);
            }
            // Ids are compared as strings against the file already attached by the caller.
            if (!fileId.equals(excludeId)) {
                HashMap map = new HashMap();
                // Set the Name to the original name
                map.put(FileFolderConstants.ATT_FILES_CONTENT, new Integer(fileId));
                map.put(FileFolderConstants.ATT_FILES_FILE_NAME, fileName);
                map.put(FileFolderConstants.ATT_FILES_FILE_SIZE, new Long(fileSize));
                files.createRow(map);
            }
        }
    }
    
	private Integer getFileFolderReferenceTableId(PlmResponse response, PlmChild object)
	{
		// A new service is built for each lookup.
		FilefolderService ffService = new FilefolderService(this.getClass());
		return ffService.getFileFolderReferenceTableId(response, object);
	}

}
