package com.jalvono.plmapi.api;

import com.jalvono.share.xml.XmlException;

import java.io.IOException;

/**
 * The response message of a request, made of header, status and data.
 *
 */
public interface PlmResponse
{
    /**
     * Returns the header section of the Response message.
     * 
     * @return the response header     */
    PlmHeader getHeader();

    /**
     * Returns the status contained in the header
     * 
     * @return the detailed status     */
    PlmStatus getStatus();

    /**
     * Returns the data section of the Response message.
     * 
     * @return the response data     */
    PlmData getData();

    /**
     * Writes the contents of this object to the type that implements this
     * interface.
     * 
     * @param outputFile
     *            Name of the file to which to write
     * @throws IOException
     *             An error occurred writing the file
     * @throws XmlException
     *             A error occurred writing the XML. Errors while serializing
     *             the XML are exceptions.
     */
    void write(String outputFile)
        throws IOException, XmlException;
}
