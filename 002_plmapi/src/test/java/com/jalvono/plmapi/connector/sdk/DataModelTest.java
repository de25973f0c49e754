/*
 * Runs two checks with data-model validation on, each through Sessions.isolated with a property
 * string, this class and the name of a static method to run. omObjects first reads every ATTRIB_
 * constant of the om types on newly made objects and relations. It then opens a session, creates a
 * part with a document and a change, and reads the answers of the load operations back through the
 * same constants. lifecyclePhases checks the lifecycle-phase list in the metadata of parts and
 * documents. Both methods open and close their own session.
 */
package com.jalvono.plmapi.connector.sdk;

import static org.junit.Assert.*;

import com.jalvono.plmapi.api.PlmChild;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmResponse;
import com.jalvono.plmapi.api.om.PlmCADModelType;
import com.jalvono.plmapi.api.om.PlmChangeFileRelation;
import com.jalvono.plmapi.api.om.PlmChangeHistoryRelation;
import com.jalvono.plmapi.api.om.PlmChangeItemRelation;
import com.jalvono.plmapi.api.om.PlmChangeOrder;
import com.jalvono.plmapi.api.om.PlmChangeReferenceRelation;
import com.jalvono.plmapi.api.om.PlmChangeRelationshipRelation;
import com.jalvono.plmapi.api.om.PlmChangeWorkflowRelation;
import com.jalvono.plmapi.api.om.PlmContainerFileRelation;
import com.jalvono.plmapi.api.om.PlmDocumentDocumentRelation;
import com.jalvono.plmapi.api.om.PlmDocumentFileRelation;
import com.jalvono.plmapi.api.om.PlmDocumentType;
import com.jalvono.plmapi.api.om.PlmFactory;
import com.jalvono.plmapi.api.om.PlmFile;
import com.jalvono.plmapi.api.om.PlmFileContainerRelation;
import com.jalvono.plmapi.api.om.PlmFileFolder;
import com.jalvono.plmapi.api.om.PlmFolder;
import com.jalvono.plmapi.api.om.PlmItemChangeRelation;
import com.jalvono.plmapi.api.om.PlmItemHistoryRelation;
import com.jalvono.plmapi.api.om.PlmItemWhereusedRelation;
import com.jalvono.plmapi.api.om.PlmPartDocumentRelation;
import com.jalvono.plmapi.api.om.PlmPartPartRelation;
import com.jalvono.plmapi.api.om.PlmPartRevision;
import com.jalvono.plmapi.api.om.PlmSavedQuery;
import com.jalvono.plmapi.api.om.PlmUser;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Client and connector with data-model validation on (agile.plmapi.datamodel.validation): each test
 * runs in a class loader of its own, as both read the switch once.
 */
public class DataModelTest
{
    /**
     * Each call makes a new temporary directory, so each isolated run has a plmapi.home of its
     * own; the properties are separated by ";".
     */
    private static String validation() throws Exception
    {
        // a validating client keeps the server's data model in plmapi.home
        return "agile.plmapi.datamodel.validation=true;plmapi.home=" + Files.createTempDirectory("plmapi");
    }

    @Test
    public void validatingClientRunsOmObjects() throws Exception
    {
        // The method is named by a string, so renaming omObjects or lifecyclePhases breaks these
        // tests without a compile error.
        Sessions.isolated(validation(), DataModelTest.class, "omObjects");
    }

    @Test
    public void metaDataListsLifecyclePhases() throws Exception
    {
        Sessions.isolated(validation(), DataModelTest.class, "lifecyclePhases");
    }

    /** Runs the operation on the object, which must succeed with no status at all; returns the first answered object. */
    private static PlmObject ok(String operation, PlmObject object) throws Exception
    {
        // Sessions.ok runs the operation first.
        PlmResponse response = Sessions.ok(operation, "", object);
        // Stricter than Sessions.ok: any status entry at all, a warning included, fails the check,
        // and the list of entries becomes the failure message.
        assertTrue(response.getStatus().getAllStatuses().toString(), response.getStatus().getAllStatuses().isEmpty());
        return Sessions.objects(response).get(0);
    }

    /** The om types and the entities they stand for. */
    private static final Object[][] OM = { { PlmPartRevision.class, "part" }, { PlmDocumentType.class, "document" },
            { PlmCADModelType.class, "cad-model" }, { PlmChangeOrder.class, "change" }, { PlmFile.class, "file" },
            { PlmFileFolder.class, "filefolder" }, { PlmFolder.class, "folder" }, { PlmSavedQuery.class, "savedquery" },
            { PlmUser.class, "user" }, { PlmPartPartRelation.class, "part-part-relation" },
            { PlmPartDocumentRelation.class, "part-document-relation" },
            { PlmDocumentDocumentRelation.class, "document-document-relation" },
            { PlmDocumentFileRelation.class, "document-file-relation" },
            { PlmContainerFileRelation.class, "container-file-relation" },
            { PlmFileContainerRelation.class, "file-container-relation" },
            { PlmChangeItemRelation.class, "change-item-relation" }, { PlmChangeFileRelation.class, "change-file-relation" },
            { PlmChangeHistoryRelation.class, "change-history-relation" },
            { PlmChangeWorkflowRelation.class, "change-workflow-relation" },
            { PlmChangeReferenceRelation.class, "change-reference-relation" },
            { PlmChangeRelationshipRelation.class, "change-relationships-relation" },
            { PlmItemChangeRelation.class, "item-change-relation" }, { PlmItemHistoryRelation.class, "item-history-relation" },
            { PlmItemWhereusedRelation.class, "item-where-used-relation" } };

    /** Reads each ATTRIB_ name of the om type on the child: validation refuses an unknown name. */
    private static void readAll(PlmChild child, Class<?> type) throws Exception
    {
        // getFields also returns inherited public fields, so constants declared on supertypes are
        // read too. field.get(null) works only for static fields, and the cast expects String
        // values. The value read is discarded, because only the call itself matters.
        for (Field field : type.getFields()) {
            if (field.getName().startsWith("ATTRIB_")) {
                child.getAttributeValue((String) field.get(null));
            }
        }
    }

    static void omObjects() throws Exception
    {
        for (Object[] om : OM) {
            String entity = (String) om[1];
            // A relation entity needs a parent and a child, so it is made between two new parts;
            // any other entity is made on its own.
            readAll(entity.endsWith("-relation") ? PlmFactory.createObject("part").createRelation(entity,
                    PlmFactory.createObject("part")) : PlmFactory.createObject(entity), (Class<?>) om[0]);
        }
        // The session opens only after the offline reads, for the jobs that follow.
        Sessions.openSession();
        PlmPartRevision part = PlmFactory.createPartRevision("part");
        part.setNumber(Sessions.number("P"));
        part.setCategory("Fastener");
        PlmDocumentType document = PlmFactory.createDocumentType();
        document.setNumber(Sessions.number("D"));
        document.setCadName("bracket");
        // The relation links the document under the part with quantity 1, so part.create-structure
        // creates both together.
        PlmFactory.createPartDocumentRelation(part, document).setQuantity("1");
        ok("part.create-structure", part);
        PlmChangeOrder change = PlmFactory.createChangeOrder();
        change.setNumber(Sessions.number("ECO"));
        // The change-item relation links the change to the part and uses the part number as its
        // item number.
        PlmFactory.createItemChangeOrderRelation("change-item-relation", change, part, part.getNumber());
        ok("change.create", change);
        // Each answer is read through the names of its own om type, so validation checks the names
        // on data that came back from the server.
        readAll(ok("part.get-structure", part), PlmPartRevision.class);
        readAll(ok("document.load", document), PlmDocumentType.class);
        readAll(ok("change.get-complete-structure", change), PlmChangeOrder.class);
        Sessions.closeSession();
    }

    static void lifecyclePhases() throws Exception
    {
        Sessions.openSession();
        for (String entity : new String[] { "part", "document" }) {
            PlmMetaDataEntry root = Sessions.sSession.getMetaData(PlmFactory.createObject(entity));
            // All four lifecycle phases must be listed, in the same order that ChangeJobsTest
            // expects for the change list.
            assertEquals("[Preliminary, Prototype, Production, Obsolete]", Jobs.names(root, "lists/lifecycle-phase"));
        }
        Sessions.closeSession();
    }
}
