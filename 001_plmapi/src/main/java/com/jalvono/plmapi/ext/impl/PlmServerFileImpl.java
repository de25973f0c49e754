package com.jalvono.plmapi.ext.impl;

import com.jalvono.plmapi.ext.PlmServerFile;

import java.io.InputStream;

/**
 * A file served by the PLM side, open for reading.
 */
public class PlmServerFileImpl implements PlmServerFile
{
    private InputStream mStream;

    /**
     * @param number the number of the file folder holding the file (or the location of the file)
     * @param fileName the file name
     * @param version the version of the file
     * @param stream the content
     */
    public PlmServerFileImpl(String number, String fileName, String version, InputStream stream)
    {
        mStream = stream;
    }

    public InputStream getInputStream()
    {
        return mStream;
    }
}
