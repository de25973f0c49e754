/*
 * Static helpers that build PLM requests, responses, objects and metadata entries, convert
 * attribute and option maps to and from XML elements, and cache parsed data-model definitions. A
 * global validation flag is read once from a system property and can be changed through
 * setDataModelValidation. It decides whether getDefinition parses and caches the configured data
 * model or hands out an empty definition, and whether createObject checks names against it.
 * Definitions sit in one static map keyed by the definition URL's external form, and reset empties
 * that map. Most error-response overloads end in one method that sets the error status, with code
 * "-1" unless a code is given, and logs it.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttribute;
import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmOption;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;
import com.jalvono.plmapi.api.PlmStatus;
import com.jalvono.share.io.FileHelper;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.net.URLHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlException;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import net.sf.retrotranslator.runtime.java.lang._Boolean;

public final class PlmImplHelper {
    private static final Logger LOGGER = Trace.getLogger("PlmApi");

    public static final String PROTOCOL_DEBUG = "DEBUG";

    /**
     * Name of the system property read once by the static initializer to set the validation flag.
     */
    public static final String DATAMODEL_VALIDATION = "agile.plmapi.datamodel.validation";

    private static final String BUNDLE_NAME = "plm-api";

    /**
     * Parsed definitions shared by all callers, keyed by the data-model URL's external form; reset
     * empties it but keeps sDefinitionURL.
     */
    private static Map<String, PlmDefinition> sDefinitions = new HashMap<String, PlmDefinition>();

    /**
     * Resolved lazily from PlmConfigFactory on first use by getConfigCheckSum or getDefinition,
     * then reused; getDefinition resolves it again after writing a configuration supplied by the
     * session.
     */
    private static URL sDefinitionURL = null;

    /**
     * Stays null if both bundle loads in the static initializer fail.
     */
    private static ResourceBundle sBundle;

    /**
     * The static initializer overwrites this default with the system property value, so validation
     * starts off unless the property is set.
     */
    private static boolean sDataModelValidation = true;

    static {
        String dataModelValidation = System.getProperty(DATAMODEL_VALIDATION, Boolean.FALSE
                .toString());
        // Boolean.valueOf gives true only for "true" in any letter case, so values like "yes" or
        // "1" leave validation off.
        sDataModelValidation = Boolean.valueOf(dataModelValidation).booleanValue();

        try {
            // The factory locale and the class loader from URLHelper are tried first. On
            // MissingResourceException the default locale is tried through the caller's class
            // loader, and a failure there is only logged.
            sBundle = ResourceBundle.getBundle(BUNDLE_NAME, PlmFactory.getLocale(), URLHelper
                    .getClassLoader());
        } catch (MissingResourceException ex) {
            LOGGER.error("Unable to load resource bundle: " + BUNDLE_NAME
                    + " for locale: " + PlmFactory.getLocale() + ". Attempting to load for default locale...", ex);

            try {
                sBundle = ResourceBundle.getBundle(BUNDLE_NAME);
            } catch (Exception exc) {
                LOGGER.error("Unable to load resource bundle: " + BUNDLE_NAME + " for default locale.", exc);
            }
        }
    }

    private PlmImplHelper() {

    }

    public static boolean isDataModelValidation() {
        return PlmImplHelper.sDataModelValidation;
    }

    public static PlmRequest createRequest() {
        return new PlmRequestImpl();
    }

    public static PlmRequest createRequest(PlmResponse response, String operation, boolean copyData,
            boolean copyParameters) {
        return new PlmRequestImpl(response, operation, copyData, copyParameters);
    }

    public static PlmDefinition getDefinition() throws PlmException {
        return PlmImplHelper.getDefinition(null);
    }

    /**
     * Returns a fixed string without touching the configuration when validation is off. Otherwise
     * it returns the config file checksum only when the data-model URL lies inside a jar (its
     * external form starts with "jar"), and null for any other location or when no URL resolves.
     * Any failure is rethrown as a PlmException carrying only the message.
     */
    public static String getConfigCheckSum() throws PlmException {
        if (!isDataModelValidation()) {
            return "XXX";
        }
        if (null == PlmImplHelper.sDefinitionURL) {
            PlmImplHelper.sDefinitionURL = PlmConfigFactory.getDataModelLocation();
        }

        String checkSum = null;

        if (PlmImplHelper.sDefinitionURL != null) {
            try {
                // only a checksum for files in jars
                if (PlmImplHelper.sDefinitionURL.toExternalForm().startsWith("jar")) {
                    checkSum = FileHelper.getChecksum(PlmConfigFactory.getConfigFile());
                }
            } catch (Exception exc) {
                throw new PlmException(exc.getMessage());
            }
        }

        return checkSum;
    }

    /**
     * Returns the first element that the data's object collection yields when iterated. A null
     * request, null data, or a null or empty collection gives null.
     */
    public static PlmObject getFirstObject(PlmRequest plmRequest) {
        if (plmRequest == null) {
            return null;
        }
        PlmData data = plmRequest.getData();
        if (data != null && data.getObjects() != null && data.getObjects().size() > 0) {
            Iterator iter = data.getObjects().iterator();
            if (iter != null && iter.hasNext()) {
                return (PlmObject) iter.next();
            }
            return null;
        }
        return null;
    }

    /**
     * Only the cache is cleared; sDefinitionURL is kept, so the next getDefinition call parses the
     * definition again from the same location.
     */
    public static void reset() {
        PlmImplHelper.sDefinitions.clear();
    }

    /**
     * With validation off, each call returns a new empty definition that is never cached.
     * Otherwise the cached definition for the data-model URL is checked against the session's
     * config checksum, which is null when there is no session. With a session, a missing or
     * failing entry causes the session's configuration XML to be written to the config folder, the
     * URL to be resolved again and the file to be parsed afresh. Without a session, a cached entry
     * is returned even if it fails the check, and only a missing one is parsed. The session is
     * cast to PlmInternalSession without a check.
     */
    public static PlmDefinition getDefinition(PlmSession session) throws PlmException {
        if (!isDataModelValidation()) {
            try {
                return new PlmDefinitionImpl(null);
            } catch (XmlException exc) {
                throw new PlmException("Unable to Create Empty definition", exc);
            }
        }
        if (null == PlmImplHelper.sDefinitionURL) {
            PlmImplHelper.sDefinitionURL = PlmConfigFactory.getDataModelLocation();
        }

        String serverConfigCheck = null;

        if (session != null) {
            serverConfigCheck = ((PlmInternalSession) session).getConfigCheckSum();
        }

        PlmDefinition result = PlmImplHelper.sDefinitions.get(PlmImplHelper.sDefinitionURL
                .toExternalForm());

        if (result == null || !result.checkIntegrity(serverConfigCheck)) {
            if (session != null) {
                String configXml = ((PlmInternalSession) session).getConfigAsString();
                String configFileName = PlmConfigFactory.getConfigFile();
                // Strips one leading slash so the name is relative to the config folder, e.g.
                // "/config.xml" becomes "config.xml".
                configFileName = configFileName.startsWith("/") ? configFileName.substring(1)
                        : configFileName;
                try {
                    // An empty configuration string from the session skips the write, leaving any
                    // existing file in place to be parsed below.
                    if (!StringHelper.isEmpty(configXml)) {
                        FileHelper.writeString(PlmConfigFactory.getConfigFolder(), configFileName,
                                configXml);
                    }
                } catch (Exception exc) {
                    throw new PlmException(exc.getMessage());
                }

                // Resolved again because the written file may change the location PlmConfigFactory
                // reports, and the cache key follows that URL.
                PlmImplHelper.sDefinitionURL = PlmConfigFactory.getDataModelLocation();
                result = PlmImplHelper.sDefinitions.get(PlmImplHelper.sDefinitionURL
                        .toExternalForm());
                // An entry already cached under this key is kept if it reports loaded and passes
                // the integrity check. It is replaced when absent, not loaded or failing the check.
                if (result == null || !result.isLoaded()
                        || !result.checkIntegrity(serverConfigCheck)) {
                    try {
                        result = new PlmDefinitionImpl(PlmImplHelper.sDefinitionURL);
                    } catch (XmlException e) {
                        throw new PlmException("Unable to read definition", e);
                    }

                    PlmImplHelper.sDefinitions.put(PlmImplHelper.sDefinitionURL.toExternalForm(),
                            result);
                }
            } else {
                // No session means no checksum to compare, so an existing entry is reused whatever
                // its integrity result.
                if (null == result) {
                    try {
                        result = new PlmDefinitionImpl(PlmImplHelper.sDefinitionURL);
                    } catch (XmlException e) {
                        throw new PlmException("Unable to read definition", e);
                    }

                    PlmImplHelper.sDefinitions.put(PlmImplHelper.sDefinitionURL.toExternalForm(),
                            result);
                }
            }
        } else {
            if (null == result) {
                try {
                    result = new PlmDefinitionImpl(PlmImplHelper.sDefinitionURL);
                } catch (XmlException e) {
                    throw new PlmException("Unable to read definition", e);
                }

                PlmImplHelper.sDefinitions.put(PlmImplHelper.sDefinitionURL.toExternalForm(),
                        result);
            }
        }

        return result;
    }

    public static PlmRequest createRequest(PlmHeader header, PlmData data) {
        return new PlmRequestImpl(header, data, null);
    }

    public static PlmHeader createHeader(String type) {
        return new PlmHeaderImpl(type);
    }

    /**
     * Links the child under the parent only when both are PlmMetaDataEntryImpl instances; other
     * implementations are ignored without any error.
     */
    public static void addChildMetaDataEntry(PlmMetaDataEntry parent, PlmMetaDataEntry child) {
        if (parent instanceof PlmMetaDataEntryImpl && child instanceof PlmMetaDataEntryImpl) {
            ((PlmMetaDataEntryImpl) parent).add((PlmMetaDataEntryImpl) child);
        }
    }

    public static PlmMetaDataEntry createMetaDataEntry(String name) {
        return PlmImplHelper.createMetaDataEntry(name, null);
    }

    public static PlmMetaDataEntry createMetaDataEntry(String name, Object value) {
        return new PlmMetaDataEntryImpl(name, value);
    }

    /**
     * Writes one "attribute" element for each attribute name and each locale key in that
     * attribute's value map, so an attribute holding values for two locales yields two elements
     * with the same name. Every map value must be a PlmAttributeImpl, or the cast throws
     * ClassCastException. Each element carries the dirty, mapped, destination, internal-id, source
     * and unit metadata, with the value as its text.
     */
    static void attributesToXML(XmlElement object, Map attribs) {
        Iterator attribIt = attribs.keySet().iterator();
        while (attribIt.hasNext()) {
            String key = (String) attribIt.next();

            PlmAttributeImpl plmAttrib = (PlmAttributeImpl) attribs.get(key);

            Map values = plmAttrib.getValues();
            Iterator valuesIt = values.keySet().iterator();

            while (valuesIt.hasNext()) {
                String locale = (String) valuesIt.next();
                // A null or empty locale key reads the value stored under the empty string.
                String value = (String) values.get(StringHelper.isEmpty(locale) ? "" : locale
                        .toString());

                XmlElement attrib = new PlmXmlElement("attribute");

                XmlAttribute isDirtyAttribute = new XmlAttribute("isdirty", String.valueOf(plmAttrib
                        .isDirty()));
                attrib.setAttribute(isDirtyAttribute);

                XmlAttribute isMapped = new XmlAttribute("mapped", String.valueOf(plmAttrib
                        .isMapped()));
                attrib.setAttribute(isMapped);

                XmlAttribute destination = new XmlAttribute("destination", plmAttrib
                        .getDestination());
                attrib.setAttribute(destination);

                XmlAttribute internalId = new XmlAttribute("internal-id", plmAttrib.getInternalId());
                attrib.setAttribute(internalId);

                XmlAttribute source = new XmlAttribute("source", plmAttrib.getSource());
                attrib.setAttribute(source);

                object.addContent(attrib);

                XmlAttribute name = new XmlAttribute("name", key);
                attrib.setAttribute(name);

                // The locale attribute is written only for a non-empty locale, and xmlToAttributes
                // reads its absence back as a value without a locale.
                if (!StringHelper.isEmpty(locale)) {
                    XmlAttribute loc = new XmlAttribute("locale", locale);
                    attrib.setAttribute(loc);
                }

                XmlAttribute unit = new XmlAttribute("unit", plmAttrib.getUnit());
                attrib.setAttribute(unit);

                attrib.setText(value);
            }
        }
    }

    /**
     * Writes one "option" element per map entry, with the key as its name attribute and the option
     * value as text; every value must be a PlmOption.
     */
    static void optionsToXML(XmlElement object, Map options) {
        Iterator optionsIt = options.keySet().iterator();
        while (optionsIt.hasNext()) {
            String key = (String) optionsIt.next();
            PlmOption plmOption = (PlmOption) options.get(key);
            String value = plmOption.getValue();

            XmlElement attrib = new PlmXmlElement("option");
            object.addContent(attrib);

            XmlAttribute name = new XmlAttribute("name", key);
            attrib.setAttribute(name);

            attrib.setText(value);
        }
    }

    /**
     * Reverses attributesToXML. Each "attribute" element sets a value on the child, with or
     * without a locale, and then its metadata is copied onto the attribute that call returns.
     */
    static void xmlToAttributes(PlmChild object, XmlElement node) throws PlmException {
        List attribs = node.getElements(PlmXmlElement.createName("attribute"));

        Iterator attribIt = attribs.iterator();
        while (attribIt.hasNext()) {
            XmlElement attrib = (XmlElement) attribIt.next();
            String attribName = attrib.getAttributeValue("name");
            String attribValue = attrib.getText();
            String attribLocale = attrib.getAttributeValue("locale");

            String isDirty = attrib.getAttributeValue("isdirty");
            String isMapped = attrib.getAttributeValue("mapped");
            String destination = attrib.getAttributeValue("destination");
            String internalId = attrib.getAttributeValue("internal-id");
            String source = attrib.getAttributeValue("source");
            String unit = attrib.getAttributeValue("unit");

            PlmAttribute plmAttrib;
            if (StringHelper.isEmpty(attribLocale)) {
                plmAttrib = object.setAttributeValue(attribName, attribValue);
            } else {
                // new Locale(String) treats the whole stored text as the language code.
                plmAttrib = object.setAttributeValue(attribName, attribValue, new Locale(
                        attribLocale));
            }

            // The dirty and mapped flags keep the attribute's current setting when the XML
            // attribute is missing or empty. They parse as Boolean.parseBoolean does, so only
            // "true" in any case gives true.
            if (!StringHelper.isEmpty(isDirty)) {
                plmAttrib.setDirty(_Boolean.parseBoolean(isDirty));
            }

            if (!StringHelper.isEmpty(isMapped)) {
                plmAttrib.setMapped(_Boolean.parseBoolean(isMapped));
            }

            // These four are set whatever getAttributeValue returns, so an absent XML attribute
            // still replaces the attribute's current value.
            plmAttrib.setDestination(destination);
            plmAttrib.setInternalId(internalId);
            plmAttrib.setSource(source);
            plmAttrib.setUnit(unit);
        }
    }

    /**
     * Each "option" element's name and text become an option value on the child, in the order
     * getElements returns them.
     */
    static void xmlToOptions(PlmChild object, XmlElement node) throws PlmException {
        List attribs = node.getElements(PlmXmlElement.createName("option"));

        Iterator attribIt = attribs.iterator();
        while (attribIt.hasNext()) {
            XmlElement attrib = (XmlElement) attribIt.next();
            String attribName = attrib.getAttributeValue("name");
            String attribValue = attrib.getText();

            object.setOptionValue(attribName, attribValue);
        }

    }

    /**
     * Builds the key as context.name.attribute, e.g. "object", "part", "label" gives
     * "object.part.label". When the bundle lacks the key, a warning is logged and the bare name is
     * returned. Only MissingResourceException is caught.
     */
    public static String getLocalizedText(String context, String name, String attribute) {
        String key = context + "." + name + "." + attribute;
        try {
            return PlmImplHelper.sBundle.getString(key);
        } catch (MissingResourceException exc) {
            LOGGER.warn("No value for key: " + key);

            return name;
        }
    }

    /**
     * With validation on, the name must be known to the current definition, which is loaded
     * without a session, or a PlmException is thrown; the object then wraps that definition's
     * entity. With validation off, a new entity is built from the name alone, passed as both
     * constructor arguments.
     */
    public static PlmObject createObject(String name) throws PlmException {
        if (isDataModelValidation()) {
            PlmDefinition def = PlmImplHelper.getDefinition();

            if (!def.checkObject(name)) {
                throw new PlmException("Unknown object: " + name);
            }

            PlmEntity entity = def.getEntity(name);

            return new PlmObjectImpl(entity);
        } else {
            PlmEntity entity = new PlmEntityImpl(name, name);

            return new PlmObjectImpl(entity);
        }
    }

    public static PlmRequest createRequest(PlmRequest request, String operation, boolean copyData,
            boolean copyParameters) {
        return new PlmRequestImpl(request, operation, copyData, copyParameters);
    }

    /**
     * With copyData set, the request's own data is passed to the new response; otherwise the
     * response starts without data. The status argument is null in both cases.
     */
    public static PlmInternalResponse createResponse(PlmRequest request, boolean copyData) {
        PlmResponseImpl result;

        if (copyData) {
            result = new PlmResponseImpl(request, request.getData(), null);
        } else {
            result = new PlmResponseImpl(request, null, null);
        }
        return result;
    }

    public static PlmResponse createSuccessResponse(PlmRequest request, PlmData data) {
        return new PlmResponseImpl(request, data, null);
    }

    /**
     * Built from the request's header only, with no data or status; the metadata is attached only
     * when it is non-null.
     */
    public static PlmResponse createSuccessResponse(PlmRequest request, PlmMetaDataEntry metadata) {
        PlmInternalResponse result = new PlmResponseImpl(request.getHeader(), null, null);
        if (null != metadata) {
            result.setMetaData(metadata);
        }
        return result;
    }

    public static PlmResponse createResponse(PlmRequest request, PlmMetaDataEntry metadata) {
        PlmInternalResponse result = new PlmResponseImpl(request.getHeader(), null, null);
        if (null != metadata) {
            result.setMetaData(metadata);
        }
        return result;
    }

    public static PlmResponse createResponse(URL url) throws PlmException, XmlException {
        XmlDocument doc = new XmlDocument(url);

        return PlmResponseHelper.unmarshal(doc);
    }

    /**
     * These request-based variants start from the request header and a new empty PlmDataImpl; when
     * no status values are given, a default PlmStatusImpl is used.
     */
    public static PlmResponse createResponse(PlmRequest request, String statusType,
            String statusCode, String statusMessage) {
        return new PlmResponseImpl(request.getHeader(), new PlmDataImpl(), new PlmStatusImpl(
                statusType, statusCode, statusMessage));
    }

    public static PlmResponse createResponse(PlmRequest request) {
        return new PlmResponseImpl(request.getHeader(), new PlmDataImpl(), new PlmStatusImpl());
    }

    public static PlmResponse createResponse(PlmRequest request, PlmData data, String statusType,
            String statusCode, String statusMessage) {
        return new PlmResponseImpl(request.getHeader(), data, new PlmStatusImpl(statusType,
                statusCode, statusMessage));
    }

    public static PlmResponse createResponse(PlmRequest request, PlmData data) {
        return new PlmResponseImpl(request.getHeader(), data, new PlmStatusImpl());
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmException e) {
        return createErrorResponse(response, null, e);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, XmlException e) {
        return createErrorResponse(response, null, e);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, RuntimeException e) {
        return createErrorResponse(response, null, e);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object,
            PlmException e) {
        return createErrorResponse(response, object, (Throwable) e);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object,
            XmlException e) {
        return createErrorResponse(response, object, (Throwable) e);
    }

    /**
     * The throwable overloads funnel into this method. The exception's message becomes the status
     * message with code "-1", and the exception itself is not logged here.
     */
    private static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object,
            Throwable e) {
        String message = e.getMessage();
        String code = "-1";

        return createErrorResponse(response, object, code, message);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, String message) {
        return createErrorResponse(response, null, "-1", message);
    }

    public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object,
            String message) {
        return createErrorResponse(response, object, "-1", message);
    }

    /**
     * Appends the object to the response's existing data, so response.getData() must be non-null
     * when an object is passed. It then sets the error status on the same response, logs the
     * status text and returns that same instance.
     */
    public static PlmResponse createErrorResponse(PlmInternalResponse response, PlmObject object,
            String code, String message) {
        if (null != object) {
            PlmData data = response.getData();
            data.addObject(object);
        }
        response.setErrorStatus(code, message);

        PlmImplHelper.LOGGER.error(response.getStatus().toString());

        return response;
    }

    /**
     * Starts a new response for the request with no data and code "-1", then logs the status. The
     * exception variants below also log the exception, so one failure produces two error log
     * entries.
     */
    public static PlmResponse createErrorResponse(PlmRequest request, String message) {
        PlmResponseImpl result = new PlmResponseImpl(request, null, null);
        result.setErrorStatus("-1", message);

        PlmImplHelper.LOGGER.error(result.getStatus().toString());

        return result;
    }

    public static PlmResponse createErrorResponse(PlmRequest request, PlmException e) {
        PlmResponse result = PlmImplHelper.createErrorResponse(request, e.getMessage());

        PlmImplHelper.LOGGER.error(e);

        return result;
    }

    public static PlmResponse createErrorResponse(PlmRequest request, RuntimeException e) {
        PlmResponse result = PlmImplHelper.createErrorResponse(request, e.getMessage());

        PlmImplHelper.LOGGER.error(e);

        return result;
    }

    /**
     * Sets the success status on the given response and returns that same instance.
     */
    public static PlmResponse createSuccessResponse(PlmInternalResponse response, String message) {
        response.setSuccessStatus(message);
        return response;
    }

    /**
     * Joins String.valueOf of each element with "|.|" separators, then drops the leading
     * separator. For example, {"a", null, "b"} builds "|.|a|.|null|.|b" and returns
     * "a|.|null|.|b". Null input and an empty array both give "".
     */
    public static String convertToDelimitedString(Object[] values) {
        String result = "";
        if (null == values) {
            return result;
        }

        for (int i = 0; i < values.length; i++) {
            result += "|.|" + String.valueOf(values[i]);
        }

        int length = "|.|".length();

        return result.length() >= length ? result.substring(length) : result;
    }

    /**
     * Splits on "|.|" and drops empty segments, so it does not exactly reverse
     * convertToDelimitedString. For "a|.||.|b", pos 1 adds "a", then pos 0 adds nothing, and the
     * remaining "b" is added at the end, giving {"a", "b"}. Null input returns null, "" returns an
     * empty array, and a null element joined earlier comes back as the text "null".
     */
    public static String[] convertToArray(String delimitedString) {
        if (null == delimitedString) {
            return null;
        }
        String tmp = delimitedString;

        List list = new LinkedList();

        int pos = tmp.indexOf("|.|");
        while (pos >= 0) {
            if (pos > 0) {
                list.add(tmp.substring(0, pos));
            }
            tmp = tmp.substring(pos + "|.|".length());

            pos = tmp.indexOf("|.|");
        }

        if (!StringHelper.isEmpty(tmp)) {
            list.add(tmp);
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    public static PlmData createEmptyPlmData() {
        return new PlmDataImpl();
    }

    /**
     * Sets status type "S" with code "0" and the given message; the response is built without a
     * request.
     */
    public static PlmResponse createSucessResponse(PlmData data, String message) {
        return createResponse(data, new PlmStatusImpl("S", "0", message));
    }

    public static PlmResponse createResponse(PlmData data, PlmStatus status) {
        return new PlmResponseImpl(data, status);
    }

    /**
     * Changes the flag for every caller in the process. Turning it off makes getDefinition return
     * uncached empty definitions and createObject skip name checks, while definitions already in
     * the cache stay there.
     */
    public static void setDataModelValidation(boolean dataModelValidation) {
        PlmImplHelper.sDataModelValidation = dataModelValidation;
    }

}
