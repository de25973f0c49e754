package com.jalvono.plmapi.connector.sdk;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.IDataObject;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.HashMap;
import java.util.Map;

/** Sessions over the in-process connection (protocol DEBUG) to the SDK connector, and the PLM store. */
final class Sessions
{
    static Map<String, String> params(String systemid, String user, String password)
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("protocol", "DEBUG");
        m.put("systemid", systemid);
        m.put("userid", user);
        m.put("password", password);
        m.put("URL", "http://localhost/plm");
        m.put("application", "http://localhost/plm/api");
        return m;
    }

    static PlmSession open() throws Exception
    {
        PlmSession session = PlmFactory.getSession();
        session.open(params("agile.plmapi.sdk", "admin", "admin"));
        return session;
    }

    /** @return the message with which opening a session as admin with the password fails, or null */
    static String failure(String password)
    {
        try {
            PlmFactory.getSession().open(params("agile.plmapi.sdk", "admin", password));
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /** Runs part.action on parts with the given attributes ("number=..;description=.."), successfully. */
    static PlmResponse parts(PlmSession session, String action, String... parts) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (String part : parts) {
            PlmObject object = PlmFactory.createObject("part");
            for (String nv : part.split(";")) {
                if (nv.length() > 0) {
                    object.setAttributeValue(nv.split("=")[0], nv.split("=", 2)[1]);
                }
            }
            request.getData().addObject(object);
        }
        PlmResponse response = session.execute("part." + action, request);
        if (!response.getStatus().isSuccess()) {
            throw new AssertionError(response.getStatus().toString());
        }
        return response;
    }

    /** @return the part as stored in PLM, or null */
    static IDataObject stored(String number) throws Exception
    {
        return (IDataObject) AgileSessionFactory.getInstance(null).createSession(null)
                .getObject(ItemConstants.CLASS_PART, number);
    }

    static Object description(String number) throws Exception
    {
        return stored(number).getValue(ItemConstants.ATT_TITLE_BLOCK_DESCRIPTION);
    }

    /** A number no other test uses. */
    static String number(String prefix)
    {
        return prefix + "-" + System.nanoTime();
    }
}
