package com.jalvono.plmapi.api.impl;

/**
 * This class centralizes all of the XML constants being used throughout the
 * PLM API implementation classes.
 * 
 *   
 */
public final class PlmImplConstants
{

    // -------------------------------------------------------------------------
    // XML elements
    //
    // This section defines all of the XML elements used in the Agile API XML
    // messages.

    static final String ELEMENT_PLM = "root";

    /**
     * Constants without a modifier are package-private and usable only inside this package; the
     * public ones are the part shared with other packages.
     */
    static final String ELEMENT_DATA = "data";
    static final String ELEMENT_QUERIES = "queries";
    static final String ELEMENT_QUERY = "query";
    static final String ELEMENT_JOINCONDITION = "joincondition";
    static final String ELEMENT_EXPRESSIONCRITERIA = "expressioncriteria";
    static final String ELEMENT_ATTRIBUTECRITERIA = "attributecriteria";
    static final String ELEMENT_METADATA = "metadata";
    static final String ELEMENT_OBJS = "objects";
    static final String ELEMENT_ARRAY_OBJECT = "array-object";
    static final String ELEMENT_STRUCT = "structure";
    public static final String ELEMENT_ATTRIB = "attribute";
    static final String ELEMENT_OPTION = "option";
    public static final String ELEMENT_OBJECT = "object";
    static final String ELEMENT_ECI_OBJECT = "eci-object";
    static final String ELEMENT_ECI_LINE = "eci-obj-line";
    /**
     * These are attribute names even though they sit among the element names.
     */
    static final String ATTRIB_OBJECT_STATE = "objectstate";
    static final String ATTRIB_IS_DIRTY = "isdirty";
    static final String ATTRIB_KEY = "key";
    static final String ATTRIB_SOURCE = "source";
    static final String ATTRIB_MAPPED = "mapped";
    static final String ATTRIB_IGNORE = "ignore";

    // relation element
    static final String ELEMENT_RELATION = "relation";

    // header elements
    static final String ELEMENT_HEADER = "header";
    /**
     * Together with ELEMENT_HEADER these fix the header layout that PlmHeaderHelper writes and
     * reads; changing a value stops XML written with the old value from being read.
     */
    static final String ELEMENT_PARAM = "param";
    static final String ELEMENT_SESSION = "session";
    static final String ELEMENT_OPERATION = "operation";

    static final String ELEMENT_STATUS = "status";

    // -------------------------------------------------------------------------
    // XML attributes
    //
    // This section defines all of the XML attributes used in the Agile API XML
    // messages. Most of these attributes are used for multiple elements.
    //

    /**
     * This constant represents the name of the attribute to retrieve from
     * within the given XML element.
     */
    public static final String ATTRIB_NAME = "name";

    /**
     * This constant represents the id of the attribute to retrieve from within
     * the given XML element.
     */
    static final String ATTRIB_ID = "id";

    /**
     * This constant represents the parent of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_PARENT = "parent";

    /**
     * This constant represents the child of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_CHILD = "child";

    /**
     * This constant represents the locale information to retrieve from within
     * the given XML element.
     */
    static final String ATTRIB_LOCALE = "locale";

    /**
     * This constant represents the value a given attribute.
     */
    static final String ATTRIB_VALUE = "value";

    /**
     * This contains the class name for this container's data.
     */
    public static final String ATTRIB_CLASS = "class";

    /**
     * This contains the type of data represented by the container.
     */
    public static final String ATTRIB_TYPE = "type";

    /**
     * This constant represents the code of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_CODE = "code";

    /**
     * This constant represents whether the required flag of the given XML data
     * attribute is set.
     */
    static final String ATTRIB_REQUIRED = "required";

    public static final String ATTRIB_REQUEST_TYPE = "request-type";

    public static final String ATTRIB_RESPONSE_TYPE = "response-type";

    public static final String ATTRIB_SERVERSIDE_REQ_ID = "server-req-id";

    /**
     * This constant represents the send-back flag of the relationship element
     * attribute is set.
     */
    static final String ATTRIB_SEND_BACK = "send-back";

    /**
     * This constant represents the old name of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_OLD_NAME = "old-name";

    /**
     * This constant represents the operator of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_OPERATOR = "operator";

    /**
     * This constant represents the field of the attribute to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_FIELD = "field";

    /**
     * This constant represents the object type of the query to retrieve from
     * within the given XML element.
     */
    static final String ATTRIB_OBJECTTYPE = "objecttype";

    /**
     * This constant represents the case sensitive setting of the query to
     * retrieve from within the given XML element.
     */
    static final String ATTRIB_CASESENSITIVE = "casesensitive";

    /**
     * This constant represents the read-only flag of the relationship element
     * attribute is set.
     */
    static final String ATTRIB_READ_ONLY = "read-only";

    /**
     * This contains a flag indicating if this row should be the head of a table
     * or relationship.
     */
    static final String ATTRIB_HEAD = "head";

    // -------------------------------------------------------------------------
    // XML miscellaneous
    static final String SEPARATOR = "|";

    /**
     * The array delimiter is three characters and contains SEPARATOR, so splitting on SEPARATOR
     * alone also cuts inside each delimiter; "a|.|b" holds two SEPARATOR characters.
     */
    public static final String ARRAY_TO_STRING_DELIMITER = "|.|";

    /**
     * These are attribute values, not attribute names.
     */
    public static final String ATTRIB_VALUE_INTERACTIVE = "interactive";

    public static final String ATTRIB_VALUE_BATCH = "batch";

    // ----------------------------------------------------------------------
    // Tree Node Type Constants
    // ----------------------------------------------------------------------

    public static final String ATTRIB_TREE_NODE_NAME = "name";

    /**
     * The tree node names repeat the values of ATTRIB_NAME, ATTRIB_ID and ATTRIB_TYPE as separate
     * constants, so changing one set leaves the other unchanged.
     */
    public static final String ATTRIB_TREE_NODE_ID = "id";

    public static final String ATTRIB_TREE_NODE_TYPE = "type";

    public static final String ATTRIB_TREE_NODE_HAS_PARENT = "has-parent";

    // ----------------------------------------------------------------------
    // Tree Node Option Constants
    // ----------------------------------------------------------------------

    public static final String OPTION_SAVE_BASELINE = "save-baseline";

    public static final String OPTION_CAD_MODIFIED = "modified-in-cad";

    public static final String OPTION_SELECTED_TO_SAVE = "selected-to-save";

    public static final String OPTION_FILE_PATHNAME = "file";

    public static final String OPTION_SELECTION = "selection";

    public static final String OPTION_CHECK_OUT = "check-out";

    public static final String OPTION_CHECK_IN = "check-in";

    public static final String OPTION_SAVE_MODE = "mode";

    public static final String OPTION_NEW_REV = "new-rev";

    public static final String OPTION_NEW_NUMBER = "new-number";

    public static final String OPTION_CAD_CONFIGURATION = "cad-config";

    public static final String OPTION_NEW_NAME = "new-name";

    public static final String OPTION_NEW_PHASE = "new-phase";

    public static final String OPTION_PARENT_NUMBER = "parent-object-number";

    public static final String OPTION_PARENT_REV = "parent-object-revision";

    public static final String OPTION_ECO_NUMBER = "eco-number";

    public static final String OPTION_DOWNLOAD_FILE = "download-file";

    public static final String OPTION_FILE_FOLDER_SUBCLASS = "file-folder-subclass";

    public static final String OPTION_SUBCLASS = "subclass";

    public static final String OPTION_NUMBERSOURCE_ID = "number-source-id";

    public static final String OPTION_NEXT_AUTONUMBER = "next-autonumber";

    // Property Dialog Constants for CAD Integration
    public static final String INTERNAL_CAXPROPDIALOG_ALLREADONLY =
        "internal.allreadonly";

    // ----------------------------------------------------------------------
    // Tree Node Internal Option Constants
    // ----------------------------------------------------------------------
    public static final String INTERNAL_OPTION_ECO_CLASS = "internal.eco-class";

    /**
     * Every internal option key starts with "internal.", which keeps it apart from the plain
     * option names above.
     */
    public static final String INTERNAL_OPTION_FOUND = "internal.found";

    public static final String INTERNAL_OPTION_HAS_PRIVILEGE =
        "internal.has-privilege";

    public static final String INTERNAL_OPTION_HAS_ECO_PRIVILEGE =
        "internal.has-eco-privilege";

    public static final String INTERNAL_OPTION_HAS_MODIFY_PRIVILEGE =
        "internal.has-modify-privilege";

    public static final String INTERNAL_OPTION_HAS_SEND_PRIVILEGE =
        "internal.has-send-privilege";

    public static final String INTERNAL_OPTION_HAS_COMMENT_PRIVILEGE =
        "internal.has-comment-privilege";

    public static final String INTERNAL_OPTION_HAS_APPROVAL_PRIVILEGE =
        "internal.has-approval-privilege";
    
    public static final String INTERNAL_OPTION_HAS_CHANGE_STATUS_PRIVILEGE =
        "internal.has-change-status-privilege";

    public static final String INTERNAL_OPTION_ERROR_MESSAGE_KEY =
        "internal.error-msg-key";

    public static final String INTERNAL_OPTION_HP_ERROR_MESSAGE_KEY =
        "internal.has-priv-error-msg-key";

    public static final String INTERNAL_OPTION_HEP_ERROR_MESSAGE_KEY =
        "internal.has-eco-priv-error-msg-key";

    public static final String INTERNAL_OPTION_NEW_REVISION =
        "internal.new-revision";

    public static final String INTERNAL_OPTION_NEW_LIFECYCLE_PHASE =
        "internal.new-lifecycle-phase";

    public static final String INTERNAL_OPTION_CHECK_OUT_USER =
        "internal.check-out-user";

    public static final String INTERNAL_OPTION_CHECK_OUT_DATE =
        "internal.check-out-date";

    public static final String INTERNAL_OPTION_CHECKED_OUT_BY_OTHER_USER =
        "internal.checked-out-by-other-user";

    public static final String INTERNAL_OPTION_LAST_VIEW_DATE =
        "internal.last-view-date";

    public static final String INTERNAL_OPTION_CHECKED_OUT =
        "internal.checked-out";

    public static final String INTERNAL_OPTION_MFR_SITE =
        "internal.mfr-site";

    public static final String INTERNAL_OPTION_LATEST_PENDING_REV =
        "internal.latest-pending-revision";

    public static final String INTERNAL_OPTION_LATEST_PENDING_ECO =
        "internal.latest-pending-eco";

    public static final String INTERNAL_OPTION_PLM_MODIFIED =
        "internal.modified-in-plm";

    public static final String INTERNAL_OPTION_PLM_TIMESTAMP =
        "internal.plm-timestamp";

    public static final String INTERNAL_OPTION_SAVED_STATUS =
        "internal.saved-status";

    public static final String INTERNAL_OPTION_LOAD_TO_CAD =
        "internal.load-to-cad";

    public static final String INTERNAL_OPTION_FILE_DOWNLOADED =
        "internal.file-downloaded";

    public static final String INTERNAL_OPTION_FILENAME = "internal.file-name";

    public static final String INTERNAL_OPTION_OLD_NUMBER = "internal.old-number";

    public static final String INTERNAL_OPTION_PARENT_ECO =
        "internal.parent-object-eco";

    public static final String INTERNAL_OPTION_PARENT_ECO_CLASS_ID =
        "internal.parent-object-eco-class-id";

    public static final String INTERNAL_OPTION_PARENT_NEW_REV =
        "internal.parent-object-new-revision";

    public static final String INTERNAL_OPTION_PARENT_NEW_PHASE =
        "internal.parent-object-new-phase";

    public static final String INTERNAL_OPTION_IS_PENDING =
        "internal.is-pending";

    public static final String INTERNAL_OPTION_IS_RECENTLY_VISITED_FOLDER = "internal.is-recently-visited-folder";

    public static final String INTERNAL_OPTION_IS_SYSTEM_QUERY = "internal.is-system-query";

    public static final String INTERNAL_OPTION_NODE_ID = "internal.node-id";

    public static final String INTERNAL_OPTION_NEXT_STATUS_ID =
        "internal.next-status-id";

    public static final String OPTION_VALUE_ALL_SITES = "all-sites";

    /**
     * Mode values are upper case with no separators, unlike the hyphenated option names.
     */
    public static final String MODE_CHECKOUT = "CHECKOUT";

    public static final String MODE_CHECKIN = "CHECKIN";

    public static final String MODE_CANCEL_CHECKOUT = "CANCELCHECKOUT";

    /**
     * Same value as ATTRIB_CLASS, held as a separate constant.
     */
    public static final String PARAMETER_CLASS = "class";
    public static final String PARAMETER_LOAD_OPTION = "load-option";
    public static final String PARAMETER_SEARCH_TEXT = "search-text";
    public static final String PARAMETER_WORKFLOW_RESULT = "workflow-name-list";
    public static final String OPTION_WORKFLOW_NAME = "workflow-name";
    public static final String SEARCH_ENTITY_TYPE = "search-type";
    public static final String PARAMETER_RECURSE = "recurse";
    public static final String PARAMETER_FILE_COMPRESSION = "compress-files";
    public static final String PARAMETER_CHECK_OUT_FOLDER = "check-out-folder";
    public static final String PARAMETER_CHECK_OUT_MODE = "check-out-mode";
    public static final String PARAMETER_SERVER_VERSION = "server-version";
    public static final String PARAMETER_TOP_OBJECT_ID = "top-object-id";
    public static final String PARAMETER_PARENT_FOLDER = "parent-folder";
    public static final String PARAMETER_CHILD_FOLDER = "child-folder";

    public static final String PARAMETER_USER_ASSIGNED = "user-is-assigned";
    public static final String PARAMETER_DISABLED_WARNINGS =
    	"disabled-warnings";
    /**
     * Same value as OPTION_NUMBERSOURCE_ID, held as a separate constant.
     */
    public static final String PARAMET_NUMBERSOURCE_ID = "number-source-id";
    public static final String PARAMETER_USERS_IDS = "users-ids";
    public static final String PARAMETER_COMMENT = "comment";
    public static final String PARAMETER_NOTIFY_ORIGINATOR =
    	"notify-originator";
    public static final String PARAMETER_NOTIFY_CHANGE_COORDINATOR =
    	"notify-change-coordinator";
    public static final String PARAMETER_NOTIFY_CHANGE_CONTROL_BOARD =
    	"notify-change-control-board";
    public static final String PARAMETER_APPROVE_REJECT_PASSWORD =
    	"approve-reject-password";
    public static final String PARAMETER_OBJECT_ID = "object-id";
    public static final String PARAMETER_REQUEST_ID = "request-id";
    /**
     * Same value as OPTION_NEW_NAME, held as a separate constant.
     */
    public static final String PARAMETER_NEW_NAME = "new-name";
    public static final String PARAMETER_DELETE_ROWS = "delete-rows";
    public static final String PARAMETER_CREATE_IF_DOES_NOT_EXIST = 
            "create-if-does-not-exist";
   
    public static final String PARAMETER_IMPORT_OPTIONS = "import-options";
    public static final String PARAMETER_IMPORT_OPERATIONS =
    	"import-operations";
 
    // ----------------------------------------------------------------------
    // Query XML Elements and Attributes
    // ----------------------------------------------------------------------
    public static final String ATTRIB_QUERY_ENTITY = "entity";
    public static final String ATTRIB_QUERY_CRITERIA = "criteria";
    public static final String ATTRIB_QUERY_PARAMETERS = "parameters";
    public static final String ATTRIB_QUERY_CASE_SENSITIVE = "case-sensitive";

    /**
     * Despite its OPTION_ name, the value carries the "internal." prefix of the internal option
     * keys.
     */
    public static final String OPTION_OVERWRITE_EXISTING_OBJ = "internal.overwrite-exst-obj";
    // constants for server side lazy polling model    
    public static final String REQUEST_TYPE_POLLING = "result-polling-request";
    /**
     * Request type values share the "result-" prefix and end in "-request"; the response types
     * below end in "-response".
     */
    public static final String REQUEST_TYPE_CALLBACK_POLLING = "result-callback-polling-request";
    public static final String REQUEST_TYPE_CALLBACK_RESULT = "result-callback-result-request";
    public static final String REQUEST_TYPE_ASYNCH = "result-asynch-request";

    public static final String RESPONSE_TYPE_CALLBACK_POLL_LATER = "result-callback-poll-later-response";    
    public static final String RESPONSE_TYPE_CALLBACK_POLL_RESULT = "result-callback-poll-result-response";    
    
    public static final String RESPONSE_TYPE_STATUS_SUCCESS = "result-status-success-response";
    //element
    public static final String MESSAGE_ID = "plm-message-id";    
    
    public static final String RESPONSE_TYPE_LATER = "result-polling-later-response";
    
    public static final String PLM_CONNECT_START_CALL_BACK_SERVER= "plm-connect-start-callback";
    /**
     * The suffix starts with a hyphen, so it is appended directly to a name without adding a
     * separator.
     */
    public static final String TIME_IN_SECONDS_SUFFIX = "-time-in-seconds";
    
    public static final String OBJECT_TYPE_ROW= "row";
    public static final String BASELINE_TYPE= "BASELINE";
    
    public static final String  FIELD_ATT_REFERENCES_NUMBER = "ATT_REFERENCES_NUMBER";
    public static final String  FIELD_ATT_RELATIONSHIPS_RELATED_TO = "ATT_RELATIONSHIPS_RELATED_TO";
    
    // ----------------------------------------------------------------------
    public static final String  SDK_CHANGE_CONSTANTS_CLASS = "com.jalvono.api.ChangeConstants";
    /**
     * Fully qualified class names are held only as strings, so moving or renaming those classes is
     * not caught at compile time.
     */
    public static final String  SDK_FILEFOLDER_CONSTANTS_CLASS = "com.jalvono.api.FileFolderConstants";
    
	/**
	 * Field and table names are plain strings and must match their targets exactly.
	 */
	public static final String FIELD_TABLE_REFERENCES = "TABLE_REFERENCES";
	public static final String FIELD_TABLE_RELATIONS = "TABLE_RELATIONSHIPS";
	public static final String ATTRIB_KEY_CHILD = "key-child";
    public static final String ATTRIB_KEY_PARENT = "key-parent";
    public static final String ATTRIB_DESTINATION = "destination";
    public static final String ATTRIB_INTERNAL_ID = "internal-id";
    
    // Xml elements for error reporting
    public static final String ELEMENT_FATAL     = "fatal";

    /**
     * The error reporting constants are used by PlmFatalStatusHelper. ATTRIBUTE_TYPE has the same
     * value as ATTRIB_TYPE, which the header uses, so renaming one leaves the other element's
     * attribute unchanged.
     */
    public static final String ATTRIBUTE_CONTEXT          = "context";
    public static final String ATTRIBUTE_END_TIMESTAMP    = "endTimeStamp";
    /**
     * Holds the decimal text written by Integer.toString, for example "42".
     */
    public static final String ATTRIBUTE_LINE             = "line";
    public static final String ATTRIBUTE_START_TIMESTAMP  = "startTimeStamp";
    public static final String ATTRIBUTE_TYPE             = "type";
    public static final String ELEMENT_ERROR              = "error";
    public static final String ELEMENT_WARN               = "warning";
    public static final String ELEMENT_NOTE               = "note";
    public static final String ELEMENT_SUMMARY            = "summary";
    
    public static final String ARRAY_OBJECT_TYPE          = "array";
  
    /**
     * Status codes are strings, compared by value rather than as numbers; in this numbering WARN
     * is "1" and ERROR "2".
     */
    public static final String FATAL_STATUS                = "0";
    public static final String WARN_STATUS                 = "1";
    public static final String ERROR_STATUS                = "2";
    public static final String NOTE_STATUS                 = "3";
    public static final String CONTEXT_PLMAPI              = "PLMAPI";
    
    // Elements for classification axml.
    public static final String ATTRIB_UNIT                 = "unit";
    
    public static final String PARAMETER_SAVE_AXML         = "save-axml";
    public static final String PARAMETER_AXML_ID           = "axml-file-id";
    
    
    /**
     * This class cannot be instantiated.
     */
    private PlmImplConstants()
    {
    }
}
