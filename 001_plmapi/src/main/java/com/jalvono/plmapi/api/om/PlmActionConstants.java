package com.jalvono.plmapi.api.om;

import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

/**
 * List of action name constants.
 **/
@SuppressWarnings("nls")
public class PlmActionConstants {


   /**
    * Enum type: query
    * Enum value: execute_query
    */
   public static final String EXECUTE_QUERY = "execute-query";

   /**
    * Enum type: core
    * Enum value: create
    */
   public static final String CREATE = "create";

   /**
    * Enum type: core
    * Enum value: delete
    */
   public static final String DELETE = "delete";

   /**
    * Enum type: core
    * Enum value: update
    */
   public static final String UPDATE = "update";
	
	
	/**
    * Enum type: core
    * Enum value: add_to_recently_visited
    */
   public static final String ADD_TO_RECENTLY_VISITED = "add-to-recently-visited";

   /**
    * Enum type: intradoc
    * Enum value: get_affected_items
    */
   public static final String GET_AFFECTED_ITEMS = "get-affected-items";

   /**
    * Enum type: intradoc
    * Enum value: update_affected_items
    */
   public static final String UPDATE_AFFECTED_ITEMS = "update-affected-items";

   /**
    * Enum type: subobject
    * Enum value: load
    */
   public static final String LOAD = "load";

   /**
    * Enum type: intradoc
    * Enum value: locate_and_checkout
    */
   public static final String LOCATE_AND_CHECKOUT = "locate-and-checkout";

   /**
    * Enum type: intradoc
    * Enum value: update_check_out_status
    */
   public static final String UPDATE_CHECK_OUT_STATUS = "update-checkout-status";

   /**
    * Enum type: dfs
    * Enum value: locate_files
    */
   public static final String LOCATE_FILES = "locate-files";

   /**
    * Enum type: subobject
    * Enum value: create_structure
    */
   public static final String CREATE_STRUCTURE = "create-structure";

   /**
    * Enum type: subobject
    * Enum value: create_snapshot
    */
   public static final String CREATE_SNAPSHOT = "create-snapshot";

   /**
    * Enum type: subobject
    * Enum value: get_complete_structure
    */
   public static final String GET_COMPLETE_STRUCTURE = "get-complete-structure";

   /**
    * Enum type: intradoc
    * Enum value: get_structure
    */
   public static final String GET_STRUCTURE = "get-structure";

   /**
    * Enum type: workflow
    * Enum value: send_to_users
    */
   public static final String SEND_TO_USERS = "send-to-users";

   /**
    * Enum type: workflow
    * Enum value: reject
    */
   public static final String REJECT = "reject";

   /**
    * Enum type: workflow
    * Enum value: approve
    */
   public static final String APPROVE = "approve";

   /**
    * Enum type: workflow
    * Enum value: comment
    */
   public static final String COMMENT = "comment";

   /**
    * Enum type: workflow
    * Enum value: get_users_with_privilege
    */
   public static final String GET_USERS_WITH_PRIVILEGE = "get-users-with-privilege";

   /**
    * Enum type: core
    * Enum value: quick_search
    */
   public static final String QUICK_SEARCH = "quick-search";

   /**
    * Enum type: core
    * Enum value: load_meta_data
    */
   public static final String LOAD_META_DATA = "load-meta-data";

   /**
    * Enum type: workflow
    * Enum value: is_user_assigned
    */
   public static final String IS_USER_ASSIGNED = "is-user-assigned";
   /**
    * Enum type: cadintegrator
    * Enum value: get_cad_association
    */
   public static final String GET_CAD_ASSOCIATION = "get-cad-association";

   /**
    * Enum type: subobject
    * Enum value: get_properties
    */
   public static final String GET_PROPERTIES = "get-properties";
   /**
    * Enum type: workflow
    * Enum value: get_assigned_item
    */
   public static final String GET_ASSIGNED_ITEM = "get-assigned-item";

   /**
    * Enum type: query
    * Enum value: rename_query
    */
   public static final String RENAME_QUERY = "rename-query";

   /**
    * Enum type: query
    * Enum value: create_folder
    */
   public static final String CREATE_FOLDER = "create-folder";

   /**
    * Enum type: workflow
    * Enum value: get_workflow
    */
   public static final String GET_WORKFLOW = "get-workflow";

   /**
    * Enum type: workflow
    * Enum value: set_workflow
    */
   public static final String SET_WORKFLOW = "set-workflow";

   /**
    * Enum type: query
    * Enum value: rename_folder
    */
   public static final String RENAME_FOLDER = "rename-folder";

   /**
    * Enum type: query
    * Enum value: delete_folder_content
    */
   public static final String DELETE_FOLDER_CONTENT = "delete-folder-content";

   /**
    * Enum type: intradoc
    * Enum value: remove_affected_items
    */
   public static final String REMOVE_AFFECTED_ITEMS = "remove-affected-items";

   /**
    * Enum type: query
    * Enum value: get_recently_visited_folder
    */
   public static final String GET_RECENTLY_VISITED_FOLDER = "get-recently-visited-folder";

   /**
    * Enum type: query
    * Enum value: get_home_folder
    */
   public static final String GET_HOME_FOLDER = "get-home-folder";

   /**
    * Enum type: intradoc
    * Enum value: get_active_users
    */
   public static final String GET_ACTIVE_USERS = "get-active-users";

   /**
    * Enum type: dfs
    * Enum value: get_files
    */
   public static final String GET_FILES = "get-files";

   /**
    * Enum type: autonumbers
    * Enum value: get_next_autonumber
    */
   public static final String GET_NEXT_AUTONUMBER = "get-next-autonumber";

   /**
    * Enum type: BOM
    * Enum value: validate
    */
   public static final String VALIDATE = "validate";

   /**
    * Enum type: BOM
    * Enum value: import
    */
   public static final String IMPORT = "import";

   /**
    * Enum type: subobject
    * Enum value: get_where_used
    */
   public static final String GET_WHERE_USED = "get-where-used";

   /**
    * Enum type: subobject
    * Enum value: get_revision_to_cad
    */
   public static final String GET_REVISION_TO_CAD = "get-revision-to-cad";

   /**
    * Enum type: subobject
    * Enum value: find
    */
   public static final String FIND = "find";

   /**
    * Enum type: dfs
    * Enum value: upload_files
    */
   public static final String UPLOAD_FILES = "upload-files";

   /**
    * Enum type: dfs
    * Enum value: download_files
    */
   public static final String DOWNLOAD_FILES = "download-files";

   /**
    * Enum type: dfs
    * Enum value: reserve_files
    */
   public static final String RESERVE_FILES = "reserve-files";

   /**
    * Enum type: dfs
    * Enum value: unreserve_files
    */
   public static final String UNRESERVE_FILES = "unreserve-files";

   /**
    * Enum type: dfs
    * Enum value: assign_files
    */
   public static final String ASSIGN_FILES = "assign-files";

   /**
    * Enum type: subobject
    * Enum value: check_out
    */
   public static final String CHECK_OUT = "check-out";

   /**
    * Enum type: subobject
    * Enum value: check_in
    */
   public static final String CHECK_IN = "check-in";
   
    /**
     * Static and shared. It is assigned only in the static block below.
     */
    private static Logger log;
    /**
     * Holds this class's Class object. It is used only to look up the logger.
     */
    private static Class cachedClass;
    static {
        // Runs once, during class initialization.
        if (cachedClass == null)
        {
            // An empty array's component type is PlmActionConstants.class itself. The zero-length
            // array holds no elements and is discarded.
            cachedClass = new PlmActionConstants[0].getClass()
                    .getComponentType();
        }
        // The logger is keyed by this class and set once, when the class initializes.
        log = Trace.getLogger(cachedClass);
    }
    /**
     * Get the RCS Id. Performs the same function as
     * getClassRCSId(), but as an instance method rather than a class
     * method.
     */
    public String getRCSId() {
        // Delegates so the instance and static forms always return the same string.
        return getClassRCSId();
    }

    /**
     * Returns the RCS Id of the last modified source of this class.
     *
     */
    public static String getClassRCSId() {
        // An RCS keyword string returned as it stands. The version control system rewrites the
        // text between the dollar signs, so it should not be edited by hand.
        return "$Id: PlmActionConstants.java,v 34.19 2007/07/24 17:27:01 devuser Exp $";
    }

}
