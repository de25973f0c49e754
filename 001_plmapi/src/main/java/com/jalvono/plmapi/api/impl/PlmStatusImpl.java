/*
 * Holds a status's type, code, message, start and end time stamps, and its status events. add
 * files each event into one per-kind vector and also appends it to statusEventVec, so the counts
 * and hasX checks read the kind vectors while getAllStatuses keeps the order events were added.
 * mergeStatus folds other statuses into this one: it widens the time range and appends their
 * events. The getters return the live vectors, so a caller who changes a returned list changes
 * this status.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmErrorStatus;
import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.plmapi.api.PlmNoteStatus;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.plmapi.api.PlmStatusEvent;
import com.jalvono.plmapi.api.PlmWarnStatus;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.DateTime;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the status of a transaction together with its status events.
 * 
 */
public class PlmStatusImpl implements PlmInternalStatus
{
	private static final Logger LOGGER;
	private String mType;
	private String mCode;
    private String mMessage;
    /**
     * Defaults to the moment of construction; endTimeStamp stays null until it is set or a merge
     * fills it.
     */
    private DateTime startTimeStamp = new DateTime();
    private DateTime endTimeStamp;
    private Vector<PlmErrorStatus> errorStatusVec = new Vector< PlmErrorStatus >();
    private Vector<PlmFatalStatus> fatalStatusVec = new Vector< PlmFatalStatus>();
    private Vector<PlmNoteStatus> noteStatusVec = new Vector< PlmNoteStatus >();
    private Vector<PlmWarnStatus> warnStatusVec = new Vector< PlmWarnStatus >();
    /**
     * Receives every added event, including one that matches none of the four kinds, so its size
     * can exceed the sum of the kind vectors.
     */
    private Vector<PlmStatusEvent> statusEventVec = new Vector<PlmStatusEvent>();
    static Class plmStatusClass;
    
	static {
    	// Takes the component type of an empty PlmStatus array to get the PlmStatus class object,
    	// caches it in plmStatusClass, and names the logger after the interface rather than this
    	// class.
    	Class c = plmStatusClass;
    	if( c == null ) {
    		c = new PlmStatus[0].getClass().getComponentType();
    		plmStatusClass = c;
    	}
    	LOGGER = Trace.getLogger( c );
	}

    /**
     * Constructor
     * 
     */
    PlmStatusImpl() {
        super();
        
        // Defaults used when nothing is copied in: type "S", code "0" and an empty, non-null
        // message.
        mType = "S";
        mCode = "0";
        mMessage = "";
    }
    
    /**
     * Constructor.
     * 
     * @param type is the type.
     * @param code is the code
     * @param message is the message.
     */
    PlmStatusImpl( String type, String code, String message ) {
        
    	// Does not call this(), but the field initializers still set startTimeStamp to now; a null
    	// message is kept as given.
    	mType = type;
        mCode = code;
        mMessage = message;
    }

    /**
     * Constructor with mType, mCode and message.
     * 
     * @param status
     *            - Gets the status Object.
     * 
     */
    PlmStatusImpl(PlmStatus status) {
    	// Runs this() first so a null status leaves the defaults; otherwise the fields are copied
    	// and the events merged, which also leaves endTimeStamp non-null.
    	this();
        if (status != null) {
            mType = status.getType();
            mCode = status.getCode();
            mMessage = status.getMessage();
            mergeStatus(status);
        }
    }
    
    /**
     * Constructor with startTime
     * 
     * @param startTime
     *            - Gets the DateTime Object.
     * 
     */
    PlmStatusImpl(DateTime startTime) {
    	this();
        // A null start time falls back to the current time, so this constructor never leaves the
        // start stamp null.
        if (null != startTime) {
            startTimeStamp = startTime;
        } else {
            startTimeStamp = new DateTime();
        }
    }
    

	public String getType() {
        return mType;
    }
    
    void setType( String type ) {
        mType = type;
    }
    
    public boolean isError() {
        return "E".equalsIgnoreCase(mType);
    }

    public boolean isInfo() {
        return "I".equalsIgnoreCase(mType);
    }
    public boolean isSuccess() {
        // Reads only the error and fatal vectors, not mType, so a status typed "E" with no error
        // events still counts as a success.
        return !hasErrors() && !hasFatals();
    }

    public boolean isWarning() {
        return "W".equalsIgnoreCase(mType);
    }

	public String getCode() {
        return mCode;
    }
	
    void setCode( String code ) {
        mCode = code;
    }
    
	public String getMessage() {
        return mMessage;
    }

    void setMessage( String message ) {
        mMessage = message;
    }
    
    /**
     * Returns the start time stamp and the count of each kind of status event.
     * 
     * @return String.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getStartTimeStamp())
        	.append(" [");
        sb.append("fatal=").append(fatalStatusVec.size())
        	.append(", error=").append(errorStatusVec.size());
        sb.append(", warn=").append(warnStatusVec.size())
        	.append(", note=").append(noteStatusVec.size())
        	.append(" ]");
        return sb.toString();
    }
    
    /**
     * Converts the status type to the string.
     * 
     * @return String.
     */
    private String getTypeAsString() {
    	// Success is tested first, so an event-free status reports "Success" whatever mType holds.
    	if (isSuccess()) {
    		return "Success";
    	} else if (isError()) {
    		return "Error";
    	} else if (isWarning()) {
    		return "Warning";
    	} else if (isInfo()) {
    		return "Info";
    	} else {
    		return "Unknown";
    	}
    }
    
    /**
     * Determines whether this object is equal to obj by comparing the start and
     * end time stamps.
     *  
     * @param obj - The object being compared to this object.
     * @return boolean - Returns true if obj is this object or its time stamps match.
     * 						Otherwise, returns false.
     */
    public boolean equals (Object obj) {
        if ((null != obj) 
        	&& obj instanceof PlmStatusImpl) {
        	
        	if (this==obj)
            	return true;
            
        	PlmStatusImpl other = (PlmStatusImpl) obj;
        	
        	// Compares only the two time stamps as strings, so the events are ignored and two null
        	// end stamps match because each becomes "null".
        	if (String.valueOf(startTimeStamp).equals(String.valueOf(other.getStartTimeStamp()))
            	&& String.valueOf(endTimeStamp).equals(String.valueOf(other.getEndTimeStamp()))
            	)
        		return true;
        	else
        		return false;
        }
        return false;
    }
    
    /**
     * Returns hash code value for the object.
     * 
     * @return int - Representation of the object in an int 
     * 
     */
    public int hashCode() {
    	// A null end stamp adds 0; the four kind vectors count, but statusEventVec does not.
    	return errorStatusVec.hashCode()
        + fatalStatusVec.hashCode()
        + warnStatusVec.hashCode()
        + noteStatusVec.hashCode()
        + startTimeStamp.hashCode()
        + (endTimeStamp == null ? 0 : endTimeStamp.hashCode());
    }
    
	public void set(PlmStatus status) {
		mCode = status.getCode();
		mMessage = status.getMessage();
		mType = status.getType();
		// Type, code and message are replaced, but the events are appended to the existing ones
		// rather than replacing them.
		mergeStatus(status);
	}

	public List getAllStatuses() {
		return statusEventVec;
	}

	public DateTime getEndTimeStamp() {
		return endTimeStamp;
	}

	public DateTime getStartTimeStamp() {
		return startTimeStamp;
	}

	public List getErrors() {
		return errorStatusVec;
	}

	public List getFatals() {
		return fatalStatusVec;
	}

	public List getNotes() {
		return noteStatusVec;
	}

	public List getWarnings() {
		return warnStatusVec;
	}

	public boolean hasErrors() {
		if(errorStatusVec.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasFatals() {
		if(fatalStatusVec.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasNotes() {
		if(noteStatusVec.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasWarnings() {
		if(warnStatusVec.size() > 0) {
			return true;
		}
		return false;
	}

	public void mergeStatus(Collection plmStatuses) {
		Iterator i = plmStatuses.iterator();
        while (i.hasNext()) {
            // Every element must be a PlmStatus, or the cast throws ClassCastException.
            mergeStatus((PlmStatus) i.next());
        }
	}

	public void mergeStatus(PlmStatus plmStatus) {
		LOGGER.debug(
			new StringBuffer().append("Merging the PlmStatus ").append(toString())
				.append(" with ").append(plmStatus.toString()).toString());
		
		DateTime startTimeStampOtherObj = plmStatus.getStartTimeStamp();
		
		// Keeps the earlier start stamp. Example: this started at 10:00 and the other at 09:30, so
		// this takes the other's DateTime object itself, and later changes to it show in both.
		if(startTimeStampOtherObj == null && startTimeStamp == null) {
        	startTimeStamp = new DateTime();
        }
        else if(startTimeStamp == null && startTimeStampOtherObj != null) {
        	startTimeStamp = startTimeStampOtherObj;
		} 
        else if (startTimeStampOtherObj != null){
        	long timeOtherObj = startTimeStampOtherObj.getDate().getTime();
			long timeThisObj = startTimeStamp.getDate().getTime();
			
			if(timeOtherObj < timeThisObj) {
				startTimeStamp = startTimeStampOtherObj;
			}
		}
		
		DateTime endTimeStampOtherObj = plmStatus.getEndTimeStamp();
		
		// Whatever branch runs, endTimeStamp is non-null afterwards. When only the other has an
		// end stamp, this takes the current time rather than the other's stamp; otherwise the
		// later stamp wins.
		if(endTimeStampOtherObj == null && endTimeStamp == null) {
        	endTimeStamp = new DateTime();
        }
        else if(endTimeStamp == null && endTimeStampOtherObj != null) {
        	endTimeStamp = new DateTime();
		} 
        else if (endTimeStampOtherObj != null){
        	long timeOtherObj = endTimeStampOtherObj.getDate().getTime();
			long timeThisObj = endTimeStamp.getDate().getTime();
			
			if(timeOtherObj > timeThisObj) {
				endTimeStamp = endTimeStampOtherObj;
			}
		}
		
		// Events are appended without checking for duplicates, so merging the same status twice
		// lists its events twice.
		errorStatusVec.addAll( plmStatus.getErrors() );
		noteStatusVec.addAll( plmStatus.getNotes() );
    	warnStatusVec.addAll( plmStatus.getWarnings() );
		fatalStatusVec.addAll( plmStatus.getFatals() );
        statusEventVec.addAll( plmStatus.getAllStatuses() );
	}

	public void add(PlmStatusEvent plmStatusEvent) { 
		// The four checks are exclusive, so an event is filed under the first kind it matches, in
		// the order error, fatal, note, warn.
		if (plmStatusEvent instanceof PlmErrorStatus) {
			errorStatusVec.add((PlmErrorStatus) plmStatusEvent);
	    } 
		else if(plmStatusEvent instanceof PlmFatalStatus) {
        	fatalStatusVec.add((PlmFatalStatus) plmStatusEvent);
	    }
	    else if(plmStatusEvent instanceof PlmNoteStatus) {
        	noteStatusVec.add((PlmNoteStatus) plmStatusEvent);
        }
	    else if(plmStatusEvent instanceof PlmWarnStatus) {
        	warnStatusVec.add((PlmWarnStatus) plmStatusEvent);
        }
        statusEventVec.add(plmStatusEvent);
        LOGGER.debug(plmStatusEvent.toString());
	}
	
	public void setEndTimeStamp(DateTime endTimeStampParam) {
		// Stores the reference as given, and null is accepted. A null end stamp is skipped when
		// the status is written out, while a null start stamp makes mergeStatus set it to now.
		endTimeStamp = endTimeStampParam;
	}

	public void setStartTimeStamp(DateTime startTimeStampParam) {
		startTimeStamp = startTimeStampParam;
	}
	
}
