/*
 * Stand-in for the maker's shared library (com.jalvono.share): the entry point of tracing. It hands
 * out loggers and keeps the level threshold that a logging properties file sets.
 */
package com.jalvono.share.trace;

import java.util.Properties;

public final class Trace
{
    /** Property of loadState: TRACE, DEBUG, INFO, WARN, ERROR, FATAL or OFF. */
    private static final String LEVEL_PROPERTY = "trace.level";

    private static final String[] LEVELS = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF"};

    private static volatile Integer sThreshold;

    private Trace()
    {
    }

    public static Logger getLogger(Class c)
    {
        return getLogger(c.getName());
    }

    public static Logger getLogger(String name)
    {
        return new Logger(name);
    }

    /**
     * Applies the logging settings: the level named by "trace.level" becomes the threshold of every
     * logger. Without that property (or with an unknown level) commons-logging's own configuration
     * decides.
     */
    public static void loadState(Properties props)
    {
        String level = props.getProperty(LEVEL_PROPERTY);
        if (null == level)
        {
            return;
        }
        for (int i = 0; i < LEVELS.length; i++)
        {
            if (LEVELS[i].equalsIgnoreCase(level.trim()))
            {
                sThreshold = Integer.valueOf(i);
                return;
            }
        }
    }

    static Integer getThreshold()
    {
        return sThreshold;
    }

    private static Logger loggerOf(Object source)
    {
        return getLogger(source instanceof Class ? (Class) source : source.getClass());
    }

    public static void errMsg(Object source, String msg)
    {
        loggerOf(source).error(msg);
    }

    public static void dbgMsg(Object source, String msg)
    {
        loggerOf(source).debug(msg);
    }

    public static void trcMsg(Object source, String msg)
    {
        loggerOf(source).trace(msg);
    }

    public static void enter(Object source, String method, String args)
    {
        loggerOf(source).enter(method, args);
    }

    public static void leave(Object source, String method, String result)
    {
        loggerOf(source).leave(method, result);
    }

    /** Traces the exit from a method that ends with an exception. */
    public static void leave(Object source, String method, Exception e)
    {
        loggerOf(source).log(Logger.TRACE, "leave " + method + ": " + e, e);
    }
}
