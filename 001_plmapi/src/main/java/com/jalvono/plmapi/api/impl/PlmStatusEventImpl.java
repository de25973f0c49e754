package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmStatusEvent;

/**
 *    An abstract class for implementation of the PlmStatusEvent interface.
 *
 */
public abstract class PlmStatusEventImpl implements PlmStatusEvent
{

    /** The m kind. */
    private String mKind;

    /** The m type. */
    private String mType;

    /** The m context. */
    private String mContext;

    /** The m line number. */
    private Integer mLineNumber;

    /** The m message. */
    private String mMessage;

    /** The m code. */
    private String mCode;

    /**
     * Creates a new status event.
     *
     * @param kind the kind
     * @param message the message
     * @param type the type
     * @param context the context
     * @param lineNumber the line number
     */
    protected PlmStatusEventImpl( final String kind, final String message, final String type, final String context,
                                  final String lineNumber )
    {
        mKind = kind;
        mMessage = message;
        mType = type;
        mContext = context;
        try
        {
            // A null or non-numeric line number makes valueOf throw.
            mLineNumber = Integer.valueOf( lineNumber );
        }
        catch ( NumberFormatException e )
        {
            // -1 marks an unknown line. It is never null after construction.
            mLineNumber = Integer.valueOf( -1 );
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getContext()
    {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    public Integer getLineNumber()
    {
        return mLineNumber;
    }

    /**
     * {@inheritDoc}
     */
    public String getType()
    {
        return mType;
    }

    /**
     * {@inheritDoc}
     */
    public String getMessage()
    {
        return mMessage;
    }

    /**
     * {@inheritDoc}
     */
    public String getCode()
    {
        return mCode;
    }

    /**
     * Sets the code of the event.
     *
     * @param codeStr the code
     */
    public void setCode( final String codeStr )
    {
        // The code is not set by the constructor and stays null until this is called.
        mCode = codeStr;
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( mKind ).append( ": " );
        // The result looks like "kind: message [type=t, line=12, context=c]". The empty-text
        // branch is never taken for a constructed event, since the line number is always set.
        sb.append( mMessage ).append( " [type=" ).append( mType ).append( ", line=" ).append( ( null == mLineNumber ? "" : mLineNumber ) );
        sb.append( ", context=" ).append( mContext ).append( "]" );
        return sb.toString();
    }
}
