package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmErrorStatus;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmFatalStatus;
import com.jalvono.plmapi.api.PlmNoteStatus;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.plmapi.api.PlmStatusEvent;
import com.jalvono.plmapi.api.PlmWarnStatus;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.util.DateTime;
import com.jalvono.share.util.DateTimeException;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public final class PlmStatusHelper {

    /**
     * Constructor
     * 
     */
    private PlmStatusHelper() {
        super();
    }

    /**
     * Marshals the PlmStatus response.
     * 
     * @param plmStatus
     *            is the status.
     * @return PlmXmlElement.
     */
    static XmlElement marshal(PlmStatus plmStatus) {
        PlmInternalStatus status = (PlmInternalStatus) plmStatus;
        Profiler prof = ProfilerFactory.getSimple("PlmStatus::marshal");
        prof.start();
        XmlElement root = new PlmXmlElement("status");
        XmlAttribute type = new XmlAttribute("type", status.getType());
        root.setAttribute(type);
        XmlAttribute code = new XmlAttribute("code", status.getCode());
        root.setAttribute(code);
        root.setText(status.getMessage());
        XmlAttribute attribute = new XmlAttribute("fatal", Boolean.toString(status.hasFatals()));
        root.setAttribute(attribute);

        // The start time is dereferenced unchecked, so it must be non-null. For PlmStatusImpl this
        // is the stored field, so the XML format flag stays set on the status itself.
        DateTime dt = status.getStartTimeStamp();
        dt.setXMLFormat(true);
        attribute = new XmlAttribute("startTimeStamp", dt.formatLocalDateTime());
        root.setAttribute(attribute);

        // The end time is optional, and its attribute is written only when one is set.
        dt = status.getEndTimeStamp();
        if (dt != null) {
            dt.setXMLFormat(true);
            attribute = new XmlAttribute("endTimeStamp", dt.formatLocalDateTime());
            root.setAttribute(attribute);
        }

        marshalStatusEvents(root, status);
        prof.stop();
        return root;
    }

    /**
     * Marshals the summary and the status events into the target element.
     * 
     * @param target
     *            is the element the events are added to.
     * @param status
     *            is the status.
     */
    private static void marshalStatusEvents(XmlElement target, PlmStatus status) {
        // The summary is added before the events and holds the size of each per-kind list. The
        // events then follow in getAllStatuses order.
        XmlElement element = new PlmXmlElement("summary");
        target.addContent(element);
        XmlAttribute attribute = new XmlAttribute("fatal", Integer.toString(status.getFatals().size()));
        element.setAttribute(attribute);
        attribute = new XmlAttribute("error", Integer.toString(status.getErrors().size()));
        element.setAttribute(attribute);
        attribute = new XmlAttribute("warning", Integer.toString(status.getWarnings().size()));
        element.setAttribute(attribute);
        attribute = new XmlAttribute("note", Integer.toString(status.getNotes().size()));
        element.setAttribute(attribute);

        // To add all the status
        for (Iterator i = status.getAllStatuses().iterator(); i.hasNext();) {
            PlmStatusEvent plmStatusEvent = (PlmStatusEvent) i.next();
            if (plmStatusEvent instanceof PlmErrorStatus) {
                element = PlmErrorStatusHelper.marshal((PlmErrorStatus) plmStatusEvent);
            } else if (plmStatusEvent instanceof PlmFatalStatus) {
                element = PlmFatalStatusHelper.marshal((PlmFatalStatus) plmStatusEvent);
            } else if (plmStatusEvent instanceof PlmNoteStatus) {
                element = PlmNoteStatusHelper.marshal((PlmNoteStatus) plmStatusEvent);
            } else if (plmStatusEvent instanceof PlmWarnStatus) {
                element = PlmWarnStatusHelper.marshal((PlmWarnStatus) plmStatusEvent);
            }
            target.addContent(element);
        }

    }

    /**
     * Unmarshalled into PlmStatus.
     * 
     * @param status
     *            is PlmXmlElement.
     * @return PlmStatus Object.
     */
    static PlmStatus unmarshal(XmlElement status) throws PlmException {
        // The profiler is started before the null check, so a null element throws before stop is
        // reached.
        Profiler prof = ProfilerFactory.getSimple("PlmStatus::unmarshal");
        prof.start();

        if (status == null) {
            throw new PlmException("The status node is null, Cannot find the status.");
        }

        String type = status.getAttributeValue("type");
        String code = status.getAttributeValue("code");
        String message = status.getText();
        // The status is built from type, code and text exactly as found, so an absent attribute
        // gives a null field.
        PlmStatus result = new PlmStatusImpl(type, code, message);
        String startTime = status.getAttributeValue("startTimeStamp");
        String endTime = status.getAttributeValue("endTimeStamp");
        try {
            ((PlmInternalStatus) result).setStartTimeStamp(new DateTime(startTime, true));
            // A missing or empty endTimeStamp leaves the end time null, mirroring marshal, which
            // omits the attribute when the end time is null.
            if (!StringHelper.isEmpty(endTime)) {
                result.setEndTimeStamp(new DateTime(endTime, true));
            }
        } catch (DateTimeException e) {
            // Any start or end time parse failure is rethrown as a PlmException carrying the
            // DateTimeException as its cause.
            throw new PlmException("UnMarhalling failed for start/end time(s) for plmStatus Object.", e);
        }

        // Only fatal, error, warning and note children become events, and any other child such as
        // summary is skipped. The per-kind counts are rebuilt by add rather than read from the
        // summary.
        List elements = status.getChildren();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            XmlElement xmlElement = (XmlElement) i.next();
            if (xmlElement.getName().equals("fatal")) {
                result.add(PlmFatalStatusHelper.unmarshal(xmlElement));
            } else if (xmlElement.getName().equals("error")) {
                result.add(PlmErrorStatusHelper.unmarshal(xmlElement));
            } else if (xmlElement.getName().equals("warning")) {
                result.add(PlmWarnStatusHelper.unmarshal(xmlElement));
            } else if (xmlElement.getName().equals("note")) {
                result.add(PlmNoteStatusHelper.unmarshal(xmlElement));
            }
        }
        prof.stop();
        return result;
    }

    /**
     * This method adds the Fatal Status to the response.
     * 
     * @param logger
     *            is the logger instance the status is logged to.
     * @param plmResponse
     *            is the PlmResponse object wherein added the status object.
     * @param plmChild
     *            is the object the status refers to.
     * @param message
     *            is the message.
     * @param context
     *            is the context.
     * @param type
     *            is the type.
     * @param lineNumber
     *            is the line number
     * @param t
     *            is the Throwable object.
     */
    public static PlmFatalStatus addFatalStatus(Logger logger, PlmResponse plmResponse, PlmChild plmChild,
            String message, String context, String type, String lineNumber, Throwable t) {
        // The cast relies on the factory building a PlmFatalStatus for type "0". The same holds in
        // the other typed wrappers below.
        return (PlmFatalStatus) addStatusEvent("0", logger, plmResponse, plmChild, message, context, type,
                lineNumber, t);
    }

    /**
     * This method adds the Error Status to the response.
     * 
     * @param logger
     *            is the logger instance the status is logged to.
     * @param plmResponse
     *            is the PlmResponse object wherein added the status object.
     * @param plmChild
     *            is the object the status refers to.
     * @param message
     *            is the message.
     * @param context
     *            is the context.
     * @param type
     *            is the type.
     * @param lineNumber
     *            is the line number.
     * @param t
     *            is the Throwable object.
     */
    public static PlmErrorStatus addErrorStatus(Logger logger, PlmResponse plmResponse, PlmChild plmChild,
            String message, String context, String type, String lineNumber, Throwable t) {
        return (PlmErrorStatus) addStatusEvent("2", logger, plmResponse, plmChild, message, context, type,
                lineNumber, t);
    }

    /**
     * This method adds the Warning Status to the response.
     * 
     * @param logger
     *            is the logger instance the status is logged to.
     * @param plmResponse
     *            is the PlmResponse object wherein added the status object.
     * @param plmChild
     *            is the object the status refers to.
     * @param message
     *            is the message
     * @param context
     *            is the context.
     * @param type
     *            is the type
     * @param lineNumber
     *            is the line number.
     * @param t
     *            is the Throwable object.
     */
    public static PlmWarnStatus addWarnStatus(Logger logger, PlmResponse plmResponse, PlmChild plmChild,
            String message, String context, String type, String lineNumber, Throwable t) {
        return (PlmWarnStatus) addStatusEvent("1", logger, plmResponse, plmChild, message, context, type,
                lineNumber, t);
    }

    /**
     * This method adds the Note Status to the response..
     * 
     * @param logger
     *            is the logger instance the status is logged to.
     * @param plmResponse
     *            is the PlmResponse object wherein added the status object.
     * @param plmChild
     *            is the object the status refers to.
     * @param message
     *            is the message
     * @param context
     *            is the context.
     * @param type
     *            is the type
     * @param lineNumber
     *            is the line number.
     * @param t
     *            is the Throwable object.
     */
    public static PlmNoteStatus addNoteStatus(Logger logger, PlmResponse plmResponse, PlmChild plmChild,
            String message, String context, String type, String lineNumber, Throwable t) {
        return (PlmNoteStatus) addStatusEvent("3", logger, plmResponse, plmChild, message, context, type,
                lineNumber, t);
    }

    /**
     * This method adds the Status Event to the response.
     * 
     * @param statusType
     *            is the status type.
     * @param logger
     *            is the logger instance the status is logged to.
     * @param plmResponse
     *            is the PlmResponse object wherein added the status object.
     * @param plmChild
     *            is the object the status refers to.
     * @param message
     *            is the message
     * @param context
     *            is the context.
     * @param type
     *            is the type
     * @param lineNumber
     *            is the line number.
     * @param t
     *            is the Throwable object.
     * @return PlmStatusEvent is the status Object to be added.
     */
    public static PlmStatusEvent addStatusEvent(String statusType, Logger logger, PlmResponse plmResponse,
            PlmChild plmChild, String message, String context, String type, String lineNumber, Throwable t) {

        // Without a response there is no header to read, so no stack trace is added, and the event
        // is neither attached nor only logged.
        String stackTraceFlag = null != plmResponse
                ? plmResponse.getHeader().getParameterValue("agile.plmapi.plmstatus.stacktrace")
                : null;

        stackTraceFlag = StringHelper.isEmpty(stackTraceFlag) ? "false" : stackTraceFlag;

        // Only the header value "true", in any letter case, turns on stack traces. An absent,
        // empty or other value yields false.
        message = processMessage(message, t, Boolean.valueOf(stackTraceFlag).booleanValue());
        type = processType(type, t);
        context = processContext(context, plmChild);

        // When the factory returns null, nothing is added or logged and null is returned. The
        // typed add*Status wrappers then return null too.
        PlmStatusEvent plmStatusEvent = PlmFactory.createStatusEvent(statusType, message, type, context, lineNumber);

        if (plmStatusEvent != null) {
            if (null != plmResponse) {
                plmResponse.getStatus().add(plmStatusEvent);
            }
            if (null != logger) {
                // The status type codes are "0" fatal, "1" warning, "2" error and "3" note. Each
                // is logged at the matching level, and an unknown code is not logged.
                if ("2".equals(statusType)) {
                    logger.error(plmStatusEvent.toString());
                } else if ("0".equals(statusType)) {
                    logger.fatal(plmStatusEvent.toString());
                } else if ("3".equals(statusType)) {
                    logger.info(plmStatusEvent.toString());
                } else if ("1".equals(statusType)) {
                    logger.warn(plmStatusEvent.toString());
                }
            }
        }
        return plmStatusEvent;
    }

    /**
     * It processes the Exception and formats the type.
     * 
     * @param type
     *            is the type.
     * @param e
     *            is the Throwable object.
     * @return String.
     */
    private static String processType(String type, Throwable e) {
        String resultType = null;
        if (!StringHelper.isEmpty(type)) {
            resultType = type;
        }
        if (e != null) {
            if (StringHelper.isEmpty(resultType)) {
                resultType = e.getClass().getName();
            } else {
                // When both are present the given type comes first, then a space, then the
                // exception class name, for example "Parse java.io.IOException". Null is returned
                // when the type is empty and there is no exception.
                resultType = new StringBuffer().append(resultType).append(" ")
                        .append(e.getClass().getName()).toString();
            }
        }
        return resultType;
    }

    /**
     * It processes the message and formats the as string with message.
     * 
     * @param message
     *            is the message
     * @param e
     *            is the Throwable object.
     * @param stackTraceFlag
     *            tells whether the stack trace is appended.
     * @return String.
     */
    private static String processMessage(String message, Throwable e, boolean stackTraceFlag) {
        String resultMessage = null;
        if (!StringHelper.isEmpty(message)) {
            resultMessage = message;
        }
        if (e != null) {
            // get the stack trace, if enabled
            String stackTrace = null;
            if (stackTraceFlag) {
                stackTrace = getStackTraceAsString(e);
            }
            if (!StringHelper.isEmpty(e.getMessage())) {
                if (StringHelper.isEmpty(resultMessage)) {
                    resultMessage = e.getMessage();
                } else {
                    // The exception message is joined with no separator, for example "Load failed"
                    // and "timeout" give "Load failedtimeout".
                    resultMessage = resultMessage.concat(e.getMessage());
                }
            }
            if (null != stackTrace) {
                if (StringHelper.isEmpty(resultMessage)) {
                    resultMessage = stackTrace;
                } else {
                    // The stack trace follows the text after a blank line. With neither a message
                    // nor an exception message, the trace alone is the result.
                    resultMessage = resultMessage.concat(new StringBuffer().append("\n\n").append(stackTrace)
                            .toString());
                }
            }
        }
        // Null when the message is empty and there is no exception, or when the exception has no
        // message and stack traces are off.
        return resultMessage;
    }

    /**
     * It is a helper method to get the stack trace for an exception. This may
     * be useful in some situations where it is more convenient to have a String
     * representation of the stack trace than it is, for example, a Throwable.
     * 
     * @param e
     *            Throwable to get a stack trace for.
     * @return A String representing the stack trace for the Throwable.
     */
    private static String getStackTraceAsString(Throwable e) {
        // The writer autoflushes and is flushed again before reading, so the whole trace is in the
        // buffer.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * It process the context object.
     * 
     * @param context
     *            is the context
     * @param child
     *            is the object the status refers to.
     * @return String.
     */
    private static String processContext(String context, PlmChild child) {
        String resultContext = null;
        if (!StringHelper.isEmpty(context)) {
            resultContext = context;
        }
        if (null != child) {
            String temp = new String();
            // PlmObject is tested first, so a child that is both a PlmObject and a PlmRelation is
            // described as an object, for example "key=K1|.|id=7".
            if (child instanceof PlmObject) {
                PlmObject plmObject = (PlmObject) child;
                temp = new StringBuffer().append("key=").append(plmObject.getKey()).append("|.|")
                        .append("id=").append(plmObject.getId()).toString();
            }
            else
                if (child instanceof PlmRelation) {
                    // The relation form needs non-null getParent() and getChild(), since their ids
                    // are read directly.
                    PlmRelation plmRelation = (PlmRelation) child;
                    temp = new StringBuffer().append("key-parent=").append(plmRelation.getKeyParent()).append(
                            "|.|").append("key-child=").append(plmRelation.getKeyChild()).append(
                            "|.|").append("id=").append(plmRelation.getId()).append(
                            "|.|").append("parent=").append(plmRelation.getParent().getId()).append(
                            "|.|").append("child=").append(plmRelation.getChild().getId()).toString();
                }
            // For any other kind of PlmChild temp stays empty, giving "" or the context followed
            // by a bare "|.|".
            if (StringHelper.isEmpty(resultContext)) {
                resultContext = temp;
            }
            else {
                // The given context comes first, then "|.|", then the child description.
                resultContext = resultContext.concat(new StringBuffer().append("|.|").append(temp)
                        .toString());
            }
        }
        return resultContext;
    }

    /**
     * It merges all the statuses from the list into the response status
     * object.
     * 
     * @param plmResponse
     *            is the response.
     * @param plmSourceStatuses
     *            is the list of statuses.
     */
    public static void mergeStatus(PlmResponse plmResponse, List plmSourceStatuses) {
        ((PlmInternalStatus) plmResponse.getStatus()).mergeStatus(plmSourceStatuses);
    }

    /**
     * It merges all the statuses from the list into the resultant status
     * object.
     * 
     * @param plmResultantStatus
     *            is the resultant status.
     * @param plmSourceStatuses
     *            is the list of statuses.
     */
    public static void mergeStatus(PlmStatus plmResultantStatus, List plmSourceStatuses) {
        ((PlmInternalStatus) plmResultantStatus).mergeStatus(plmSourceStatuses);
    }

    /**
     * This method adds the plmSourceStatus object to response status object.
     * 
     * @param plmResponse
     *            is the response.
     * @param plmSourceStatus
     *            is the status to be added.
     */
    public static void mergeStatus(PlmResponse plmResponse, PlmStatus plmSourceStatus) {
        ((PlmInternalStatus) plmResponse.getStatus()).mergeStatus(plmSourceStatus);
    }

    /**
     * This method adds the plmSourceStatus object to the resultant status object.
     * 
     * @param plmResultantStatus
     *            is the resultant status.
     * @param plmSourceStatus
     *            is the status to be added.
     */
    public static void mergeStatus(PlmStatus plmResultantStatus, PlmStatus plmSourceStatus) {
        ((PlmInternalStatus) plmResultantStatus).mergeStatus(plmSourceStatus);
    }

    /**
     * This method logs the error and fatal messages.
     * 
     * @param response
     *            is the PlmResponse object.
     * @param logger
     *            is the Logger object.
     */
    public static void logError(PlmResponse response, Logger logger) {
        // Errors are logged before fatals, and both at error level, each as three lines for
        // context, type and message.
        List errors = response.getStatus().getErrors();
        for (int i = 0; i < errors.size(); i++) {
            PlmErrorStatus error = (PlmErrorStatus) errors.get(i);
            logger.error(new StringBuffer().append("Context : ").append(error.getContext()).toString());
            logger.error(new StringBuffer().append("Error type : ").append(error.getType()).toString());
            logger.error(new StringBuffer().append("Error message : ").append(error.getMessage()).toString());
        }
        List fatals = response.getStatus().getFatals();
        for (int i = 0; i < fatals.size(); i++) {
            PlmFatalStatus fatal = (PlmFatalStatus) fatals.get(i);
            logger.error(new StringBuffer().append("Context : ").append(fatal.getContext()).toString());
            logger.error(new StringBuffer().append("Error type : ").append(fatal.getType()).toString());
            logger.error(new StringBuffer().append("Error message : ").append(fatal.getMessage()).toString());
        }
    }

    /**
     * This method returns the error string.
     * 
     * @param response
     *            is the PlmResponse object.
     * @return String.
     */
    public static String getErrorMessage(PlmResponse response) {
        // Each entry ends with a newline, and the result is the empty string when there are no
        // errors or fatals.
        StringBuffer buffer = new StringBuffer();
        List errors = response.getStatus().getErrors();
        for (int i = 0; i < errors.size(); i++) {
            PlmErrorStatus error = (PlmErrorStatus) errors.get(i);
            buffer.append(new StringBuffer().append("Context : ").append(error.getContext()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error type : ").append(error.getType()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error message : ").append(error.getMessage()).append("\n")
                    .toString());
        }
        List fatals = response.getStatus().getFatals();
        for (int i = 0; i < fatals.size(); i++) {
            PlmFatalStatus fatal = (PlmFatalStatus) fatals.get(i);
            buffer.append(new StringBuffer().append("Context : ").append(fatal.getContext()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error type : ").append(fatal.getType()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error message : ").append(fatal.getMessage()).append("\n")
                    .toString());
        }
        return buffer.toString();
    }

    /**
     * This method returns the warning messages.
     * 
     * @param response
     *            is the PlmResponse object.
     * @return String.
     */
    public static String getWarningsMessage(PlmResponse response) {
        // Warnings reuse the "Error type" and "Error message" labels, so output from both methods
        // has one format.
        StringBuffer buffer = new StringBuffer();
        List warnings = response.getStatus().getWarnings();
        for (int i = 0; i < warnings.size(); i++) {
            PlmWarnStatus warning = (PlmWarnStatus) warnings.get(i);
            buffer.append(new StringBuffer().append("Context : ").append(warning.getContext()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error type : ").append(warning.getType()).append("\n").toString());
            buffer.append(new StringBuffer().append("Error message : ").append(warning.getMessage()).append("\n")
                    .toString());
        }
        return buffer.toString();
    }
}
