package com.jalvono.plmapi.ext;

import java.io.InputStream;

/**
 * A file served by the PLM side (e.g. a connector's configuration file).
 */
public interface PlmServerFile
{
    InputStream getInputStream();
}
