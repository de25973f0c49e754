package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 *    Helps to unmarshal the XML document and create the response.
 *
 */
public final class PlmResponseHelper
{

    /**
     * Prevents the construction of this class.
     */
    private PlmResponseHelper()
    {
        // no-op
    }

    /**
     * Marshals the given response.
     *
     * @param response __BEGIN_GLOSS__ The response to be marshalled __END_GLOSS__
     *
     * @return The XML document
     *
     * @throws XmlException when error occuered while parshalling the response object.
     */
    public static XmlDocument marshal( final PlmResponse response ) throws XmlException
    {

        // Unlike a request, the root gets no id attribute. Children are written as header, status,
        // data and then the optional metadata.
        final XmlElement result = new PlmXmlElement( "root" );

        result.addContent( PlmHeaderHelper.marshal( response.getHeader() ) );

        result.addContent( PlmStatusHelper.marshal( response.getStatus() ) );

        result.addContent( PlmDataHelper.marshal( response.getData() ) );
        // The response must also implement PlmInternalResponse, or this cast throws
        // ClassCastException.
        PlmMetaDataEntry metadata = ( (PlmInternalResponse) response ).getMetaData();
        // The metadata element is written only when present. Unmarshal likewise treats it as
        // optional.
        if ( null != metadata )
        {
            result.addContent( PlmMetaDataHelper.marshal( metadata ) );
        }
        return new XmlDocument( result );
    }

    /**
     * Unmarshals the given XML document into a response.
     *
     * @param doc The XML document
     *
     * @return The response
     *
     * @throws PlmException the PLM exception
     * @throws XmlException the xml exception
     */
    public static PlmResponse unmarshal( final XmlDocument doc ) throws PlmException, XmlException
    {

        final XmlElement root = doc.getRootElement();

        XmlElement node = root.getChild( "header" );
        PlmHeader header = null;
        PlmData data = null;
        PlmStatus status = null;
        PlmMetaDataEntry metadata = null;
        // Header, data and status are required. A missing one aborts with a PlmException before
        // any response is built.
        if ( node == null )
        {
            throw new PlmException( "The header part of the response is null" );
        }
        else
        {
            header = PlmHeaderHelper.unmarshal( node );
        }

        node = root.getChild( "data" );
        if ( node == null )
        {
            throw new PlmException( "The data part of the response is null" );
        }
        else
        {
            data = PlmDataHelper.unmarshal( node );
        }

        node = root.getChild( "status" );
        if ( node == null )
        {
            throw new PlmException( "The status part of the response is null" );
        }
        else
        {
            status = PlmStatusHelper.unmarshal( node );
        }      
        
        node = root.getChild( "metadata" );
        if(null != node)
        {
            metadata = PlmMetaDataHelper.unmarshal( node );
        }

        // The constructor copies the header and the status into new objects, but keeps this data
        // object as it is.
        final PlmInternalResponse result = new PlmResponseImpl( header, data, status );

        if (null != metadata)
        {
            result.setMetaData( metadata );
        }
        
        return result;
    }

    /**
     * Convert to the byte array in specified encoding.
     *
     * @param plmResponse the plm response
     * @param encoding __BEGIN_GLOSS__ The encoding - default UTF-8. __END_GLOSS__
     *
     * @return the byte[]
     *
     * @throws XmlException xml exception
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    public static byte[] convertToBytes( final PlmResponse plmResponse,
                                         String encoding ) throws XmlException, UnsupportedEncodingException
    {
        // A null encoding means UTF-8. convertToPlmResponse applies the same default, so both
        // sides must agree on the name.
        if (null == encoding)
        {
            encoding = "UTF-8";
        }
        final XmlDocument document = PlmResponseHelper.marshal( plmResponse );
        // The marshalled document is encoded as text. An unknown encoding name throws
        // UnsupportedEncodingException.
        return document.toString().getBytes( encoding );
    }

    /**
     * Convert to the PlmResponse from the byte array in specified encoding.
     *
     * @param bytes __BEGIN_GLOSS__ The byte array of the plm response. __END_GLOSS__
     * @param encoding __BEGIN_GLOSS__ The encoding - default UTF-8. __END_GLOSS__
     * @return the plm response
     *
     * @throws XmlException xml exception
     * @throws UnsupportedEncodingException the unsupported encoding exception
     * @throws PlmException plm exception
     */
    public static PlmResponse convertToPlmResponse( final byte[] bytes,
                                                    String encoding ) throws XmlException,
                                                                            UnsupportedEncodingException, PlmException
    {
        if (null == encoding)
        {
            encoding = "UTF-8";
        }
        // An unknown encoding name throws UnsupportedEncodingException here, before any XML is
        // parsed.
        final InputStreamReader isr = new InputStreamReader( new ByteArrayInputStream( bytes ), encoding );
        final XmlDocument document = new XmlDocument( isr );
        return PlmResponseHelper.unmarshal(document);
    }

}
