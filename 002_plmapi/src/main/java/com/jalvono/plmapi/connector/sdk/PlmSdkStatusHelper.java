package com.jalvono.plmapi.connector.sdk;

import com.jalvono.api.APIException;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmErrorStatus;
import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.plmapi.api.PlmNoteStatus;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmStatusEvent;
import com.jalvono.plmapi.api.PlmWarnStatus;
import com.jalvono.plmapi.api.impl.PlmStatusHelper;
import com.jalvono.share.trace.Logger;

/**
 * Static facade over PlmStatusHelper. The APIException overloads turn the exception into a
 * Throwable first and then make the same call as their Throwable counterparts, so the two families
 * differ only in how the cause is chosen. A statically typed APIException, or an uncast null,
 * selects the APIException overload, because it is the more specific type.
 */
public final class PlmSdkStatusHelper  {
	

	/**
	 * This class is a "utility" class and therefore should not be instantiated
	 */
	private PlmSdkStatusHelper() {}

	/**
	 * Passes the cause through unchanged, including null. An APIException that is typed here as
	 * Throwable is not unwrapped to its root cause. To reach this overload with no cause, cast the
	 * null to Throwable.
	 */
	public static PlmStatusEvent addStatusEvent(String statusType, Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {
		return PlmStatusHelper.addStatusEvent(statusType, logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addStatusEvent will take the information provided here and fill out
	 * the correct PlmStatus object based on the input parameter statusType, which can be:
	 * <br> PlmStatus.FATAL
	 * <br> PlmStatus.ERROR
	 * <br> PlmStatus.WARN
	 * <br> PlmStatus.NOTE
	 * <br>  Then it will place this new status in the correct response object. This can be used
	 * as a high-level function to add a status to a response when the status type is known up front.
	 * @param statusType The constant defining which kind of status to use.
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param apiException The APIException whose root cause (or the exception itself, if it has none)
	 * is used as the cause. If <code> null </code>, a new Throwable is used.
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmStatusEvent addStatusEvent(String statusType, Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, APIException apiException) {
		// The cause is resolved before delegating, so the helper never receives a null cause from
		// this overload.
		Throwable t = getThrowableFromApiException(apiException);
		return PlmStatusHelper.addStatusEvent(statusType, logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addFatalStatus will take the information here and create a PlmFatalStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Fatal".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param t Any Throwable object which was the immediate cause. If no such object
	 * exists, then please provide <code> null </code>
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmFatalStatus addFatalStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {
		// The cause is passed as given. A null cause stays null, unlike the APIException overload,
		// which supplies a fresh Throwable.
		return PlmStatusHelper.addFatalStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addErrorStatus will take the information here and create a PlmErrorStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Error".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param t Any Throwable object which was the immediate cause. If no such object
	 * exists, then please provide <code> null </code>
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmErrorStatus addErrorStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {
		// The cause is passed as given. A null cause stays null, unlike the APIException overload,
		// which supplies a fresh Throwable.
		return PlmStatusHelper.addErrorStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addWarnStatus will take the information here and create a PlmWarnStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Warn".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param t Any Throwable object which was the immediate cause. If no such object
	 * exists, then please provide <code> null </code>
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmWarnStatus addWarnStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {
		// The cause is passed as given. A null cause stays null, unlike the APIException overload,
		// which supplies a fresh Throwable.
		return PlmStatusHelper.addWarnStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addNoteStatus will take the information here and create a PlmNoteStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Note".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param t Any Throwable object which was the immediate cause. If no such object
	 * exists, then please provide <code> null </code>
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmNoteStatus addNoteStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {
		// The cause is passed as given. A null cause stays null, unlike the APIException overload,
		// which supplies a fresh Throwable.
		return PlmStatusHelper.addNoteStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addFatalStatus will take the information here and create a PlmFatalStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Fatal".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param apiException The APIException whose root cause (or the exception itself, if it has none)
	 * is used as the cause. If <code> null </code>, a new Throwable is used.
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmFatalStatus addFatalStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, APIException apiException) {
		// The cause is resolved before delegating, so the fatal status always carries a non-null
		// cause.
		Throwable t = getThrowableFromApiException(apiException);
		return PlmStatusHelper.addFatalStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addErrorStatus will take the information here and create a PlmErrorStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Error".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param apiException The APIException whose root cause (or the exception itself, if it has none)
	 * is used as the cause. If <code> null </code>, a new Throwable is used.
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmErrorStatus addErrorStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, APIException apiException) {
		// The cause is resolved before delegating, so the error status always carries a non-null
		// cause.
		Throwable t = getThrowableFromApiException(apiException);
		return PlmStatusHelper.addErrorStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addWarnStatus will take the information here and create a PlmWarnStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Warn".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param apiException The APIException whose root cause (or the exception itself, if it has none)
	 * is used as the cause. If <code> null </code>, a new Throwable is used.
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmWarnStatus addWarnStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, APIException apiException) {
		// The cause is resolved before delegating, so the warning status always carries a non-null
		// cause.
		Throwable t = getThrowableFromApiException(apiException);
		return PlmStatusHelper.addWarnStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * addNoteStatus will take the information here and create a PlmNoteStatus object,
	 * then place this new status in the response object. This can be used a high-level function 
	 * to add a status to a response when we know up front that the status type will be "Note".
	 * @param logger The logger object to use if the rootcause of the status needs to be logged.
	 * @param plmResponse The PlmResponse object into which this event should be added. This can
	 * be <code> null </code> if no response object exists.
	 * @param plmChild The PlmChild object to which this status event should point. This can be
	 * <code> null </code> if no child object exists.
	 * @param message The message about this status event.
	 * @param context The context on which this status event should be based.
	 * @param type The type of this status event, i.e. the specific value in a dropdown box.
	 * @param lineNumber The line number or other range indicator to which this event pertains.
	 * This typically only makes sense when this event pertains to a text stream of some kind.
	 * @param apiException The APIException whose root cause (or the exception itself, if it has none)
	 * is used as the cause. If <code> null </code>, a new Throwable is used.
	 * @return Hopefully, the status event that has just been added. This could be <code> null </code> if
	 * the status creation or the status addition to the response failed.
	 */
	public static PlmNoteStatus addNoteStatus(Logger logger, PlmResponse plmResponse, 
			PlmChild plmChild, String message, String context, String type, String lineNumber, APIException apiException) {
		// The cause is resolved before delegating, so the note status always carries a non-null
		// cause.
		Throwable t = getThrowableFromApiException(apiException);
		return PlmStatusHelper.addNoteStatus(logger, plmResponse, plmChild, message, context, type, lineNumber, t);
	}

	/**
	 * Never returns null. The nested root cause wins over the wrapping APIException, so the
	 * wrapper's own message and stack are not passed on when a root cause exists.
	 */
	private static Throwable getThrowableFromApiException(APIException apiException)	{
		Throwable t = null;
		if (null != apiException) {
			t = apiException.getRootCause();
			if (null == t) t = apiException; // Without a root cause, the exception itself is used.
		}
		else {
			// A fresh Throwable has no message and records the stack of this call, so a status
			// created without an exception still points at where it was raised.
			t = new Throwable();
		}
		return t;
	}

}
