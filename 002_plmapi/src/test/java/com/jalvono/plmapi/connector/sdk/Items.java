package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.api.AgileSessionFactory;
import com.jalvono.api.CommonConstants;
import com.jalvono.api.IAgileSession;
import com.jalvono.api.IDataObject;
import com.jalvono.api.IFileFolder;
import com.jalvono.api.IRow;
import com.jalvono.api.ItemConstants;
import com.jalvono.plmapi.api.PlmFactory;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.plmapi.api.PlmRequest;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.PlmSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/** Requests on items (parts, documents) and their relations through a session, and the items as stored. */
final class Items
{
    static PlmSession sSession;

    /** @param attributes "name=value;name=value" */
    static <T extends com.jalvono.plmapi.api.PlmChild> T set(T child, String attributes) throws Exception
    {
        for (String nv : attributes.split(";")) {
            if (nv.length() > 0) {
                child.setAttributeValue(nv.split("=")[0], nv.split("=", 2)[1]);
            }
        }
        return child;
    }

    static PlmObject object(String entity, String attributes) throws Exception
    {
        return set(PlmFactory.createObject(entity), attributes);
    }

    static PlmObject item(String entity, String number) throws Exception
    {
        return object(entity, "number=" + number);
    }

    /** A relation of the entity "parent-child-relation" from parent to child, child-number set. */
    static PlmRelation relate(PlmObject parent, PlmObject child, String attributes) throws Exception
    {
        String entity = parent.getEntity().getName() + "-" + child.getEntity().getName() + "-relation";
        PlmRelation relation = parent.createRelation(entity, child);
        if (null != child.getAttributeValue("number")) {
            relation.setAttributeValue("child-number", child.getAttributeValue("number"));
        }
        return set(relation, attributes);
    }

    /** Runs the operation on the objects with header parameters "name=value;..." */
    static PlmResponse run(String operation, String params, PlmObject... objects) throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        for (PlmObject object : objects) {
            request.getData().addObject(object);
        }
        for (String nv : params.split(";")) {
            if (nv.length() > 0) {
                request.getHeader().setParameter(nv.split("=")[0], nv.split("=", 2)[1]);
            }
        }
        return sSession.execute(operation, request);
    }

    /** Runs the operation, which must succeed, and returns the objects of its answer. */
    static List<PlmObject> ok(String operation, String params, PlmObject... objects) throws Exception
    {
        PlmResponse response = run(operation, params, objects);
        assertTrue(response.getStatus().toString(), response.getStatus().isSuccess());
        return objects(response);
    }

    static List<PlmObject> objects(PlmResponse response)
    {
        List<PlmObject> result = new ArrayList<PlmObject>();
        for (Iterator it = response.getData().getObjects().iterator(); it.hasNext();) {
            result.add((PlmObject) it.next());
        }
        return result;
    }

    /** @return the relations of the object as {child number=quantity} */
    static String relations(PlmObject object) throws Exception
    {
        TreeMap<String, String> result = new TreeMap<String, String>();
        for (Iterator it = object.getRelations().iterator(); it.hasNext();) {
            PlmRelation relation = (PlmRelation) it.next();
            String child = relation.getChild().getAttributeValue("number");
            result.put(null != child ? child : relation.getAttributeValue("child-number"), relation.getAttributeValue("quantity"));
        }
        return result.toString();
    }

    /** Creates items of the entity with the given description; returns their numbers. */
    static String[] make(String entity, int count, String description) throws Exception
    {
        PlmObject[] objects = new PlmObject[count];
        for (int i = 0; i < count; i++) {
            objects[i] = item(entity, Sessions.number(entity.substring(0, 1)));
            objects[i].setAttributeValue("description", description);
        }
        ok(entity + ".create", "", objects);
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = objects[i].getAttributeValue("number");
        }
        return numbers;
    }

    static int sFileId = 7000;

    /** A document of the number with document-file relations to new file ids of the names. */
    static PlmObject files(String number, String... names) throws Exception
    {
        PlmObject document = item("document", number);
        for (String name : names) {
            set(document.createRelation("document-file-relation", PlmFactory.createObject("file")),
                    "file-id=" + sFileId++ + ";file-name=" + name + ";file-size=10");
        }
        return document;
    }

    /** @return the stored attachments as {file name=file id}, with out {file name=folder checked out} */
    static String attachments(String number, boolean out) throws Exception
    {
        TreeMap<Object, Object> result = new TreeMap<Object, Object>();
        for (Iterator it = stored(number).getTable(ItemConstants.TABLE_ATTACHMENTS).iterator(); it.hasNext();) {
            IRow row = (IRow) it.next();
            result.put(row.getValue(ItemConstants.ATT_ATTACHMENTS_FILE_NAME), out
                    ? ((IFileFolder) row.getReferent()).isCheckedOut() : row.getValue(CommonConstants.ATT_ATTACHMENTS_CONTENT));
        }
        return result.toString();
    }

    static IAgileSession plm() throws Exception
    {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    /** @return the part or document as stored in PLM, or null */
    static IDataObject stored(String number) throws Exception
    {
        return (IDataObject) plm().getObject(ItemConstants.CLASS_ITEM_BASE_CLASS, number);
    }

    /** @return the BOM of the stored item as {child number=quantity} */
    static String bom(String number) throws Exception
    {
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        for (Iterator it = stored(number).getTable(ItemConstants.TABLE_BOM).iterator(); it.hasNext();) {
            IRow row = (IRow) it.next();
            result.put((String) row.getValue(ItemConstants.ATT_BOM_ITEM_NUMBER), row.getValue(100403));
        }
        return result.toString();
    }
}
