/*
 * Round-trip tests of the message model. Each test builds requests, responses or typed objects,
 * writes them out as a file, XML text or bytes, reads them back and compares the two. The dump
 * helpers flatten objects, keys, sorted attributes and options, and nested relations into one
 * string, so both content and order must survive. One test covers the three compression formats,
 * and the last checks that a follow-up request's header stays apart from its source.
 */
package com.jalvono.plmapi.api.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jalvono.plmapi.api.*;
import com.jalvono.plmapi.api.impl.*;
import com.jalvono.plmapi.api.om.impl.PlmObjectMapHelper;
import com.jalvono.share.xml.XmlDocument;

import java.io.File;
import java.util.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Requests, responses and typed objects written out and read back; message compression. */
public class PlmMessageTest
{
    /**
     * Mixes XML markup characters, both quote kinds and non-ASCII letters, so any wrong escaping
     * or encoding on read-back changes the text.
     */
    private static final String ODD = "a<b>&\"c' äö€";

    /**
     * JUnit gives each test a fresh folder and removes the files written into it afterwards.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void requestReadBackFromFileAndXml() throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        request.getHeader().setOperationName("part.create");
        request.getHeader().setParameter("recurse", "true");
        request.getHeader().setParameter("comment", ODD);
        PlmObject part = PlmFactory.createObject("part");
        part.setKey("k1");
        part.setAttributeValue("description", ODD);
        part.setOptionValue("mode", "fast");
        PlmObject doc = PlmFactory.createObject("document");
        doc.setAttributeValue("number", "D-1");
        // The relation carries its own attribute and option, and the document gets a further
        // relation, so the dump compares two levels of nesting.
        PlmRelation relation = part.createRelation("part-document-relation", doc);
        relation.setAttributeValue("quantity", "2");
        relation.setOptionValue("download-file", "false");
        doc.createRelation("document-file-relation", PlmFactory.createObject("file")).setAttributeValue("file-name", "a");
        request.getData().addObject(part);
        request.getData().addObject(PlmFactory.createObject("change"));

        File file = mTmp.newFile();
        request.write(file.getPath());
        // The same request is read back two ways, from the written file's URL and from marshalled
        // XML text, and each copy must equal the original.
        for (PlmRequest back : new PlmRequest[] {PlmFactory.createRequest(file.toURI().toURL()),
            PlmRequestHelper.unmarshal(new XmlDocument(PlmRequestHelper.marshal(request).toString()))})
        {
            assertEquals(request.getRequestId(), back.getRequestId());
            assertEquals(request.getHeader(), back.getHeader());
            assertEquals(dump(request.getData()), dump(back.getData()));
        }
    }

    @Test
    public void responseStatusOfEachKindReadBack() throws Exception
    {
        PlmResponse response = PlmImplHelper.createResponse(PlmFactory.createRequest());
        // The helpers take message, context, type and line in that order, so the error added as
        // ("error", "c2", "T2", "12") reads back as error/T2/c2/12.
        PlmStatusHelper.addFatalStatus(null, response, null, ODD, "c0", "T0", "10", null);
        PlmStatusHelper.addErrorStatus(null, response, null, "error", "c2", "T2", "12", null);
        PlmStatusHelper.addWarnStatus(null, response, null, "warn", "c1", "T1", "11", null);
        PlmStatusHelper.addNoteStatus(null, response, null, "note", "c3", "T3", "13", null);

        File file = mTmp.newFile();
        response.write(file.getPath());
        // The start time is taken from the original before the round trip, so each copy must carry
        // the same start timestamp.
        String start = time(response.getStatus());
        for (PlmResponse back : new PlmResponse[] {PlmImplHelper.createResponse(file.toURI().toURL()),
            PlmResponseHelper.convertToPlmResponse(PlmResponseHelper.convertToBytes(response, null), null)})
        {
            PlmStatus status = back.getStatus();
            String events = "";
            // Checks the first event of each list, from fatals to notes, by message, type, context
            // and line.
            for (List<?> list : List.of(status.getFatals(), status.getErrors(), status.getWarnings(), status.getNotes()))
            {
                PlmStatusEvent e = (PlmStatusEvent) list.get(0);
                events += e.getMessage() + "/" + e.getType() + "/" + e.getContext() + "/" + e.getLineNumber() + " ";
            }
            assertEquals(ODD + "/T0/c0/10 error/T2/c2/12 warn/T1/c1/11 note/T3/c3/13 ", events);
            assertEquals(4, status.getAllStatuses().size());
            // The overall status must also keep its type S and code 0 next to the original start
            // time.
            assertEquals("S/0/" + start, status.getType() + "/" + status.getCode() + status.getMessage() + "/" + time(status));
        }
    }

    @Test
    public void compressionRoundTrips() throws Exception
    {
        String text = ODD + "x".repeat(4000);
        String[] types = {"gzip", "zip", "zlib"};
        // Expected first byte per format in types: 0x1f begins a gzip stream, 'P' a zip entry
        // header, and 0x78 the usual zlib header.
        byte[] magic = {0x1f, 'P', 0x78};
        for (int i = 0; i < 3; i++)
        {
            byte[] packed = CompressionHelper.compress(text.getBytes("UTF-8"), types[i], CompressionHelper.LEVEL_BEST, CompressionHelper.STRATEGY_DEFAULT);
            assertEquals(magic[i], packed[0]);
            // At best level the 4000 repeated characters must pack below 200 bytes.
            assertEquals(true, packed.length < 200);
            assertEquals(text, new String(CompressionHelper.decompress(packed, types[i]), "UTF-8"));
            // The text must survive both the raw byte route and the Base64 string route, the
            // latter at default level.
            assertEquals(text, CompressionHelper.getUnCompressedStrFromBase64EncodedStr(CompressionHelper
                .getCompressedBase64EncodedStr(text, "UTF-8", types[i], CompressionHelper.LEVEL_DEFAULT, CompressionHelper.STRATEGY_DEFAULT), "UTF-8", types[i]));
        }
    }

    @Test
    public void typedObjectsReadBack() throws Exception
    {
        // Builds a part holding a document relation, which in turn holds a sub-document relation,
        // plus a part relation; then a change order whose affected item is that part.
        PlmDocumentType doc = PlmFactory.createDocumentType();
        doc.setNumber("D-1");
        doc.setCadName("x.prt");
        doc.setRevision("B");
        PlmDocumentType sub = PlmFactory.createDocumentType("document");
        sub.setNumber("D-2");
        doc.createDocumentRelation(sub).setQuantity("3");
        PlmPartRevision part = PlmFactory.createPartRevision("part");
        part.setNumber("P-1");
        part.setRevision("A");
        part.createDocumentRelation(doc).setQuantity("2");
        part.createPartRelation(PlmFactory.createPartRevision("part")).setQuantity("4");
        PlmChangeOrder change = PlmFactory.createChangeOrder();
        change.setNumber("C-1");
        change.setChangeType("ECO");
        change.addAffectedItem(PlmFactory.createItemChangeOrderRelation("change-item-relation", change, part, "P-1"));
        PlmRequest request = PlmFactory.createRequest();
        request.getData().addObject(part);
        request.getData().addObject(change);

        PlmData data = PlmRequestHelper.unmarshal(new XmlDocument(PlmRequestHelper.marshal(request).toString())).getData();
        assertEquals(dump(request.getData()), dump(data));
        Iterator<?> objects = data.getObjects().iterator();
        // getConcreteObject turns each read-back generic object into its typed form, which the
        // casts below need.
        PlmPartRevision partBack = (PlmPartRevision) PlmObjectMapHelper.getConcreteObject((PlmObject) objects.next());
        Object[] rels = partBack.getRelations().toArray();
        // Relations come back in creation order: the document relation first, then the part
        // relation.
        PlmPartDocumentRelation docRel = (PlmPartDocumentRelation) rels[0];
        PlmDocumentType docBack = (PlmDocumentType) PlmObjectMapHelper.getConcreteObject(docRel.getChild());
        PlmChangeOrder changeBack = (PlmChangeOrder) PlmObjectMapHelper.getConcreteObject((PlmObject) objects.next());
        PlmChangeItemRelation item = (PlmChangeItemRelation) changeBack.getRelations().iterator().next();
        // Expected trace: P-1 rev A, document quantity 2, D-1 x.prt rev B, sub-document quantity
        // 3, part quantity 4, C-1 ECO, affected item P-1 with child P-1, and 2 relations on the
        // part.
        assertEquals("P-1 A 2 D-1 x.prt B 3 4 C-1 ECO P-1 P-1 2", partBack.getNumber() + " " + partBack.getRevision()
            + " " + docRel.getQuantity() + " " + docBack.getNumber() + " " + docBack.getCadName() + " " + docBack.getRevision()
            + " " + ((PlmDocumentDocumentRelation) docBack.getRelations().iterator().next()).getQuantity()
            + " " + ((PlmPartPartRelation) rels[1]).getQuantity() + " " + changeBack.getNumber() + " "
            + changeBack.getChangeType() + " " + item.getAffectedItemNumber() + " "
            + item.getChild().getAttributeValue("number") + " " + rels.length);
    }

    private static String time(PlmStatus status)
    {
        // XML format is switched on before formatting so the original and each copy print the
        // timestamp the same way.
        status.getStartTimeStamp().setXMLFormat(true);
        return status.getStartTimeStamp().formatLocalDateTime();
    }

    /** The content of the objects, their relations and the related objects. */
    private static String dump(PlmData data) throws PlmException
    {
        String result = "";
        for (Object object : data.getObjects())
        {
            result += dump((PlmObject) object);
        }
        return result;
    }

    private static String dump(PlmObject object) throws PlmException
    {
        // Prints entity:key and sorted values, then each relation as entity, values and ->,
        // followed by the child's dump, recursing through the whole tree.
        String result = object.getEntity().getName() + ":" + Objects.toString(object.getKey(), "") + values(object) + "(";
        for (Object rel : object.getRelations())
        {
            result += ((PlmRelation) rel).getEntity().getName() + values((PlmRelation) rel) + "->" + dump(((PlmRelation) rel).getChild());
        }
        return result + ")";
    }

    private static Map<String, String> values(PlmChild child) throws PlmException
    {
        // TreeMap sorting makes attribute and option order irrelevant; the a: and o: prefixes keep
        // an attribute and an option of the same name apart.
        Map<String, String> values = new TreeMap<String, String>();
        for (Object name : child.getAttributes().keySet())
        {
            values.put("a:" + name, child.getAttributeValue((String) name));
        }
        for (Object name : child.getOptions().keySet())
        {
            values.put("o:" + name, child.getOptionValue((String) name));
        }
        return values;
    }

    @Test
    public void partsReferencingEachOtherReadBack() throws Exception
    {
        PlmObject p1 = PlmFactory.createObject("part");
        p1.setAttributeValue("number", "P-1");
        PlmObject p2 = PlmFactory.createObject("part");
        p2.setAttributeValue("number", "P-2");
        p1.createRelation("part-part-relation", p2);
        // The parts point at each other, so only p1 is added and p2 is reached through its
        // relation.
        p2.createRelation("part-part-relation", p1);
        PlmRequest request = PlmFactory.createRequest();
        request.getData().addObject(p1);

        PlmRequest back = PlmRequestHelper.unmarshal(new XmlDocument(PlmRequestHelper.marshal(request).toString()));
        PlmObject p1Back = (PlmObject) back.getData().getObjects().iterator().next();
        PlmObject p2Back = ((PlmRelation) p1Back.getRelations().iterator().next()).getChild();
        assertEquals("P-2", p2Back.getAttributeValue("number"));
        // The cycle must close on the very same read-back instance, not on a copy.
        assertSame(p1Back, ((PlmRelation) p2Back.getRelations().iterator().next()).getChild());
    }

    @Test
    public void relationWithoutKeysReadBackWithoutKeys() throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        PlmObject part = PlmFactory.createObject("part");
        part.createRelation("part-document-relation", PlmFactory.createObject("document"));
        request.getData().addObject(part);

        PlmRequest back = PlmRequestHelper.unmarshal(new XmlDocument(PlmRequestHelper.marshal(request).toString()));
        PlmObject partBack = (PlmObject) back.getData().getObjects().iterator().next();
        PlmRelation relation = (PlmRelation) partBack.getRelations().iterator().next();
        // Keys and source were never set, so they must stay null after reading back.
        assertNull(relation.getKeyChild());
        assertNull(relation.getKeyParent());
        assertNull(relation.getSource());
    }

    /** A request made from a response gets its own header parameters. */
    @Test
    public void followUpRequestParameterLeavesResponseAlone() throws Exception
    {
        PlmRequest request = PlmFactory.createRequest();
        request.getHeader().setParameter("search-type", "part");
        PlmResponse response = PlmImplHelper.createResponse(request);
        // The follow-up request built from the response gets its own parameter; the response and
        // the first request must keep "part".
        PlmRequest next = PlmFactory.createRequest(response, "query.query");
        next.getHeader().setParameter("search-type", "document");
        assertEquals("document", next.getHeader().getParameterValue("search-type"));
        assertEquals("part", response.getHeader().getParameterValue("search-type"));
        assertEquals("part", request.getHeader().getParameterValue("search-type"));
    }
}
