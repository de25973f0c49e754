/*
 * Stand-in for the maker's shared library (com.jalvono.share): reflective class loading and
 * instantiation that report failures by a null result; the cause is kept per thread.
 */
package com.jalvono.share.lang;

import com.jalvono.share.net.URLHelper;

import java.lang.reflect.InvocationTargetException;

public final class ClassHelper
{
    private static final ThreadLocal<Throwable> sTargetException = new ThreadLocal<Throwable>();

    private ClassHelper()
    {
    }

    /** Loads a class through URLHelper.getClassLoader(). */
    public static Class forName(String name) throws ClassNotFoundException
    {
        return Class.forName(name, true, URLHelper.getClassLoader());
    }

    /** @return the class, or null when it cannot be loaded (see getTargetException) */
    public static Class loadClass(String name)
    {
        sTargetException.remove();
        try
        {
            return forName(name);
        }
        catch (Throwable t)
        {
            sTargetException.set(t);
            return null;
        }
    }

    /**
     * Calls the constructor with those parameter types.
     * @return the new object, or null on failure (see getTargetException)
     */
    public static Object newInstance(Class c, Class[] argTypes, Object[] args)
    {
        sTargetException.remove();
        try
        {
            return c.getConstructor(argTypes).newInstance(args);
        }
        catch (InvocationTargetException e)
        {
            sTargetException.set(e.getTargetException());
        }
        catch (Throwable t)
        {
            sTargetException.set(t);
        }
        return null;
    }

    /**
     * @return the failure of this thread's last loadClass/newInstance (the constructor's own
     *         exception when the constructor threw), or null
     */
    public static Throwable getTargetException()
    {
        return sTargetException.get();
    }
}
