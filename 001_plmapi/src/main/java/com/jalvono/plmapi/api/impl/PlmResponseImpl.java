package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.share.xml.XmlException;

import java.io.IOException;

/**
 * Representation of the PLM response.
 * 
 * 
 */
public class PlmResponseImpl implements PlmResponse, PlmInternalResponse
{
    /** The Constant TYPE. */
    protected static final String TYPE = "response";

    /** The header. */
    private PlmHeader mHeader;

    /** The status. */
    private PlmInternalStatus mStatus;

    /** The data part. */
    private PlmData mData;

    /** The meta data entry. */
    private PlmMetaDataEntry mMetaData;

    /**
     * Creates a response with a copy of the given header. A missing data part or status
     * is replaced by a default one.
     * 
     * @param header
     *            __BEGIN_GLOSS__ the header __END_GLOSS__
     * @param data
     *            __BEGIN_GLOSS__ the data part
     * @param status
     *            __BEGIN_GLOSS__ the status of the response __END_GLOSS__
     */
    PlmResponseImpl(final PlmHeader header, final PlmData data, final PlmStatus status)
    {
        // The header is copied as type "response" rather than shared with the source.
        mHeader = new PlmHeaderImpl(TYPE, header);

        // The data part is shared, not copied. Null is replaced by an empty data part.
        mData = ( null == data ? new PlmDataImpl() : data );

        // The status is always a fresh PlmStatusImpl, which keeps the casts in setStatus valid.
        mStatus = ( null == status ? new PlmStatusImpl() : new PlmStatusImpl(status) );
    }

    /**
     * Creates a response based on the given PlmRequest. This is a shortcut for:
     * <PRE>
     * new PlmResponseImpl(request.getHeader(), data, status)
     * </PRE>
     * 
     * @param request
     *            the request
     * @param data
     *            the data
     * @param status
     *            the status
     */
    PlmResponseImpl(final PlmRequest request, final PlmData data, final PlmStatus status)
    {
        // This copies the request header, so session and operation carry over into the response.
        this(request.getHeader(), data, status);
    }

    /**
     * Creates a response with a new header. A missing data part or status
     * is replaced by a default one.
     * 
     * @param data
     *            the data
     * @param status
     *            the status
     */
    PlmResponseImpl(final PlmData data, final PlmStatus status)
    {
        // A fresh header of type "response" is used, with nothing copied from a request.
        mHeader = new PlmHeaderImpl(TYPE);

        mData = ( null == data ? new PlmDataImpl() : data );

        mStatus = ( null == status ? new PlmStatusImpl() : new PlmStatusImpl(status) );
    }

    /**
     * Gets PlmMetadataEntry.
     **/

    public PlmMetaDataEntry getMetaData()
    {
        // This is null unless set. The helper then writes no metadata element.
        return mMetaData;
    }

    /**
     * Sets PLMMetadataEntry.
     * @param entry __BEGIN_GLOSS__  PlmMetaDataEntry. __END_GLOSS__ 
     **/

    public void setMetaData(PlmMetaDataEntry entry)
    {
        this.mMetaData = entry;
    }

    /**
     * Gets the header.
     * 
     * @return the header
     */
    public PlmHeader getHeader()
    {
        return mHeader;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmResponse#getStatus()
     */
    public PlmStatus getStatus()
    {
        return mStatus;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmResponse#getData()
     */
    public PlmData getData()
    {
        return mData;
    }

    /**
     * Get the datatype of this response.
     * @return The datatype.
     */
    protected String getType()
    {
        return TYPE;
    }

    /**
     * Sets the status of the response.
     * 
     * @param type
     *            __BEGIN_GLOSS__S = Success, E = Error __END_GLOSS__
     * @param code
     *            __BEGIN_GLOSS__the code. __END_GLOSS__
     * @param message
     *            __BEGIN_GLOSS__the String det. message. __END_GLOSS__
     */
    public void setStatus(final String type, final String code, final String message)
    {
        ( (PlmStatusImpl) mStatus ).setType(type);
        ( (PlmStatusImpl) mStatus ).setCode(code);
        ( (PlmStatusImpl) mStatus ).setMessage(message);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmResponse#setSuccessStatus(java.lang.String)
     */
    public void setSuccessStatus(final String message)
    {
        // Success always uses type "S" with code "0".
        setStatus("S", "0", message);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmResponse#setErrorStatus(java.lang.String, java.lang.String)
     */
    public void setErrorStatus(final String code, final String message)
    {
        // Errors use type "E" with the code given by the caller.
        setStatus("E", code, message);
    }

    /**
     * Test the <code>obj</code> for equality with this object.
     * <p>
     * Two responses are equal if their headers, data parts, statuses and
     * meta data are equal.
     * </p>
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object obj)
    {
        if ( null == obj || !( obj instanceof PlmResponseImpl ) )
        {
            return false;
        }
        PlmResponseImpl other = (PlmResponseImpl) obj;
        boolean headerEquals = mHeader.equals(other.mHeader);
        boolean dataEquals = ( null == mData && null == other.mData ) ? true : mData
                        .equals(other.mData);
        // Status is never null, because every constructor sets it. Data and metadata may be null.
        boolean statusEquals = mStatus.equals(other.mStatus);
        boolean metaDataEquals = ( null == mMetaData ) ? null == other.mMetaData
                        : mMetaData.equals(other.mMetaData);
        return headerEquals && dataEquals && statusEquals && metaDataEquals;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int hash = mHeader.hashCode();
        if ( null != mData )
        {
            hash += mData.hashCode();
        }
        // Status is added unconditionally, because every constructor sets it.
        hash += mStatus.hashCode();
        if ( null != mMetaData )
        {
            hash += mMetaData.hashCode();
        }
        return hash;
    }
    
    /**
     * Write the response to a XML file.
     * @param outputLocalFileName The output local file name.
     * @throws IOException 
     * @throws XmlException 
     */
    public void write(String outputLocalFileName) throws IOException, XmlException
    {
        PlmResponseHelper.marshal(this).toFile(outputLocalFileName);
    }
    
}
