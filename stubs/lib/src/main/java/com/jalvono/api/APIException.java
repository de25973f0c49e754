/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses.
 */
package com.jalvono.api;

/**
 * The error of every server call. The stand-in raises no warnings.
 */
public class APIException extends Exception {

    private final Integer mErrorCode;

    public APIException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        mErrorCode = null;
    }

    public APIException(Integer errorCode) {
        super("PLM server error " + errorCode);
        mErrorCode = errorCode;
    }

    /** An error the stand-in server reports itself. */
    APIException(String message) {
        super(message);
        mErrorCode = null;
    }

    /** The error code (an Integer), or null. */
    public Object getErrorCode() {
        return mErrorCode;
    }

    /** The cause, or null. */
    public Throwable getRootCause() {
        return getCause();
    }

    public boolean isWarning() {
        return false;
    }
}
