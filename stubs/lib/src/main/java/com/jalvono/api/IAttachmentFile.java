/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


import java.io.InputStream;

/** A file of a file folder. */
public interface IAttachmentFile {

    /** The content, read from the user's file server. */
    InputStream getFile() throws APIException;
}