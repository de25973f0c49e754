/*
 * Package-private extension of PlmHeader that lets the implementation set the session id and
 * replace parameters from a map, a collection or an XML element.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Map;

interface PlmInternalHeader extends PlmHeader {

    void setSessionId(String sessionId);

    void setParameters(Map parameters);

    void setParameters(Collection parameters);

    void setParameters(XmlElement parameters);

}
