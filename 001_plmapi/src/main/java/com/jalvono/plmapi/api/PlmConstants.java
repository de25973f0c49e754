package com.jalvono.plmapi.api;

/**
 * Defined constants to be used during sync.
 *
 */
public final class PlmConstants
{
	/** The name of the PLM XML properties file. */
	public static final String PLM_FILE = "/plm-api.xml";

	/** The prefix of the PLM configuration options. */
	public static final String PLM_API_PREFIX = "agile.plmapi";

	/** Used to identify a successful status event. */
	public static final String STATUS_SUCCESS = "S";

	/** Used to identify a error status event. */
	public static final String STATUS_ERROR = "E";

	/** Used to identify a warning status event. */
	public static final String STATUS_WARNING = "W";

	/** Used to identify a informational status event. */
	public static final String STATUS_INFO = "I";

	/** Used to identify a informational status event. Same as informational. */
	public static final String STATUS_NOTE = "I";

	/** Used to identify a fatal status event. */
	public static final String STATUS_FATAL = "F";
    
	/** Used to identify include data information. */
	public static final String STATUS_DATA = "D";
	
	/** Used to identify include meta information. */
	public static final String STATUS_META = "M";
	
	/** Used to identify an operation was not executed. */
	public static final String STATUS_NOT_EXECUTED = "N";
	
	/** Indicates successful completion of the API operation. */
	public static final String CODE_SUCCESS = "0";
	
	/** The generic code for an error, used when no other code is relevant to indicate specific error information. */
	public static final String CODE_GENERAL_ERROR = "-1";
	
	/** The component relationship type */
	public static final String COMPONENT_RELATION_TYPE = "component";

	/** The prefix of internal options */
	public static final String INTERNAL_OPTION_PREFIX = "internal.";

	/** The value passed if the number attribute should be auto numbered  */
	public static final String AUTO_NUMBER_VALUE = "#AUTO_NUMBER";

    /** The job-id parameter name using in the asynch job */
    public static final String PARAM_JOB_ID = "job-id";

    /** The notify parameter name using in the asynch job */
    public static final String PARAM_ASYNC_NOTIFY = "attrib-asynch-request-notify";

    /** The notifyUri parameter name using in the asynch job */
    public static final String PARAM_ASYNC_NOTIFY_URL = "attrib-asynch-request-notify-url";

	/** The query parameter name for outputting entity config data as string in the response message */
	public static final String PARAM_CONFIG_AS_STRING = "config-as-string";

	/** The query parameter name for outputting the entity config checksum as string in the response message */
	public static final String PARAM_CHECKSUM_STRING = "checksum-as-string";
	
	/** Property controls the timeout for an open call to establish a session to the server */ 
	public static final String TIMEOUT_OPEN = PLM_API_PREFIX + ".timeout.open";

	/** Property controls the timeout for calls to the server */ 
	public static final String TIMEOUT_EXECUTE = PLM_API_PREFIX + ".timeout.execute";

	/** The session id header tag name. */
	public static final String SESSION_ID = "SessionID";

	/** The connection id header tag name. */
	public static final String CONNECTION_ID = "ConnectionID";

	/** Creates a new instance of PlmConstants */
	private PlmConstants()
	{
		// The private constructor keeps this class constants-only. STATUS_NOTE and STATUS_INFO
		// share the value "I", so a status code cannot tell them apart. TIMEOUT_OPEN and
		// TIMEOUT_EXECUTE are full property keys built from PLM_API_PREFIX.
		super();
	}
}
