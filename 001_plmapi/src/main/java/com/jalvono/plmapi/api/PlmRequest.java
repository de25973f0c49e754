package com.jalvono.plmapi.api;

import java.io.IOException;
import java.util.Collection;

/**
 * A request holds a header, data and a list of queries. PlmFactory builds one empty, from an XML
 * file, or from a previous response and an operation name.
 */
public interface PlmRequest
{
    /**
     * Returns the Header portion of the PlmRequest.
     * 
     * @return object     */
    PlmHeader getHeader();

    /**
     * Returns the data portion of the PlmRequest.
     * 
     * @return object     */
    PlmData getData();

    /**
     * Returns a collection of queries in this request
     * 
     * @return Collection containing queries
     */
    Collection getQueries();

    /**
     * Add a query to the request
     * 
     * @param query
     * @throws PlmException 
     */
    void addQuery(PlmQuery query)
        throws PlmException;

    /**
     * Returns the request ID.
     * 
     * @return String
     */
    String getRequestId();

    /**
     * Writes the contents of this object to the type that implements this
     * interface.
     * 
     * @param outputFile
     *            Name of the file to which to write
     * @throws IOException An error occurred writing the file
     */
    void write(String outputFile)
        throws IOException;
}
