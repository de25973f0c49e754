/*
 * Defines the contract for a document object: its type key; attribute keys for CAD, file,
 * validity, revision and compliance data; the action names for document operations; and typed
 * getters and setters for many of those fields. Action names are derived from OBJECT_TYPE through
 * PlmFactory.getActionName when the interface initializes. Documents are linked to other objects
 * through createDocumentRelation, which takes a child document, and createFileRelation, which
 * takes a PlmFile. Each returns a relation object that has its own setters. Because it extends
 * PlmExtendedObject, it also inherits that interface's lifecycle phase, product line, seed part
 * and units keys.
 */
package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;

import java.sql.Timestamp;

public interface PlmDocumentType extends PlmExtendedObject
{
	/**
	 * Every ACTION_ constant built with getActionName below is derived from this key, so changing
	 * it renames each of them except ACTION_GET_DOCUMENT.
	 */
	public static final String OBJECT_TYPE = "document";
	
	public static final String ATTRIB_DETAIL_LEVEL = "detail-level";
	public static final String ATTRIB_GEOMETRY_TYPE = "geometry-type";
	public static final String ATTRIB_CAD_TYPE = "cad-type";
	public static final String ATTRIB_CAD_SUB_TYPE = "cad-sub-type";
	public static final String ATTRIB_CAD_FAMILY = "cad-family";
	public static final String ATTRIB_CREATING_SYSTEM = "creating-system";
	public static final String ATTRIB_FILE_NAME = "file-name";
	/**
	 * The old and current file name and path have separate keys. The interface also declares
	 * separate old and current accessors for them, so a document can hold both values at once.
	 */
	public static final String ATTRIB_OLD_FILE_NAME = "old-file-name";
	public static final String ATTRIB_FILE_PATH = "file-path";
	public static final String ATTRIB_OLD_FILE_PATH = "old-file-path";
	public static final String ATTRIB_VALID_FROM_DATE = "valid-from-date";
	public static final String ATTRIB_VALID_TO_DATE = "valid-to-date";
	public static final String ATTRIB_TIMESTAMP = "timestamp";
	public static final String ATTRIB_CAD_NAME = "cad-name";
	public static final String ATTRIB_FRAME_ID  = "frame-id";
	public static final String ATTRIB_DRAWING_NAME  = "drawing-name";
	public static final String ATTRIB_VARIANT    = "variant";
	public static final String ATTRIB_CAD_IDENT      = "cad-ident";
	/**
	 * The keys from category through the cax keys have no typed getter or setter in this
	 * interface.
	 */
	public static final String ATTRIB_CATEGORY = "category";
	public static final String ATTRIB_SIZE = "size";
	public static final String ATTRIB_REVISION_INCORPORATE_DATE = "rev-incorporate-date";
	public static final String ATTRIB_REVISION_RELEASE_DATE = "rev-release-date";
	public static final String ATTRIB_EFFECTIVITY_DATE = "effectivity-date";
	public static final String ATTRIB_SHIPPABLE_ITEM = "shippable-item";
	public static final String ATTRIB_COMPLIANCE_CALCULATED_DATE = "compliance-calculated-date";
	public static final String ATTRIB_OVERALL_COMPLIANCE = "overall-compliance";
	public static final String ATTRIB_CAX_01   = "cax-01";
	public static final String ATTRIB_CAX_02       = "cax-02";   
	public static final String ATTRIB_CAX_03   = "cax-03";
	public static final String ATTRIB_CAX_04   = "cax-04";
	public static final String ATTRIB_PROJECT_NAME    = "project-name";
	public static final String ATTRIB_LOCAL_FLAG     = "local-flag";     
	
	/**
	 * Each of these is computed by a method call when the interface initializes, so they are not
	 * compile-time constants. They cannot be used as switch case labels, and callers read them
	 * from this interface at run time instead of having them inlined.
	 */
	public static final String ACTION_LOAD_METADATA = PlmFactory.getActionName(OBJECT_TYPE, "loadmetadata");
	public static final String ACTION_CREATE = PlmFactory.getActionName(OBJECT_TYPE, "create");
	/**
	 * This is a plain literal, not passed through getActionName, so it does not depend on
	 * OBJECT_TYPE. It is also the only action here that can be used as a switch case label.
	 */
	public static final String ACTION_GET_DOCUMENT = "get";
	public static final String ACTION_DELETE = PlmFactory.getActionName(OBJECT_TYPE, "delete");
	public static final String ACTION_UPDATE = PlmFactory.getActionName(OBJECT_TYPE, "update");
	public static final String ACTION_GET_OPTIONS = PlmFactory.getActionName(OBJECT_TYPE, "getoptions");
	public static final String ACTION_GET_PROPERTIES = PlmFactory.getActionName(OBJECT_TYPE, "getproperties");
	public static final String ACTION_CHECK_IN = PlmFactory.getActionName(OBJECT_TYPE, "checkin");
	public static final String ACTION_CREATE_RELATIONS = PlmFactory.getActionName(OBJECT_TYPE, "createrelations");
	public static final String ACTION_ASSIGN_DOCUMENT = PlmFactory.getActionName(OBJECT_TYPE, "assigndocument");
	public static final String ACTION_GET_FILES = PlmFactory.getActionName(OBJECT_TYPE, "getfiles");
	public static final String ACTION_UPDATE_CHECK_OUT_STATUS = PlmFactory.getActionName(OBJECT_TYPE, "updatecheckoutstatus");
	public static final String ACTION_CHECK_OUT = PlmFactory.getActionName(OBJECT_TYPE, "checkout");
	public static final String ACTION_LOCATE_AND_CHECK_OUT = PlmFactory.getActionName(OBJECT_TYPE, "locateandcheckout");
	public static final String ACTION_GET_STRUCTURE = PlmFactory.getActionName(OBJECT_TYPE, "getstructure");
	public static final String ACTION_LOCATE_FILES = PlmFactory.getActionName(OBJECT_TYPE, "locatefiles");
	public static final String ACTION_GET_COMPLETE_STRUCTURE = PlmFactory.getActionName(OBJECT_TYPE, "getcompletestructure");
	public static final String ACTION_GET_NEXT_AUTONUMBER = PlmFactory.getActionName(OBJECT_TYPE, "getnextautonumber");
	public static final String ACTION_GET_CAD_ASSOCIATION   = PlmFactory.getActionName(OBJECT_TYPE, "getcadassociation");
	public static final String ACTION_GET_WHEREUSED = PlmFactory.getActionName(OBJECT_TYPE, "getwhereused");
    public static final String ACTION_ADD_TO_RECENTLY_VISITED = PlmFactory.getActionName(OBJECT_TYPE, "addtorecentlyvisited");
    public static final String ACTION_QUICK_SEARCH = PlmFactory.getActionName(OBJECT_TYPE, "quicksearch");
    public static final String ACTION_EXECUTE_QUERY = PlmFactory.getActionName(OBJECT_TYPE, "executequery");
    public static final String ACTION_FIND_OBJECT = PlmFactory.getActionName(OBJECT_TYPE, "findobject");
    public static final String ACTION_CREATE_BASELINE = PlmFactory.getActionName(OBJECT_TYPE, "createbaseline");
    public static final String ACTION_GET_ASSIGNED_ITEM = PlmFactory.getActionName(OBJECT_TYPE, "getassigneditem");
    public static final String ACTION_GET_REVISION_TO_CAD = PlmFactory.getActionName(OBJECT_TYPE, "getrevisiontocad");
    public static final String ACTION_GET_USERS_WITH_PRIVILEGE = PlmFactory.getActionName(OBJECT_TYPE, "getuserswithprivilege");
    public static final String ACTION_SEND_TO_USERS = PlmFactory.getActionName(OBJECT_TYPE, "sendtousers");

    public String getCadDrawingName() throws PlmException;
    public String getCadFamily() throws PlmException; 
    public String getCadFilePath() throws PlmException;
    public String getCadFrameId() throws PlmException;	
    public String getCadLocalFlag() throws PlmException;
    public String getCadName() throws PlmException;
    public String getOldCadFilePath() throws PlmException;
    public String getCadProjectName() throws PlmException;
    public String getCadSubType() throws PlmException;
    /**
     * Unlike the String CAD accessors, this pair uses java.sql.Timestamp, which can hold
     * nanoseconds beyond the millisecond precision of java.util.Date.
     */
    public Timestamp getCadTimestamp() throws PlmException;
    public String getCadType() throws PlmException;
    public String getCadVariant() throws PlmException;		
    public String getDetailLevel() throws PlmException;
    public String getGeometryType() throws PlmException;
    
    
    /**
     * Only a getter is declared, so the document type cannot be set through this interface.
     */
    public String getDocumentType() throws PlmException;
    
    public String getCreatingSystem() throws PlmException;
    public String getCadFileName() throws PlmException;
    public String getOldCadFileName() throws PlmException;

    public void setCadDrawingName(String drawingName) throws PlmException;
    public void setCadFamily(String cadFamily) throws PlmException; 
    public void setCadFilePath(String cadFilePath) throws PlmException;
    public void setCadFrameId(String cadFrameId) throws PlmException;	
    public void setCadLocalFlag(String localFlag) throws PlmException;
    public void setCadName(String cadName) throws PlmException;
    public void setOldCadFilePath(String oldCadFilePath) throws PlmException;
    public void setCadProjectName(String projectName) throws PlmException;
    public void setCadSubType(String cadSubType) throws PlmException;
    public void setCadTimestamp(Timestamp cadTimestamp) throws PlmException;
    public void setCadType(String cadType) throws PlmException;
    public void setCadVariant(String variant) throws PlmException;		
    public void setDetailLevel(String detailLevel) throws PlmException;
    public void setGeometryType(String geometryType) throws PlmException;
    public void setCreatingSystem(String creatingSystem) throws PlmException;
    public void setCadFileName(String cadFileName) throws PlmException;
    public void setOldCadFileName(String oldCadFileName) throws PlmException;

    /**
     * Approval and revision use plain get/set names without the Cad prefix, and the approval is
     * passed as a PlmApproval object rather than a String.
     */
    public void setApproval(PlmApproval approval) throws PlmException;
    public void setRevision(String revision) throws PlmException;
    
    public PlmApproval getApproval() throws PlmException;
    public String getRevision() throws PlmException;
	
    
	/**
	 * Returns a PlmDocumentDocumentRelation for childDocument. That relation exposes setChildId,
	 * setChildRevision and setQuantity for the link's own data.
	 */
	public PlmDocumentDocumentRelation createDocumentRelation(PlmDocumentType childDocument) throws PlmException;
	/**
	 * The file-side counterpart: it takes a PlmFile and returns a PlmDocumentFileRelation, whose
	 * setters hold the file id, name, path, size and type.
	 */
	public PlmDocumentFileRelation createFileRelation(PlmFile file) throws PlmException;
	
}
