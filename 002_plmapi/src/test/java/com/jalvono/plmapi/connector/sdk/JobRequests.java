package com.jalvono.plmapi.connector.sdk;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Requests of any operation through a session, and objects made in the PLM store. */
final class JobRequests
{
    /** @return an object of the entity with the attributes "name=value;..." */
    static PlmObject object(String entity, String attributes) throws Exception
    {
        PlmObject object = PlmFactory.createObject(entity);
        for (String nv : attributes.split(";")) {
            if (nv.length() > 0) {
                object.setAttributeValue(nv.split("=")[0], nv.split("=", 2)[1]);
            }
        }
        return object;
    }

    /**
     * Runs the operation on the objects with the header parameters "name=value" (values "a,b" give
     * several) and fails unless the response is successful.
     */
    static PlmResponse run(PlmSession session, String operation, String[] header, PlmObject... objects) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (String nv : header) {
            request.getHeader().setParameter(nv.split("=")[0], nv.split("=", 2)[1].split(","));
        }
        for (PlmObject object : objects) {
            request.getData().addObject(object);
        }
        PlmResponse response = session.execute(operation, request);
        if (!response.getStatus().isSuccess()) {
            throw new AssertionError(response.getStatus().toString());
        }
        return response;
    }

    static List<PlmObject> objects(PlmResponse response)
    {
        return new ArrayList<PlmObject>(response.getData().getObjects());
    }

    /** The PLM store, as the default user. */
    static IAgileSession plm() throws Exception
    {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    /** @return the number of a new object of the subclass with the values (attribute id, value, ...) */
    static String store(Integer subclass, Object... values) throws Exception
    {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        return ((IDataObject) plm().createObject(subclass, map)).getName();
    }
}
