package com.jalvono.plmapi.connector.sdk.callables;

import com.jalvono.api.APIException;
import com.jalvono.api.IAdmin;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.INode;
import com.jalvono.api.IProperty;
import com.jalvono.api.IRow;
import com.jalvono.api.ITable;
import com.jalvono.api.IUser;
import com.jalvono.api.NodeConstants;
import com.jalvono.api.PropertyConstants;
import com.jalvono.api.UserConstants;
import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.impl.PlmImplHelper;
import com.jalvono.plmapi.api.impl.PlmInternalResponse;
import com.jalvono.plmapi.connector.sdk.PlmSdkStatusHelper;
import com.jalvono.plmapi.connector.sdk.common.SdkCallable;
import com.jalvono.plmapi.ext.PlmContext;
import com.jalvono.plmapi.ext.handler.PlmApiHandlerManager;

import java.util.TimeZone;

/**
 * Answers the init operation with the current user's preferences and server information, read
 * through the SDK session held in the context.
 */
public class InitCallable extends SdkCallable {

    public InitCallable() {
        super(InitCallable.class);
    }

    /**
     * Returns a response holding a 'userdata' object (fs-url, language, timezone,
     * proxy-timezone-id) and a 'serverdata' object (server-version).
     *
     * @param mgr the current handler manager
     * @param ctx the current Plm context
     * @param op the current operation
     * @param request the current request
     * @return a PlmResponse object loaded with the user and server data
     */
    public PlmResponse call(
            PlmApiHandlerManager mgr, PlmContext ctx, String op, PlmRequest request) {
        // Created first so every failure path below can attach a status to it and still return it.
        PlmInternalResponse response = PlmImplHelper.createResponse(request, false);
        IAgileSession session = getSession(ctx);

        // Without a session nothing can be read: a fatal status naming the connector is returned
        // and no data objects are added.
        if (null == session) {
            String msg =
                    "Could not locate valid SDK session in context to execute 'userdata.ifsurl'";
            String context = "Connector id=" + ctx.getConnector().getConnectorId();
            PlmSdkStatusHelper.addFatalStatus(getLogger(), response, null, msg, context, PlmException.class.getName(), null, null);
            return response;
        }

        // Server data is still added when user data recorded an error, so the response can hold a
        // serverdata object next to an error status.
        getUserData(session, response);
        getServerData(ctx, session, response);

        return response;
    }

    /**
     * Builds the 'userdata' object from the first row of the user's preferences table; on an
     * APIException or PlmException the error is recorded as a status on the response instead.
     */
    private PlmResponse getUserData(IAgileSession session, PlmInternalResponse response) {
        try {
            // get the current user
            IUser user = session.getCurrentUser();
            // the preferences table holds the preferred file server, language and timezone
            ITable table = user.getTable(UserConstants.TABLE_PREFERENCES);

            // use the first row of the preferences table
            IRow row = (IRow) table.iterator().next();

            // get the preferred file server
            String ifsURL = null;
            Object prefIFS = row.getValue(UserConstants.ATT_PREFERENCES_PREFERRED_FILE_SERVER);
            // get the set language
            Object lang = row.getValue(UserConstants.ATT_PREFERENCES_LANGUAGE);
            String language = "" + lang;

            // get the timezone - this may not be set
            Object time = row.getValue(UserConstants.ATT_PREFERENCES_TIME_ZONE);
            String timezone = "" + time;
            // An unset timezone concatenates to the text "null"; any value containing it is sent
            // as an empty string.
            if (timezone.indexOf("null") != -1) timezone = "";

            // get the local calculated timezone object
            TimeZone tZ = TimeZone.getDefault();
            // This is the default timezone of the JVM running this code, not the user's
            // preference; it is returned separately as proxy-timezone-id.
            String localTZID = tZ.getID();

            // internal url is read from the preferred file server node under Server Location
            if (prefIFS != null) {
                // fs-url stays null unless the preferred server, its node under Server Location
                // and its internal locator property all exist.
                String preferedIFS = prefIFS.toString();

                // get the server location node
                IAdmin admin = session.getAdminInstance();
                INode serverLocation = admin.getNode(NodeConstants.NODE_SERVER_LOCATION);
                if (serverLocation != null) {
                    // The child node is looked up by the preferred server value's string form.
                    INode ifs = (INode) serverLocation.getChildNode(preferedIFS);
                    if (ifs != null) {
                        IProperty ifsURLProperty =
                                ifs.getProperty(PropertyConstants.PROP_FILE_SERVER_INTERNAL_LOCATOR);
                        if (ifsURLProperty != null) {
                            ifsURL = (String) ifsURLProperty.getValue();
                        }
                    }
                }
            }
            // create a result object!
            PlmData resultData = response.getData();
            PlmObject object = PlmFactory.createObject("userdata");
            // set access points on result object!
            object.setAttributeValue("fs-url", ifsURL);
            object.setAttributeValue("language", language);
            object.setAttributeValue("timezone", timezone);
            object.setAttributeValue("proxy-timezone-id", localTZID);
            // add to result list!
            resultData.addObject(object);
            return response;
        } catch (APIException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, null, null, null, e);
            return response;
        } catch (PlmException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, null, null, null, e);
            return response;
        }
    }

    /**
     * Adds a 'serverdata' object holding the server version to the response.
     *
     * @param ctx the current Plm context
     * @param session the current SDK session
     * @param response the response to add the object to
     * @return the given response
     */
    private PlmResponse getServerData(
            PlmContext ctx, IAgileSession session, PlmInternalResponse response) {
        try {
            // Only PlmException is caught here; the session argument is not used.
            PlmObject object = PlmFactory.createObject("serverdata");
            // set server version information
            object.setAttributeValue("server-version", getServerVersion(ctx));
            // add this object to response
            PlmData resultData = response.getData();
            resultData.addObject(object);
            return response;
        } catch (PlmException e) {
            PlmSdkStatusHelper.addErrorStatus(getLogger(), response, null, null, null, null, null, e);
            return response;
        }
    }
}
