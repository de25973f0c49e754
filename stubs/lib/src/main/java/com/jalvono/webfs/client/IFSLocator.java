/*
 * Stand-in for the maker's file-server client library (com.jalvono.webfs): opens the connection to
 * the file server named by its URL.
 */
package com.jalvono.webfs.client;

import com.jalvono.webfs.components.common.RepositoryException;
import com.jalvono.webfs.components.security.client.UserPasswordToken;

public final class IFSLocator
{
    private IFSLocator()
    {
    }

    /**
     * @param url the file server's URL, e.g. <code>http://h:p/Filemgr/services/FileServer</code>
     * @param token the user and password
     * @return the content service of that file server
     * @throws RepositoryException if the URL names no file server
     */
    public static ContentService getConnection(String url, UserPasswordToken token) throws RepositoryException
    {
        return new ContentService(url, token);
    }
}
