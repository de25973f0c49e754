/*
 * Stand-in for the maker's shared library (com.jalvono.share): the future result of a Callable.
 * It is filled once, by set() or by running the Runnable of setter(); getResult() waits for it.
 */
package com.jalvono.share.callable;

public class CallableResult<T>
{
    private boolean mDone;
    private T mValue;
    private Throwable mException;
    private CallableResultListener<T> mListener;

    /** @return a Runnable that stores fn.call(context, method, arg), or the exception it throws */
    public Runnable setter(final Callable fn, final Object context, final String method,
        final Object arg)
    {
        return new Runnable()
        {
            public void run()
            {
                try
                {
                    set((T) fn.call(context, method, arg));
                }
                catch (Throwable t)
                {
                    finish(null, t);
                }
            }
        };
    }

    public void set(T value)
    {
        finish(value, null);
    }

    private void finish(T value, Throwable exception)
    {
        CallableResultListener<T> listener;
        synchronized (this)
        {
            mValue = value;
            mException = exception;
            mDone = true;
            listener = mListener;
            notifyAll();
        }
        if (null != listener)
        {
            listener.finished(this);
        }
    }

    /**
     * Waits until the result is there.
     * @return the value
     * @throws Exception the exception of the Callable, as thrown
     */
    public synchronized T getResult() throws Exception
    {
        while (!mDone)
        {
            wait();
        }
        if (mException instanceof Exception)
        {
            throw (Exception) mException;
        }
        if (null != mException)
        {
            throw (Error) mException;
        }
        return mValue;
    }

    /** Registers the listener; it is told at once when the result is already there. */
    public void setListener(CallableResultListener<T> listener)
    {
        boolean done;
        synchronized (this)
        {
            mListener = listener;
            done = mDone;
        }
        if (done)
        {
            listener.finished(this);
        }
    }
}
