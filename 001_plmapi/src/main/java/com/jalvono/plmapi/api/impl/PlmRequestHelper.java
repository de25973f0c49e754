package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;

/**
 *    Helps to unmarshal the XML document and create the Request.
 *
 */
public final class PlmRequestHelper
{

    /**
     * Does not allow to construct.
     */
    private PlmRequestHelper()
    {
        // no-op
    }

    /**
     * Marshals the given request.
     *
     * @param request the request
     *
     * @return the XML document
     */
    public static XmlDocument marshal( final PlmRequest request )
    {

        final Profiler prof = ProfilerFactory.getSimple("PlmRequest::marshal");
        prof.start();
        // The request id goes on the root as "id", and unmarshal reads it from there. Header, data
        // and queries follow as child elements in that order.
        final XmlElement result = new PlmXmlElement( "root" );

        result.setAttribute( new XmlAttribute( "id", request.getRequestId() ) );
        
        result.addContent( PlmHeaderHelper.marshal( request.getHeader() ) );

        result.addContent( PlmDataHelper.marshal( request.getData() ) );

        result.addContent( PlmQueryHelper.marshal( request.getQueries() ) );
        prof.stop();
        return new XmlDocument( result );
    }

    /**
     * Unmarshals the given XML document into a request.
     *
     * @param doc the doc
     *
     * @return the resulting request
     *
     * @throws PlmException the PLM exception
     */
    public static PlmRequest unmarshal( final XmlDocument doc ) throws PlmException
    {

        final Profiler prof = ProfilerFactory.getSimple("PlmRequest::unmarshal");
        prof.start();
        final XmlElement root = doc.getRootElement();

        XmlElement node = root.getChild( "header" );
        final PlmHeader header = PlmHeaderHelper.unmarshal( node );

        node = root.getChild( "data" );
        final PlmData data = PlmDataHelper.unmarshal( node );

        node = root.getChild( "queries" );
        final Collection queries = PlmQueryHelper.unmarshal( node );

        // The constructor gives the request a fresh id. It is replaced below so that the id in the
        // document survives a round trip.
        PlmInternalRequest result = new PlmRequestImpl( header, data, queries );

        // take over the request id of the document
        final String requestId = root.getAttributeValue( "id" );
        // This overwrites the generated id with the document's "id" attribute, when it has one.
        if ( requestId != null )
        {
            result.setRequestId(requestId);
        }
        
        prof.stop();
        return result;
    }

}
