package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmQuery;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.util.UUID;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 *    Representation of PLM request.
 *
 */
public class PlmRequestImpl implements PlmInternalRequest
{
    /** The Constant TYPE. */
    protected static final String TYPE = "request";

    /** The header. */
    private PlmInternalHeader mHeader;

    /** The data part. */
    private PlmData mData;

    /** The quries. */
    private Collection<PlmQuery> mQueries = new LinkedList<PlmQuery>();

    /** The request id. */
    private String mUUID = null;

    /**
     * Creates a plain request.
     */
    PlmRequestImpl()
    {
        // A plain request has a header of type "request", an empty data part and a fresh id.
        mHeader = new PlmHeaderImpl( TYPE );
        mData = new PlmDataImpl();
        mUUID = UUID.getString();
    }

    /**
     * Creates a request based on the given request where neither the data section
     * nor the header section are copied. This constructor is a shortcut for:
     * <PRE> new PlmRequestImpl(request, operation, false, false)</PRE>
     * @param request the request
     * @param operation Name of the operation.
     */
    PlmRequestImpl( final PlmRequest request, final String operation )
    {
        this( request, operation, false, false );
    }

    /**
     * Creates a request based on the given request.
     * @param request the request
     * @param operation Name of the operation.
     * @param copyData Indicates that the data part shall be copied.
     * @param copyParameters Indicates that the parameters shall be copied exept the operation name.
     */
    PlmRequestImpl( final PlmRequest request, final String operation, final boolean copyData,
                    final boolean copyParameters )
    {
        // With copyParameters, the source header is copied into a new header of type "request".
        // Otherwise the header starts blank.
        if ( copyParameters )
        {
            mHeader = new PlmHeaderImpl( TYPE, request.getHeader() );
        }
        else
        {
            mHeader = new PlmHeaderImpl( TYPE );
        }

        // The session id is always carried over, even when the other header values are not copied.
        mHeader.setSessionId( request.getHeader().getSessionId() );

        // An empty operation keeps the operation name from the copied header, or leaves it unset.
        if ( !StringHelper.isEmpty( operation ) )
        {
            mHeader.setOperationName( operation );
        }

        if ( copyData )
        {
            mData = new PlmDataImpl( request.getData() );
        }
        else
        {
            mData = new PlmDataImpl();
        }

        // A derived request never inherits the source's id.
        mUUID = UUID.getString();
    }

    /**
     * Creates a request based on the given response.
     * @param response the response
     * @param operation Name of the operation.
     * @param copyData Indicates that the data part shall be copied.
     * @param copyParameters Indicates that the parameters shall be copied exept the operation name.
     */
    PlmRequestImpl( final PlmResponse response, final String operation, final boolean copyData,
                    final boolean copyParameters)
    {
        if ( copyParameters )
        {
            mHeader = new PlmHeaderImpl( TYPE, response.getHeader() );
        }
        else
        {
            mHeader = new PlmHeaderImpl( TYPE );
        }

        mHeader.setSessionId( response.getHeader().getSessionId() );

        // Unlike the request-based constructor, the operation is set even when it is empty.
        mHeader.setOperationName( operation );

        if ( copyData )
        {
            mData = new PlmDataImpl( response.getData() );
        }
        else
        {
            mData = new PlmDataImpl();
        }
        
        mUUID = UUID.getString();


    }

    /**
     * Unmarshal constructor.
     *
     * @param header __BEGIN_GLOSS__ the header of the request __END_GLOSS__
     * @param data __BEGIN_GLOSS__   the data part of the request  __END_GLOSS__
     * @param queries __BEGIN_GLOSS__  the queries of the header  __END_GLOSS__
     */
    PlmRequestImpl( final PlmHeader header, final PlmData data, final Collection<PlmQuery> queries )
    {
        // The header must be a PlmInternalHeader, or this cast throws ClassCastException.
        mHeader = (PlmInternalHeader) header;
        mData = data;

        // A null collection leaves the query list empty. The queries are copied into this object's
        // own list, so later changes to the passed collection do not show here.
        if ( null != queries )
        {
            mQueries.addAll( queries );

        }
        
        // Unmarshal replaces this generated id with the one from the document.
        mUUID = UUID.getString();
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRequest#getHeader
     */
    public PlmHeader getHeader()
    {
        return mHeader;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRequest#getData
     */
    public PlmData getData()
    {
        return mData;
    }

    /**
     * Get the datatype of this request.
     * @return The datatype.
     */
    protected String getType()
    {
        return TYPE;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRequest#addQuery
     */
    public void addQuery( PlmQuery query ) throws PlmException
    {
        mQueries.add( query );
    }

    /**
     * @see com.jalvono.plmapi.api.PlmRequest#getQueries
     */
    public Collection getQueries()
    {
        // Callers get a read-only view, so addQuery is the only way to add a query.
        return Collections.unmodifiableCollection( mQueries );
    }

    /**
     * Test the <code>obj</code> for equality with this object.
     * <p>
     * Two requests are equal if their headers, data parts and queries are equal.
     * </p>
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        if ( null == obj || !(obj instanceof PlmRequestImpl) )
        {
            return false;
        }
        PlmRequestImpl other = (PlmRequestImpl) obj;
        boolean headerEquals = mHeader.equals( other.mHeader );
        // The request id is not part of equality. Two requests with different ids but the same
        // content are equal.
        boolean dataEquals = ( null == mData ) ? null == other.mData : mData.equals( other.mData );
        boolean queriesEquals = ( null == mQueries && null == other.mQueries ) ? true : mQueries.equals( other.mQueries );
        return headerEquals && dataEquals && queriesEquals;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // This matches equals: the id is left out, and parts that are null are skipped.
        int hash = mHeader.hashCode();
        if ( null != mData )
        {
            hash += mData.hashCode();
        }
        if ( null != mQueries )
        {
            hash += mQueries.hashCode();
        }
        return hash;
    }

    /**
     * Gets the unique id of the request.
     * @return the ID of the request
     */
    public String getRequestId()
    {
        return mUUID;
    }
    
    /**
     * set the unique id of the request.
     * @param id the ID of the request
     */
    public void setRequestId( String id )
    {
        // This replaces the id generated in the constructor.
        mUUID = id;
    }
    
    /**
     * Write the request to a XML file.
     * @param outputLocalFileName The output local file name.
     * @throws IOException 
     */
    public void write(String outputLocalFileName) throws IOException
    {
        PlmRequestHelper.marshal(this).toFile(outputLocalFileName);
    }
 
}
