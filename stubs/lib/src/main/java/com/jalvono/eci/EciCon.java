/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): an ECI connection.
 */
package com.jalvono.eci;

import com.jalvono.share.trace.Trace;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * An ECI connection. <code>init</code> opens the protocol handler registered for the connection
 * type, sets its call timeout, agrees the encoding with the server and checks the password;
 * <code>call</code> hands a function and its parameters to the handler. Subclasses check the
 * password and may replace getServerEncoding and setServerEncoding.
 */
public abstract class EciCon
{
    private EciConParams mParams;

    private volatile EciProtocolHandler mHandler;

    private volatile boolean mConnected;

    private String mEncoding;

    protected EciCon()
    {
    }

    /**
     * Opens the connection.
     * @throws ConnectionException if the parameters are invalid, no handler is registered for the
     *         type, or connecting, the encoding or the password check fails
     */
    protected void init(EciConParams params) throws ConnectionException
    {
        enter("init", String.valueOf(params));
        try
        {
            if (params == null || !params.check())
            {
                throw new ConnectionException("Invalid connection parameters: " + params);
            }
            mParams = params;
            mHandler = EciProtocolHandlerFactory.createHandler(params, params.getConnTimeout());
            mHandler.setTimeout(params.getCallTimeout());
            // the server's encoding is used; a server without one is given the local one
            mEncoding = getServerEncoding();
            if (mEncoding == null || mEncoding.length() == 0)
            {
                mEncoding = Charset.defaultCharset().name();
                setServerEncoding(mEncoding);
            }
            mHandler.setEncoding(mEncoding);
            checkPassword();
        }
        catch (IOException e)
        {
            close(true);
            ConnectionException ce = e instanceof ConnectionException ? (ConnectionException) e
                : new ConnectionException("Unable to open the connection: " + e.getMessage(), e);
            leave("init", ce);
            throw ce;
        }
        mConnected = true;
        leave("init", "");
    }

    protected EciConParams getParams()
    {
        return mParams;
    }

    /**
     * Calls an ECI function.
     * @return the result parameters
     * @throws CallException if the call fails; its message contains "Connection died" when the
     *         connection is lost
     */
    public EciPar call(String function, EciParBuffer par) throws CallException
    {
        EciProtocolHandler handler = mHandler;
        if (handler == null)
        {
            throw new CallException("The connection is closed");
        }
        try
        {
            return handler.call(function, new EciPar(par)).getResult();
        }
        catch (ConnectionException e)
        {
            mConnected = false;
            throw new CallException("Connection died: " + e.getMessage(), e);
        }
        catch (CallException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            throw new CallException(e.getMessage(), e);
        }
    }

    public boolean isConnected()
    {
        return mConnected;
    }

    /** Closes the connection once a running call has ended, and releases the handler. */
    public void dispose()
    {
        close(false);
    }

    /**
     * Closes the handler; failures are only logged.
     * @param force close at once, without waiting for a running call
     */
    protected void close(boolean force)
    {
        if (force)
        {
            closeHandler();
        }
        else
        {
            synchronized (this)
            {
                closeHandler();
            }
        }
    }

    private void closeHandler()
    {
        EciProtocolHandler handler = mHandler;
        mHandler = null;
        mConnected = false;
        if (handler != null)
        {
            try
            {
                handler.close();
            }
            catch (IOException | RuntimeException e)
            {
                errMsg("Error closing the connection: " + e);
            }
        }
    }

    /** @return the encoding agreed with the server */
    protected String getEncoding()
    {
        return mEncoding;
    }

    /** Checks the password after connecting. */
    protected abstract void checkPassword() throws ConnectionException;

    /** @return the encoding of the server (ECI function eci_get_enc), null if it has none */
    protected String getServerEncoding() throws CallException
    {
        return call("eci_get_enc", new EciParBuffer()).get();
    }

    /** Tells the server the encoding of the strings passed to it (ECI function eci_set_enc). */
    protected void setServerEncoding(String encoding) throws ConnectionException
    {
        EciParBuffer par = new EciParBuffer();
        par.addNew(encoding);
        try
        {
            call("eci_set_enc", par);
        }
        catch (CallException e)
        {
            throw new ConnectionException("Unable to set the encoding " + encoding + ": " + e.getMessage(), e);
        }
    }

    /** Traces the entry of a method; a null method is the constructor. */
    protected void enter(String method, String params)
    {
        Trace.enter(this, method, params);
    }

    protected void leave(String method, String msg)
    {
        Trace.leave(this, method, msg);
    }

    protected void leave(String method, Exception e)
    {
        Trace.leave(this, method, e);
    }

    protected void errMsg(String msg)
    {
        Trace.errMsg(this, msg);
    }
}
