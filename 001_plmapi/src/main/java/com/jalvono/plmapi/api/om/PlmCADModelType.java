package com.jalvono.plmapi.api.om;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;

import java.sql.Timestamp;

/**
 * This is the interface for retrieving the meta data for the CAD Model object.
 * Defines the API elements to get the operations and get(s) for a CAD Model Object
 */
@SuppressWarnings("nls")
public interface PlmCADModelType extends PlmExtendedObject
{
	/**
	 * Constant representing the cad-model object type.
	 */
	public static final String OBJECT_TYPE = "cad-model";

	/**
	 * Represents the detail level attribute.
	 */
	public static final String ATTRIB_DETAIL_LEVEL = "detail-level";

	/**
	 * Represents the geometry type attribute.
	 */
	public static final String ATTRIB_GEOMETRY_TYPE = "geometry-type";

	/**
	 * Represents the cad type attribute.
	 */
	public static final String ATTRIB_CAD_TYPE = "cad-type";

	/**
	 * Represents the cad sub type attribute.
	 */
	public static final String ATTRIB_CAD_SUB_TYPE = "cad-sub-type";

	/**
	 * Represents cad family attribute.
	 */
	public static final String ATTRIB_CAD_FAMILY = "cad-family";

	/**
	 * Represents the creating system attribute.
	 */
	public static final String ATTRIB_CREATING_SYSTEM = "creating-system";

	/**
	 * Represents the file-name attribute.
	 */
	public static final String ATTRIB_FILE_NAME = "file-name";

	/**
	 * Represents the old-file-name attribute.
	 */
	public static final String ATTRIB_OLD_FILE_NAME = "old-file-name";

	/**
	 * Represents the file-path attribute.
	 */
	public static final String ATTRIB_FILE_PATH = "file-path";

	/**
	 * Represents the old-file-path attribute.
	 */
	public static final String ATTRIB_OLD_FILE_PATH = "old-file-path";

	/**
	 * Represents the valid-from-date attribute.
	 */
	public static final String ATTRIB_VALID_FROM_DATE = "valid-from-date";

	/**
	 * Represents the valid-to-date attribute.
	 */
	public static final String ATTRIB_VALID_TO_DATE = "valid-to-date";

	/**
	 * Represents the timestamp attribute.
	 */
	public static final String ATTRIB_TIMESTAMP = "timestamp";

	/**
	 * Represents the cad-name attribute.
	 */
	public static final String ATTRIB_CAD_NAME = "cad-name";

	/**
	 * Represents the frame-id attribute.
	 */
	public static final String ATTRIB_FRAME_ID = "frame-id";

	/**
	 * Represents the drawing-name attribute.
	 */
	public static final String ATTRIB_DRAWING_NAME = "drawing-name";

	/**
	 * Represents the variant attribute.
	 */
	public static final String ATTRIB_VARIANT = "variant";

	/**
	 * Represents the cad-ident attribute.
	 */
	public static final String ATTRIB_CAD_IDENT = "cad-ident";

	/**
	 * Represents the category attribute.
	 */
	public static final String ATTRIB_CATEGORY = "category";

	/**
	 * Represents the size attribute.
	 */
	public static final String ATTRIB_SIZE = "size";

	/**
	 * Represents the revision-incorporate-date attribute.
	 */
	public static final String ATTRIB_REVISION_INCORPORATE_DATE = "rev-incorporate-date";

	/**
	 * Represents the revision-release-date attribute.
	 */
	public static final String ATTRIB_REVISION_RELEASE_DATE = "rev-release-date";

	/**
	 * Represents the effectivity-date attribute
	 */
	public static final String ATTRIB_EFFECTIVITY_DATE = "effectivity-date";

	/**
	 * Represents the shippable-item attribute.
	 */
	public static final String ATTRIB_SHIPPABLE_ITEM = "shippable-item";

	/**
	 * Represents the compliance-calculated-date attribute.
	 */
	public static final String ATTRIB_COMPLIANCE_CALCULATED_DATE = "compliance-calculated-date";

	/**
	 * Represents the overall-compliance attribute.
	 */
	public static final String ATTRIB_OVERALL_COMPLIANCE = "overall-compliance";

	/**
	 * Represents the cax-01 attribute.
	 */
	public static final String ATTRIB_CAX_01 = "cax-01";

	/**
	 * Represents the cax-02 attribute.
	 */
	public static final String ATTRIB_CAX_02 = "cax-02";

	/**
	 * Represents the cax-03 attribute.
	 */
	public static final String ATTRIB_CAX_03 = "cax-03";

	/**
	 * Represents the cax-04 attribute.
	 */
	public static final String ATTRIB_CAX_04 = "cax-04";

	/**
	 * Represents the project-name attribute.
	 */
	public static final String ATTRIB_PROJECT_NAME = "project-name";

	/**
	 * Represents the local-flag attribute.
	 */
	public static final String ATTRIB_LOCAL_FLAG = "local-flag";

	/**
	 * Action to load the metadata.
	 */
	public static final String ACTION_LOAD_METADATA = PlmFactory.getActionName(OBJECT_TYPE, "loadmetadata");

	/**
	 * Use this action to create a new document
	 */
	public static final String ACTION_CREATE = PlmFactory.getActionName(OBJECT_TYPE,
			"create");

	/**
	 * Use this action to get the document and its files
	 */
	public static final String ACTION_GET_DOCUMENT = "get";

	/**
	 * Use this action to delete a document.
	 */
	public static final String ACTION_DELETE = PlmFactory.getActionName(OBJECT_TYPE,
			"delete");

	/**
	 * Use this action to update the documents attributes
	 */
	public static final String ACTION_UPDATE = PlmFactory.getActionName(OBJECT_TYPE,
			"update");
	/**
	 * Use this action to get all the options for the attribute
	 */
	public static final String ACTION_GET_OPTIONS = PlmFactory.getActionName(OBJECT_TYPE,
			"getoptions");
	/**
	 * Use this action to get only the attributes.
	 */
	public static final String ACTION_GET_PROPERTIES = PlmFactory.getActionName(OBJECT_TYPE,
	"getproperties");
	
    /**
	 * Action to check in the cad-model Object.
	 */
	public static final String ACTION_CHECK_IN = PlmFactory.getActionName(OBJECT_TYPE,
			"checkin");
	
	/**
	 * Action to modify the relationships of the cad-model Object.
	 */
	public static final String ACTION_CREATE_RELATIONS = PlmFactory.getActionName(OBJECT_TYPE,
			"createrelations");

    /**
     * Action to assign the document.
     */
    public static final String ACTION_ASSIGN_DOCUMENT = PlmFactory.getActionName(OBJECT_TYPE, 
    															"assigndocument");	
    
    /**
     * Action to load the cad-model Object's files.
     */
	public static final String ACTION_GET_FILES = PlmFactory.getActionName(OBJECT_TYPE,
			"getfiles");
	/**
	 * Action to update the checkoutstatus of the cad-model Object.
	 */
	public static final String ACTION_UPDATE_CHECK_OUT_STATUS = PlmFactory.getActionName(OBJECT_TYPE,
			"updatecheckoutstatus");

	/**
	 * Action to checkout the cad-model Object.
	 */
	public static final String ACTION_CHECK_OUT = PlmFactory.getActionName(OBJECT_TYPE,
			"checkout");

	/**
	 * Action to locate and check out the cad-model Object.
	 */
	public static final String ACTION_LOCATE_AND_CHECK_OUT = PlmFactory.getActionName(OBJECT_TYPE,"locateandcheckout");

	/**
	 * Action to get the structure of the cad-model Object.
	 */
	public static final String ACTION_GET_STRUCTURE = PlmFactory.getActionName(OBJECT_TYPE,"getstructure");

	/**
	 * Action to locate the cad-model Object's files.
	 */
	public static final String ACTION_LOCATE_FILES = PlmFactory.getActionName(OBJECT_TYPE,
			"locatefiles");



	/**
	 * Action to get the complete structure of the cad-model Object.
	 */
	public static final String ACTION_GET_COMPLETE_STRUCTURE = PlmFactory.getActionName(OBJECT_TYPE,"getcompletestructure");

	/**
	 * Action to get the next autonumber assigned for the cad-model Object.
	 */
	public static final String ACTION_GET_NEXT_AUTONUMBER = PlmFactory.getActionName(OBJECT_TYPE, "getnextautonumber");

	/**
	 * Action to get the CAD Association attributes. This includes CAD file name
	 * and CAD path.
	 */
	public static final String ACTION_GET_CAD_ASSOCIATION = PlmFactory.getActionName(OBJECT_TYPE, "getcadassociation");

	/**
	 * Action to get the where used information.
	 */
	public static final String ACTION_GET_WHEREUSED = PlmFactory.getActionName(OBJECT_TYPE,"getwhereused");

	/**
	 * Action to add the object to recently visited.
	 */
	public static final String ACTION_ADD_TO_RECENTLY_VISITED = PlmFactory.getActionName(OBJECT_TYPE,"addtorecentlyvisited");

	/**
	 * Action to perform quick search
	 */
	public static final String ACTION_QUICK_SEARCH = PlmFactory.getActionName(OBJECT_TYPE,
			"quicksearch");

	/**
	 * Action to execute a query.
	 */
	public static final String ACTION_EXECUTE_QUERY = PlmFactory.getActionName(OBJECT_TYPE,"executequery");

	/**
	 * Action to find cad-model objects
	 */
	public static final String ACTION_FIND_OBJECT = PlmFactory.getActionName(OBJECT_TYPE,"findobject");

	/**
	 * Action to create a baseline.
	 */
	public static final String ACTION_CREATE_BASELINE = PlmFactory.getActionName(OBJECT_TYPE, "createbaseline");

	/**
	 * Action to get the item assigned to a CAD model
	 */
	public static final String ACTION_GET_ASSIGNED_ITEM = PlmFactory.getActionName(OBJECT_TYPE, "getassigneditem");

	/**
	 * Action to get the revision of the object which has the cad model
	 * assigned.
	 */
	public static final String ACTION_GET_REVISION_TO_CAD = PlmFactory.getActionName(OBJECT_TYPE, "getrevisiontocad");

	/**
	 * Action to get the users with the specified privilege.
	 */
	public static final String ACTION_GET_USERS_WITH_PRIVILEGE = PlmFactory.getActionName(OBJECT_TYPE, "getuserswithprivilege");

	/**
	 * Action to perform send to users on the cad-model object.
	 */
	public static final String ACTION_SEND_TO_USERS = PlmFactory.getActionName(OBJECT_TYPE,
			"sendtousers");


	/**
	 * Gets the name of the CAD Drawing associated with this document
	 * 
	 * @return the drawing name
	 */
	public String getCadDrawingName() throws PlmException;

	/**
	 * Gets the family name of the CAD Model
	 * 
	 * @return the CAD family name associated with this document
	 */
	public String getCadFamily() throws PlmException;

	/**
	 * Gets the path to the file associated with this document
	 * 
	 * @return the file path
	 */
	public String getCadFilePath() throws PlmException;

	/**
	 * Gets the frame identifier for the CAD associated with this document
	 * 
	 * @return the frame identifier
	 */
	public String getCadFrameId() throws PlmException;

	/**
	 * Gets an indicator of whether this document is to be used with local CAD files only
	 * 
	 * @return the local flag indicator
	 */
	public String getCadLocalFlag() throws PlmException;

	/**
	 * Gets the name of the CAD model associated with this document
	 * 
	 * @return the CAD name
	 */
	public String getCadName() throws PlmException;

	/**
	 * Gets an old file path we stored
	 * 
	 * @return the old file path
	 */
	public String getOldCadFilePath() throws PlmException;

	/**
	 * Gets the name of the project this CAD model is associated with
	 * 
	 * @return the project name
	 */
	public String getCadProjectName() throws PlmException;

	/**
	 * Gets the sub type of the CAD models format
	 * 
	 * @return the CAD sub type
	 */
	public String getCadSubType() throws PlmException;

	/**
	 * Gets the original time stamp of the CAD model
	 * 
	 * @return the time stamp
	 */
	public Timestamp getCadTimestamp() throws PlmException;

	/**
	 * Gets the CAD model type
	 * 
	 * @return the CAD type
	 */
	public String getCadType() throws PlmException;

	/**
	 * Gets the variant of the CAD model
	 * 
	 * @return the CAD variant
	 */
	public String getCadVariant() throws PlmException;

	/**
	 * Gets the detail level of the CAD model
	 * 
	 * @return the detail level
	 */
	public String getDetailLevel() throws PlmException;

	/**
	 * Gets the nature of the CAD models geometry
	 * 
	 * @return the geometry type
	 */
	public String getGeometryType() throws PlmException;

	/**
	 * Gets the document type of the CAD model
	 * 
	 * @return the document type
	 */
	public String getDocumentType() throws PlmException;

	/**
	 * Gets the CAD/CAE system that created the CAD model
	 * 
	 * @return the creating system
	 */
	public String getCreatingSystem() throws PlmException;


	/**
	 * Getter matching setCadFileName. Like every accessor in this interface, it throws
	 * PlmException when the value cannot be read.
	 */
	public String getCadFileName() throws PlmException;

	/**
	 * Getter matching setOldCadFileName. The interface keeps the old file name apart from the
	 * current one, just as it declares both ATTRIB_OLD_FILE_NAME and ATTRIB_FILE_NAME.
	 */
	public String getOldCadFileName() throws PlmException;

	/**
	 * Revision is returned as a String, with no numeric form implied.
	 */
	public String getRevision() throws PlmException;

	/*----Setter---*/

	/**
	 * Sets the name of the CAD Drawing associated with this document
	 * 
	 * @param cadDrawingName
	 *            the drawing name
	 */
	public void setCadDrawingName(String cadDrawingName) throws PlmException;

	/**
	 * Sets the family name of the CAD Model
	 * 
	 * @param cadFamily
	 *            the CAD family name
	 */
	public void setCadFamily(String cadFamily) throws PlmException;

	/**
	 * Sets the path of the CAD model
	 * 
	 * @param cadFilePath
	 *            the file path
	 */
	public void setCadFilePath(String cadFilePath) throws PlmException;

	/**
	 * Sets the frame identifier for the CAD associated with this document
	 * 
	 * @param cadFrameId
	 *            the frame ID
	 */
	public void setCadFrameId(String cadFrameId) throws PlmException;

	/**
	 * Sets an indicator of whether this document is to be used with local CAD files only
	 * 
	 * @param cadLocalFlag
	 *            the local flag indicator
	 */
	public void setCadLocalFlag(String cadLocalFlag) throws PlmException;

	/**
	 * Sets the name of the CAD model associated with this document
	 * 
	 * @param cadName
	 *            the CAD model name
	 */
	public void setCadName(String cadName) throws PlmException;

	/**
	 * Stores an old file path
	 * 
	 * @param oldCadFilePath
	 *            an old file path
	 */
	public void setOldCadFilePath(String oldCadFilePath) throws PlmException;

	/**
	 * Sets the name of the project this CAD model is associated with
	 * 
	 * @param cadProjectName
	 *            the project name
	 */
	public void setCadProjectName(String cadProjectName) throws PlmException;

	/**
	 * Sets the sub type of the CAD models format
	 * 
	 * @param cadSubType
	 *            the CAD sub type
	 */
	public void setCadSubType(String cadSubType) throws PlmException;

	/**
	 * Sets the original time stamp of the CAD model
	 * 
	 * @param cadTimestamp
	 *            the timestamp
	 */
	public void setCadTimestamp(Timestamp cadTimestamp) throws PlmException;

	/**
	 * Sets the CAD model type
	 * 
	 * @param cadType
	 *            the CAD type
	 */
	public void setCadType(String cadType) throws PlmException;

	/**
	 * Sets the variant of the CAD model
	 * 
	 * @param cadVariant
	 *            the CAD variant
	 */
	public void setCadVariant(String cadVariant) throws PlmException;

	/**
	 * Sets the detail level of the CAD model
	 * 
	 * @param detailLevel
	 *            the detail level
	 */
	public void setDetailLevel(String detailLevel) throws PlmException;

	/**
	 * Sets the geometry description for the CAD model
	 * 
	 * @param geometryType
	 *            the geometry type
	 */
	public void setGeometryType(String geometryType) throws PlmException;

	/**
	 * Sets the CAD/CAE system that created the CAD model
	 * 
	 * @param creatingSystem
	 *            the creating system
	 */
	public void setCreatingSystem(String creatingSystem) throws PlmException;

	/**
	 * Sets the file name of the CAD document
	 * 
	 * @param cadFileName
	 *            the file name
	 */
	public void setCadFileName(String cadFileName) throws PlmException;

	/**
	 * Sets the old file name for the CAD model
	 * 
	 * @param oldCadFileName
	 *            the old file name
	 */
	public void setOldCadFileName(String oldCadFileName) throws PlmException;

	/**
	 * Sets the approval information for this document
	 * 
	 * @param approval
	 *            the PlmApproval to set
	 */
	public void setApproval(PlmApproval approval) throws PlmException;

	/**
	 * Takes the revision as a String, matching getRevision.
	 */
	public void setRevision(String revision) throws PlmException;

	/**
	 * Gets the approver information for this document
	 * 
	 * @return the approval information
	 */
	public PlmApproval getApproval() throws PlmException;

	/**
	 * Creates a PlmDocumentDocumentRelation from this document to another document
	 * 
	 * @param cadModel
	 *            the related document
	 * @return the component relation
	 */
	public PlmDocumentDocumentRelation createDocumentRelation(PlmCADModelType cadModel)
			throws PlmException;

	/**
	 * Creates a PlmDocumentFileRelation between this document and a file
	 * 
	 * @param file
	 *            the file
	 * @return the component relation
	 * @throws PlmException
	 */
	public PlmDocumentFileRelation createFileRelation(PlmFile file) throws PlmException;


}
