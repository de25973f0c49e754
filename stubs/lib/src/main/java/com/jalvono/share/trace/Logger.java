/*
 * Stand-in for the maker's shared library (com.jalvono.share): a named logger that hands its
 * messages on to commons-logging, with entry/exit tracing at trace level.
 */
package com.jalvono.share.trace;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Logger
{
    static final int TRACE = 0;
    static final int DEBUG = 1;
    static final int INFO = 2;
    static final int WARN = 3;
    static final int ERROR = 4;
    static final int FATAL = 5;

    private final Log mLog;

    Logger(String name)
    {
        mLog = LogFactory.getLog(name);
    }

    /**
     * A level is on when it reaches the threshold of Trace.loadState; without a threshold,
     * commons-logging decides.
     */
    private boolean isEnabled(int level)
    {
        Integer threshold = Trace.getThreshold();
        if (null != threshold)
        {
            return level >= threshold.intValue();
        }
        switch (level)
        {
            case TRACE: return mLog.isTraceEnabled();
            case DEBUG: return mLog.isDebugEnabled();
            case INFO: return mLog.isInfoEnabled();
            case WARN: return mLog.isWarnEnabled();
            case ERROR: return mLog.isErrorEnabled();
            default: return mLog.isFatalEnabled();
        }
    }

    public boolean isDebugEnabled()
    {
        return isEnabled(DEBUG);
    }

    /** Logs at that level; a Throwable message also gives its stack trace. */
    void log(int level, Object msg, Throwable t)
    {
        if (!isEnabled(level))
        {
            return;
        }
        if (null == t && msg instanceof Throwable)
        {
            t = (Throwable) msg;
        }
        switch (level)
        {
            case TRACE: mLog.trace(msg, t); break;
            case DEBUG: mLog.debug(msg, t); break;
            case INFO: mLog.info(msg, t); break;
            case WARN: mLog.warn(msg, t); break;
            case ERROR: mLog.error(msg, t); break;
            default: mLog.fatal(msg, t);
        }
    }

    public void trace(Object msg)
    {
        log(TRACE, msg, null);
    }

    public void debug(Object msg)
    {
        log(DEBUG, msg, null);
    }

    public void info(Object msg)
    {
        log(INFO, msg, null);
    }

    public void warn(Object msg)
    {
        log(WARN, msg, null);
    }

    public void warn(Object msg, Throwable t)
    {
        log(WARN, msg, t);
    }

    public void error(Object msg)
    {
        log(ERROR, msg, null);
    }

    public void error(Object msg, Throwable t)
    {
        log(ERROR, msg, t);
    }

    public void fatal(Object msg)
    {
        log(FATAL, msg, null);
    }

    /** Traces the entry into a method with its arguments. */
    public void enter(String method, String args)
    {
        trace("enter " + method + "(" + args + ")");
    }

    /** Traces the exit from a method with its result. */
    public void leave(String method, String result)
    {
        trace("leave " + method + ": " + result);
    }
}
