package com.jalvono.plmapi.api;

import com.jalvono.plmapi.api.impl.PlmAttributeCriteriaImpl;
import com.jalvono.plmapi.api.impl.PlmErrorStatusImpl;
import com.jalvono.plmapi.api.impl.PlmExpressionCriteriaImpl;
import com.jalvono.plmapi.api.impl.PlmFatalStatusImpl;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmNoteStatusImpl;
import com.jalvono.plmapi.api.impl.PlmQueryImpl;
import com.jalvono.plmapi.api.impl.PlmRequestHelper;
import com.jalvono.plmapi.api.impl.PlmSessionImpl;
import com.jalvono.plmapi.api.impl.PlmWarnStatusImpl;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.util.GenericVersion;
import com.jalvono.share.xml.XmlDocument;
import com.jalvono.share.xml.XmlException;

import java.net.URL;
import java.util.Locale;

/** Factory class generate objects for the Agile PLM API
 *
 */
public class PlmFactory
{
    public static final String LOCALE_LANGUAGE = "agile.plmapi.locale.language"; //$NON-NLS-1$
    public static final String LOCALE_COUNTRY = "agile.plmapi.locale.country"; //$NON-NLS-1$
    public static final String LOCALE_VARIANT = "agile.plmapi.locale.variant"; //$NON-NLS-1$

    private static final Logger LOGGER;

    /**
     * Runs before the second static block because static initializers execute in source order.
     * That block logs through LOGGER, which would still be null if this block moved below it.
     */
    static
    {
        LOGGER = Trace.getLogger(PlmFactory.class);
    }

    /**
     * Set once when the class loads, from the agile.plmapi.locale.* system properties or else the
     * JVM default.
     */
    private static Locale sLocale;
    private static GenericVersion sVersion;

    /**
     * These zero initializers run before the static block below, which then overwrites them.
     * Moving them after that block would reset both timeouts to 0.
     */
    private static int sOpenTimeout = 0;
    private static int sExecuteTimeout = 0;

    /** get logger for this class
     * 
     * @return Logger
     */
    public static Logger getLogger()
    {
        return LOGGER;
    }

    /** * get API version
     * 
     * @return API version     */
    public static String getVersion()
    {
        // sVersion is assigned in the static block, so it is set before any caller can reach this.
        return sVersion.getVersion();
    }

    /** static initializer */
    static
    {
        String lang = System.getProperty(LOCALE_LANGUAGE);
        String country = System.getProperty(LOCALE_COUNTRY);
        String variant = System.getProperty(LOCALE_VARIANT);

        // Only the language property decides. Without it the JVM default is kept and country and
        // variant are ignored.
        if (!StringHelper.isEmpty(lang))
            sLocale = new Locale(lang, country == null ? "" : country, variant == null ? "" : variant); //$NON-NLS-1$ //$NON-NLS-2$
        else
            sLocale = Locale.getDefault();

        // Changes the default locale for the whole JVM, not just this API, as a side effect of
        // loading this class.
        Locale.setDefault(sLocale);

        // The version is taken from PlmSessionImpl, not from this class.
        sVersion = new GenericVersion(PlmSessionImpl.class);

        LOGGER.info("PLM API " + sVersion.getVersion()); //$NON-NLS-1$

        // read the timeouts
        sOpenTimeout = Integer.getInteger("agile.plmapi.timeout.open", //$NON-NLS-1$
                                          60 * 1000).intValue();
        // Both values are in milliseconds. Integer.getInteger falls back to the default when the
        // property is missing or not a valid integer, so open defaults to 60000 ms and execute to
        // 0.
        sExecuteTimeout = Integer.getInteger("agile.plmapi.timeout.execute", //$NON-NLS-1$
                                             0).intValue();
    }

    /** constructor */
    protected PlmFactory()
    {
    }

    /** get session object
     * 
     * @return PlmSession     */
    public static PlmSession getSession()
    {
        // Each call returns a new session. The timeouts are the values read at class load, so
        // later changes to the properties have no effect.
        PlmSession ret = new PlmSessionImpl();
        ret.setOpenTimeout(sOpenTimeout);
        ret.setExecuteTimeout(sExecuteTimeout);
        return ret;
    }

    /** create empty request object
     * 
     * @return PlmRequest     */
    public static PlmRequest createRequest()
    {
        return PlmImplHelper.createRequest();
    }

    /** create pre populate request object from the XML
     * 
     * @param file xml file containing the request
     * @throws PlmException 
     * @throws XmlException 
     * @return PlmRequest     */
    public static PlmRequest createRequest(URL file)
        throws PlmException, XmlException
    {
        XmlDocument doc = new XmlDocument(file);
        return PlmRequestHelper.unmarshal(doc);
    }

    /** create request object from a response
     * 
     * @param response 
     * @param operation operation name; the response's operation is used if empty
     * @return PlmRequest     */
    public static PlmRequest createRequest(PlmResponse response, String operation)
    {
        // Falls back to the response's own operation name, so in that case response and its header
        // must be non-null.
        if (StringHelper.isEmpty(operation))
        {
            operation = response.getHeader().getOperationName();
        }

        return PlmImplHelper.createRequest(response, operation, true, true);
    }

    /** get locale used for validation of request parameters and request
     * data.
     * 
     * @return java.util.Locale     */
    public static Locale getLocale()
    {
        return sLocale;
    }

    /** create a Plm Object
     * 
     * @param type
     *            object type
     * @throws PlmException 
     * @return PlmObject
     *            new plm obejct
     */
    public static PlmObject createObject(String type)
        throws PlmException
    {
        return PlmImplHelper.createObject(type);
    }

    /** create an expression criteria
     * 
     * @param type object type
     * @param left left criteria
     * @param join how left and right criteria should be joined
     * @param right right criteria
     * @throws PlmException 
     * @return PlmExpressionCriteria     */
    public static PlmExpressionCriteria createQueryExpression(String type,
                                                              PlmExpressionCriteria left,
                                                              String join,
                                                              PlmExpressionCriteria right)
        throws PlmException
    {
        // type is only checked here against the definition; it is not passed to the criteria.
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$

        return new PlmExpressionCriteriaImpl(left, join, right);
    }

    /** create a Plm query attribute criteria
     * 
     * @param type object type
     * @throws PlmException 
     * @return Plm query criteria     */
    public static PlmAttributeCriteria createQueryAttributeCriteria(String type)
        throws PlmException
    {
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$

        return new PlmAttributeCriteriaImpl(type);
    }

    /** create a Plm query attribute criteria
     * 
     * @param type object type
     * @param attribute 
     * @param operator 
     * @param value attribute value
     * @throws PlmException 
     * @return Plm query criteria     */
    public static PlmAttributeCriteria createQueryAttributeCriteria(String type,
                                                                    String attribute,
                                                                    String operator,
                                                                    String value)
        throws PlmException
    {
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$
        // The object type is checked first, so an unknown type is reported even when the attribute
        // is also unknown.
        if (!def.checkAttribute(type, attribute))
            throw new PlmException("Unknown attribute '" + //$NON-NLS-1$
                                   attribute + "' for the Object type '" + //$NON-NLS-1$
                                   type + "'"); //$NON-NLS-1$

        return new PlmAttributeCriteriaImpl(type, attribute, operator, value);
    }

    /** create an expression criteria
     * 
     * @param type object type
     * @param left left criteria
     * @throws PlmException 
     * @return PlmExpressionCriteria     */
    public static PlmExpressionCriteria createQueryExpression(String type,
                                                              PlmAttributeCriteria left)
        throws PlmException
    {
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$

        return new PlmExpressionCriteriaImpl(left);
    }

    /** create a Plm query object
     * 
     * @param type 
     * @param caseSensitive 
     * @throws PlmException 
     * @return Plm query object     */
    public static PlmQuery createQuery(String type, boolean caseSensitive)
        throws PlmException
    {
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$

        return new PlmQueryImpl(type, caseSensitive);
    }

    /** create a Plm query object
     * 
     * @param type 
     * @throws PlmException 
     * @return Plm query object     */
    public static PlmQuery createQuery(String type)
        throws PlmException
    {
        PlmDefinition def = PlmImplHelper.getDefinition();
        if (!def.checkObject(type))
            throw new PlmException("Unknown object: " + type); //$NON-NLS-1$

        return new PlmQueryImpl(type);
    }

    /**
     * Returns the string ID for the specified action If the caller tries to
     * get the action id of non-existing action for existing object type, no
     * exception will be thrown.
     * 
     * @param objectType
     *            The object type of the action
     * @param action
     *            The action name of the requested action.
     * @return The String ID for the action.
     */
    public static String getActionName(String objectType, String action)
    {
        // No lookup or validation: ("userdata", "update") gives "userdata.update", and a null part
        // becomes the text "null".
        return objectType + "." + action; //$NON-NLS-1$
    }

    /** create a status event for the given escalation level
     * ("0" fatal, "1" warning, "2" error, "3" note)
     * 
     * @return the status event, or null for an unknown level
     */
    public static PlmStatusEvent createStatusEvent(String statusType,
                                                   String message,
                                                   String type, 
                                                   String context,
                                                   String lineNumber)
    {
        // Levels are compared as strings. Any other value, including null, falls through to return
        // null, which callers must handle.
        if ("2".equals(statusType)) //$NON-NLS-1$
            return new PlmErrorStatusImpl(message, type, context, lineNumber);
        if ("0".equals(statusType)) //$NON-NLS-1$
            return new PlmFatalStatusImpl(message, type, context, lineNumber);
        if ("3".equals(statusType)) //$NON-NLS-1$
            return new PlmNoteStatusImpl(message, type, context, lineNumber);
        if ("1".equals(statusType)) //$NON-NLS-1$
            return new PlmWarnStatusImpl(message, type, context, lineNumber);
        return null;
    }
}
