package com.jalvono.plmapi.connector.sdk.service;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.api.impl.PlmRequestHelper;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;
import com.jalvono.share.xml.XmlValidationException;

import java.net.URL;

/**
 * Checks whether a PlmRequest marshals to XML that validates, either against the document's own
 * schema or against a given XSD as text or URL. Every outcome, success included, is reported as a
 * status on the response rather than thrown.
 */
public class XmlValidationService
{
    /**
     * Instance field: each instance keeps the logger bound by its own constructor. getLogger
     * therefore returns the logger chosen when this instance was constructed.
     */
    private Logger mLogger;

    /**
     * Constructor for this class.
     *
     */
    public XmlValidationService()
    {
       mLogger = Trace.getLogger(XmlValidationService.class);
    }

    /**
     * Constructor for this class.
     *
     * @param clazz
     */
    public XmlValidationService(Class clazz)
    {
       mLogger = Trace.getLogger(clazz);
    }

    /**
     * Returns own logger.
     *
     * @return Returns the own logger instance.
     */
    protected Logger getLogger()
    {
        return mLogger;
    }

    /**
     * Get the RCS Id for this Object as a String.
     *
     * @return A String containing the RCS Id of this object.
     */
    public String getRCSId()
    {
        return getClassRCSId();
    }

    /**
     * Get the RCS Id for this Object as a String.
     *
     * @return A String containing the RCS Id of this object.
     */
    public static String getClassRCSId()
    {
        return "$Id: XmlValidationService.java,v 34.4 2007/07/05 16:54:17 devuser1 Exp $";
    }

    /**
     * Returns a PlmResponse which indicates if input request
     * can be successfully marshalled and validated.
     * Input parameters are not null.
     *
     * @param request A valid PlmRequest.
     * @return A PlmResponse that indicates if the input request can be
     *         marshalled and validated or not.
     *         PlmResponse contains only status message for this method.
     */
    public PlmResponse validate(PlmRequest request)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
        // Each failure path returns at once, so exactly one status is added per call.
        try
        {
           XmlDocument requestXml = PlmRequestHelper.marshal(request);
           requestXml.validate();
        }
        catch (XmlValidationException e)
        {
           mLogger.debug(e);
           String msg = "XmlValidationException while trying to validate the Plm API request XML. Error is: " + e.getMessage();
           PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", e.getClass().getName(), null, e);
           return response;
        }
        catch (XmlException e)
        {
           mLogger.debug(e);
           String msg = "XmlValidationException while trying to validate the Plm API request XML. Error is: " + e.getMessage();
           PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", e.getClass().getName(), null, e);
           return response;
        }

        // Success also goes through addErrorStatus, carrying a PlmException with the message
        // "Request is valid.". The message, not the mere presence of a status, tells the outcome.
        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", PlmException.class.getName(), null, new PlmException("Request is valid."));
        return response;
    }

    /**
     * Returns a PlmResponse which indicates if input request
     * can be successfully marshalled and validated against input XSD.
     * Input parameters are not null.
     *
     * @param request A valid PlmRequest.
     * @param xsdSchema A valid XSD.
     * @return A PlmResponse that indicates if the input request can be
     *         marshalled and validated or not.
     *         PlmResponse contains only status message for this method.
     */
    public PlmResponse validate(PlmRequest request, String xsdSchema)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
        // Only XmlValidationException is handled here. The schema-taking validate declares no
        // XmlException, unlike the no-argument one.
        try
        {
           XmlDocument requestXml = PlmRequestHelper.marshal(request);
           requestXml.validate(xsdSchema);
        }
        catch (XmlValidationException e)
        {
           mLogger.debug(e);
           String msg = "XmlValidationException while trying to validate the Plm API request XML. Error is: " + e.getMessage();
           PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", e.getClass().getName(), null, e);
           return response;
        }

        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", PlmException.class.getName(), null, new PlmException("Request is valid."));
        return response;
    }

    /**
     * Returns a PlmResponse which indicates if input request
     * can be successfully marshalled and validated against input XSD.
     * Input parameters are not null.
     *
     * @param request A valid PlmRequest.
     * @param xsdUrl A valid XSD url.
     * @return A PlmResponse that indicates if the input request can be
     *         marshalled and validated or not.
     *         PlmResponse contains only status message for this method.
     */
    public PlmResponse validate(PlmRequest request, URL xsdUrl)
    {
        PlmInternalResponse response = PlmImplHelper.createResponse(request, true);
        try
        {
           XmlDocument requestXml = PlmRequestHelper.marshal(request);
           // Handled the same way as the String overload; here the XSD is located by URL instead
           // of passed as text.
           requestXml.validate(xsdUrl);
        }
        catch (XmlValidationException e)
        {
           mLogger.debug(e);
           String msg = "XmlValidationException while trying to validate the Plm API request XML. Error is: " + e.getMessage();
           PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", e.getClass().getName(), null, e);
           return response;
        }

        PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, "XMLVALIDATION_VALIDATE", PlmException.class.getName(), null, new PlmException("Request is valid."));
        return response;
    }

    /**
     * Validates input XmlDocument.
     * Input parameters are not null.
     *
     * @param xmlDocument A valid XmlDocument.
     */
    public void validate(XmlDocument xmlDocument)
    throws XmlException, XmlValidationException
    {
        // Exceptions go to the caller unchanged; unlike the request overloads, nothing is turned
        // into a status.
        xmlDocument.validate();
    }

    /**
     * Validates input XmlDocument against input XSD.
     * Input parameters are not null.
     *
     * @param xmlDocument A valid XmlDocument.
     * @param xsdSchema A valid XSD.
     */
    public void validate(XmlDocument xmlDocument, String xsdSchema)
    throws XmlValidationException
    {
        xmlDocument.validate(xsdSchema);
    }

    /**
     * Validates input XmlDocument against input XSD.
     * Input parameters are not null.
     *
     * @param xmlDocument A valid XmlDocument.
     * @param xsdUrl A valid XSD url.
     */
    public void validate(XmlDocument xmlDocument, URL xsdUrl)
    throws XmlValidationException
    {
        xmlDocument.validate(xsdUrl);
    }
}
