/*
 * Stands in for the PLM server SDK (com.jalvono.api): the data objects of the in-memory server.
 */
package com.jalvono.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object of a class: page values by attribute id (the page tables show them as their one row), stored tables
 * of rows, and, when the workflow routes its class, a status. Each kind lists its own interface directly, as the
 * connector tells kinds apart by getClass().getInterfaces().
 */
abstract class DataObj implements IDataObject {

    final Integer mId = Server.get().nextId();
    final Server.AgileClass mClass;
    /** Page values by attribute id. */
    final Map<Object, Object> mValues = new ConcurrentHashMap<>();
    /** Stored tables by id. */
    final Map<Integer, List<Row>> mRows = new ConcurrentHashMap<>();
    /** The session that last handed the object out: its user acts on the object. */
    Session mSession;
    Named mWorkflow;
    Named mStatus;
    private final Map<Named, IDataObject[]> mApprovers = new ConcurrentHashMap<>();
    private final Map<Named, IDataObject[]> mObservers = new ConcurrentHashMap<>();

    DataObj(Server.AgileClass cls) {
        mClass = cls;
    }

    Server.Kind kind() {
        return mClass.kind();
    }

    /** The acting user. */
    User user() {
        return mSession != null ? mSession.mUser : Server.get().mDefaultUser;
    }

    /** Sets up a new object: a routed one enters the workflow at its first status. */
    void init() {
        if (Server.get().mRouted.contains(mClass.base().mId)) {
            mWorkflow = Server.get().mWorkflow;
            mStatus = Server.get().mStatuses.get(0);
        }
    }

    /** Called when the object has been deleted. */
    void deleted() {
    }

    public String getName() {
        return String.valueOf(mValues.get(kind().mNumber));
    }

    public Object getObjectId() {
        return mId;
    }

    public IAgileClass getAgileClass() {
        return mClass;
    }

    public IAgileSession getSession() {
        return mSession;
    }

    /** The page attribute with that id or name, or null. */
    private Server.Attr pageAttr(Object key) {
        Server.Attr attr = Server.get().attr(key, kind());
        return attr != null && kind().mPages.contains(attr.mTable) ? attr : null;
    }

    List<Server.Attr> pageAttrs() {
        List<Server.Attr> attrs = new ArrayList<>();
        for (Integer page : kind().mPages) {
            attrs.addAll(Server.get().attrs(page));
        }
        return attrs;
    }

    public ICell getCell(Object attrId) {
        Server.Attr attr = pageAttr(attrId);
        return attr == null ? null : new Row.Cell(attr, mValues);
    }

    public ICell[] getCells() {
        List<ICell> cells = new ArrayList<>();
        for (Server.Attr attr : pageAttrs()) {
            cells.add(new Row.Cell(attr, mValues));
        }
        return cells.toArray(new ICell[0]);
    }

    public Object getValue(Object attrId) {
        Server.Attr attr = pageAttr(attrId);
        return attr == null ? null : mValues.get(attr.mId);
    }

    /** The values of an attribute: the page value, or the values in the rows of its table. */
    List<Object> valuesOf(Server.Attr attr) {
        List<Object> values = new ArrayList<>();
        if (kind().mPages.contains(attr.mTable)) {
            values.add(mValues.get(attr.mId));
        } else if (kind().mTables.contains(attr.mTable)) {
            for (Row row : rows(attr.mTable)) {
                values.add(row.getValues().get(attr.mId));
            }
        }
        return values;
    }

    public void setValue(Object attrId, Object value) throws APIException {
        setValues(Collections.singletonMap(attrId, value));
    }

    /** Sets page values; the number must stay unique in the class family. */
    public void setValues(Map values) throws APIException {
        Map<Integer, Object> checked = new HashMap<>();
        for (Object item : values.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            Server.Attr attr = pageAttr(entry.getKey());
            if (attr == null || attr.mReadOnly) {
                throw new APIException("Attribute " + entry.getKey() + " cannot be set on " + this);
            }
            Object value = attr.normalize(entry.getValue());
            DataObj other = attr.mId.equals(kind().mNumber) && value != null ? Server.get().find(mClass, value.toString()) : null;
            if (attr.mId.equals(kind().mNumber) && (value == null || "".equals(value) || other != null && other != this)) {
                throw new APIException("The number '" + value + "' is empty or already used in " + mClass.base());
            }
            checked.put(attr.mId, value);
        }
        for (Map.Entry<Integer, Object> entry : checked.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /** Stores a page value; null removes it. */
    void put(Integer attrId, Object value) {
        if (value == null) {
            mValues.remove(attrId);
        } else {
            mValues.put(attrId, value);
        }
    }

    public ITable getTable(Object tableId) {
        if (!kind().mTables.contains(tableId)) {
            return null;
        }
        Integer id = (Integer) tableId;
        if (kind().mPages.contains(id)) {
            return new Table(this, id, Collections.singletonList(new Row(this, id, Server.get().attrs(id), mValues, this, mId)),
                    true);
        }
        return new Table(this, id, rows(id), readOnly(id));
    }

    /** The rows of a table: stored ones, or for some tables made from other objects. */
    List<Row> rows(Integer table) {
        return mRows.computeIfAbsent(table, id -> new CopyOnWriteArrayList<>());
    }

    /** Whether a table only shows what the server writes or derives. */
    boolean readOnly(Integer table) {
        return false;
    }

    /** Adds a row made from a Map of attribute values, or a row that refers to an object (references). */
    IRow createRow(Integer table, Object data) throws APIException {
        Row row;
        if (data instanceof DataObj) {
            row = logRow(table, (DataObj) data, ((DataObj) data).getName());
        } else if (data instanceof Map) {
            row = newRow(table, (Map<?, ?>) data);
        } else {
            throw new APIException("A row is made from a Map or an object, not from " + data);
        }
        rows(table).add(row);
        return row;
    }

    /** A new row from attribute values; kinds add what their tables need. */
    Row newRow(Integer table, Map<?, ?> data) throws APIException {
        return row(table, data, null, null);
    }

    boolean removeRow(Integer table, Row row) {
        boolean removed = rows(table).remove(row);
        if (removed) {
            removed(table, row);
        }
        return removed;
    }

    /** Called when a row has been removed. */
    void removed(Integer table, Row row) {
    }

    /** A row from attribute values, with a new id unless given. */
    Row row(Integer table, Map<?, ?> data, DataObj referent, Object id) throws APIException {
        List<Server.Attr> attrs = Server.get().attrs(table);
        Map<Object, Object> values = new HashMap<>();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            Server.Attr attr = Server.get().attr(entry.getKey(), kind());
            if (attr == null || !attrs.contains(attr)) {
                throw new APIException("Attribute " + entry.getKey() + " is not in table " + table + " of " + this);
            }
            if (entry.getValue() != null) {
                values.put(attr.mId, attr.normalize(entry.getValue()));
            }
        }
        return new Row(this, table, attrs, values, referent, id != null ? id : Server.get().nextId());
    }

    /** A row the server writes itself: the values fill the table's attributes in id order. */
    Row logRow(Integer table, DataObj referent, Object... values) {
        List<Server.Attr> attrs = Server.get().attrs(table);
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < values.length && i < attrs.size(); i++) {
            if (values[i] != null) {
                map.put(attrs.get(i).mId, values[i]);
            }
        }
        return new Row(this, table, attrs, map, referent, Server.get().nextId());
    }

    /** Records an action in the history. */
    void log(String action, String details) {
        rows(ChangeConstants.TABLE_HISTORY).add(logRow(ChangeConstants.TABLE_HISTORY, user(), action, user().getName(),
                new Date(), details));
    }

    /** A new attachment: a new file folder (of the row's or the default folder subclass) holding the file. */
    Row attach(Map<?, ?> data) throws APIException {
        Object folderClass = data.get(CommonConstants.ATT_ATTACHMENTS_FOLDERCLASS);
        Server.AgileClass cls = Server.get().agileClass(folderClass != null ? folderClass
                : Integer.valueOf(Server.get().get("attachment.folder.class")));
        if (cls == null || !"filefolder".equals(cls.kind().mName)) {
            throw new APIException("No file folder subclass " + folderClass);
        }
        FileFolder folder = (FileFolder) Server.get().create(mSession, cls, Collections.emptyMap());
        Object fileId = data.get(CommonConstants.ATT_ATTACHMENTS_CONTENT);
        Map<Object, Object> file = new HashMap<>();
        file.put(FileFolderConstants.ATT_FILES_CONTENT, fileId);
        file.put(FileFolderConstants.ATT_FILES_FILE_NAME, data.get(CommonConstants.ATT_ATTACHMENTS_FILE_NAME));
        file.put(FileFolderConstants.ATT_FILES_FILE_SIZE, data.get(CommonConstants.ATT_ATTACHMENTS_FILE_SIZE));
        folder.createRow(FileFolderConstants.TABLE_FILES, file);
        Row row = row(ItemConstants.TABLE_ATTACHMENTS, data, folder, fileId);
        row.mValues.put(CommonConstants.ATT_ATTACHMENTS_FOLDER_VERSION, folder.getCurrentVersion());
        return row;
    }

    public void delete() {
        Server.get().delete(this);
    }

    public void send(IUser[] users, String comment) {
        log("Send", "To " + Arrays.toString(users) + ": " + comment);
    }

    // Routing: the IRoutable methods of changes and file folders.

    public IStatus getStatus() {
        return mStatus;
    }

    public IDataObject[] getApproversEx(IStatus status) {
        return mApprovers.getOrDefault(status, Server.get().mApprovers.getOrDefault(status, new IDataObject[0]));
    }

    public IDataObject[] getObserversEx(IStatus status) {
        return mObservers.getOrDefault(status, Server.get().mObservers.getOrDefault(status, new IDataObject[0]));
    }

    /** Sets the status with the approvers and observers it gets on this object. */
    void status(Named status, IDataObject[] approvers, IDataObject[] observers) {
        mStatus = status;
        if (approvers != null) {
            mApprovers.put(status, approvers);
        }
        if (observers != null) {
            mObservers.put(status, observers);
        }
    }

    public void approve(String password, String comment, Collection notifyList) throws APIException {
        signOff("Approved", password, comment);
    }

    public void reject(String password, String comment, Collection notifyList) throws APIException {
        signOff("Rejected", password, comment);
    }

    public void comment(boolean notifyOriginator, boolean notifyChangeCoordinator, boolean notifyCcb, String comment,
            Collection notifyList) {
        log("Comment", comment);
    }

    /** Records the acting user's sign-off; the password must be the user's, who must approve the current status. */
    private void signOff(String action, String password, String comment) throws APIException {
        User user = user();
        if (!user.mPassword.equals(password)) {
            throw new APIException("Wrong password for user " + user);
        }
        if (mStatus == null || !assigned(getApproversEx(mStatus), user)) {
            throw new APIException("User " + user + " is no approver of " + this + " at status " + mStatus);
        }
        rows(ChangeConstants.TABLE_WORKFLOW).add(logRow(ChangeConstants.TABLE_WORKFLOW, user, mStatus.mName, user.getName(),
                action, new Date(), comment));
        log(action, comment);
    }

    /** Whether the user is one of the users or a member of one of the groups. */
    private static boolean assigned(IDataObject[] principals, User user) {
        for (IDataObject principal : principals) {
            if (principal == user) {
                return true;
            }
            for (Row row : principal instanceof Group ? ((Group) principal).rows(UserGroupConstants.TABLE_USERS)
                    : Collections.<Row>emptyList()) {
                if (row.mReferent == user) {
                    return true;
                }
            }
        }
        return false;
    }

    public String toString() {
        return getName();
    }

    /** A revision of an item: introductory (no change), or pending or released with its change. */
    private static final class Rev {
        final Change mChange;
        final String mLetter;

        Rev(Change change, String letter) {
            mChange = change;
            mLetter = letter;
        }

        boolean released() {
            return mChange == null || mChange.mReleased;
        }

        /** "" introductory, "B" released, "(B)" pending. */
        String label() {
            return mChange == null ? "" : mChange.mReleased ? mLetter : "(" + mLetter + ")";
        }
    }

    /** A part or document. */
    static final class Item extends DataObj implements IItem {
        /** Oldest first: the introductory revision, then one per change that affected the item. */
        private final List<Rev> mRevs = new CopyOnWriteArrayList<>();
        private Rev mRev;
        private IManufacturingSite mSite = ManufacturingSiteConstants.COMMON_SITE;

        Item(Server.AgileClass cls) {
            super(cls);
        }

        void init() {
            super.init();
            mRevs.add(new Rev(null, ""));
            revision(mRevs.get(0));
        }

        private void revision(Rev rev) {
            mRev = rev;
            put(ItemConstants.ATT_TITLE_BLOCK_REV, rev.label());
        }

        public IChange getChange() {
            return mRev.mChange;
        }

        public String getRevision() {
            return mRev.label();
        }

        /** By label, pending label, letter or change number; "Introductory"; null or "" the latest released. */
        public void setRevision(Object revision) throws APIException {
            String text = revision == null ? "" : revision.toString().trim();
            Rev found = text.isEmpty() ? latestReleased() : null;
            for (Rev rev : text.isEmpty() ? Collections.<Rev>emptyList() : mRevs) {
                if (rev.mChange == null ? "Introductory".equalsIgnoreCase(text)
                        : text.equals(rev.label()) || text.equals(rev.mLetter) || text.equals(rev.mChange.getName())) {
                    found = rev;
                }
            }
            if (found == null) {
                throw new APIException("No revision '" + text + "' of " + this);
            }
            revision(found);
        }

        /** Change (null for the introductory revision) to label, newest first. */
        public Map getRevisions() {
            Map<IChange, String> revisions = new LinkedHashMap<>();
            for (int i = mRevs.size() - 1; i >= 0; i--) {
                Rev rev = mRevs.get(i);
                revisions.put(rev.mChange, rev.mChange == null ? "Introductory" : rev.label());
            }
            return revisions;
        }

        /** Adds the pending revision of a change: the letter after the highest one so far. */
        void addRevision(Change change) {
            char letter = 'A';
            for (Rev rev : mRevs) {
                if (rev.mChange != null && rev.mLetter.charAt(0) >= letter) {
                    letter = (char) (rev.mLetter.charAt(0) + 1);
                }
            }
            mRevs.add(new Rev(change, String.valueOf(letter)));
        }

        /** The newest released (or the introductory) revision. */
        private Rev latestReleased() {
            Rev latest = null;
            for (Rev rev : mRevs) {
                latest = rev.released() ? rev : latest;
            }
            return latest;
        }

        /** Drops the pending revision of a change. */
        void removeRevision(Change change) {
            mRevs.removeIf(rev -> rev.mChange == change && !change.mReleased);
            if (!mRevs.contains(mRev)) {
                revision(latestReleased());
            }
        }

        /** Shows the released label once the current revision's change is released. */
        void released() {
            revision(mRev);
        }

        public IManufacturingSite[] getManufacturingSites() {
            return Server.get().mSites.toArray(new IManufacturingSite[0]);
        }

        public IManufacturingSite getManufacturingSite() {
            return mSite;
        }

        public void setManufacturingSite(IManufacturingSite site) throws APIException {
            if (site != ManufacturingSiteConstants.COMMON_SITE && site != ManufacturingSiteConstants.ALL_SITES
                    && !Server.get().mSites.contains(site)) {
                throw new APIException("No manufacturing site " + site);
            }
            mSite = site;
        }

        /** The redline BOM shows the BOM rows; where-used and pending changes come from other objects. */
        List<Row> rows(Integer table) {
            if (ItemConstants.TABLE_REDLINEBOM.equals(table)) {
                return super.rows(ItemConstants.TABLE_BOM);
            }
            List<Row> rows = new ArrayList<>();
            if (ItemConstants.TABLE_WHEREUSED.equals(table)) {
                for (DataObj parent : Server.get().mObjects) {
                    for (Row row : parent instanceof Item ? parent.rows(ItemConstants.TABLE_BOM) : Collections.<Row>emptyList()) {
                        if (row.mReferent == this) {
                            Map<Object, Object> values = new HashMap<>(row.mValues);
                            values.put(ItemConstants.ATT_BOM_ITEM_NUMBER, parent.getName());
                            values.put(ItemConstants.ATT_BOM_ITEM_REV, ((Item) parent).getRevision());
                            rows.add(new Row(null, table, row.mAttrs, values, parent, row.mId));
                        }
                    }
                }
                return rows;
            }
            if (ItemConstants.TABLE_PENDINGCHANGES.equals(table)) {
                for (Rev rev : mRevs) {
                    if (!rev.released()) {
                        rows.add(logRow(table, rev.mChange, rev.mChange.getName()));
                    }
                }
                return rows;
            }
            return super.rows(table);
        }

        boolean readOnly(Integer table) {
            return ItemConstants.TABLE_WHEREUSED.equals(table) || ItemConstants.TABLE_PENDINGCHANGES.equals(table);
        }

        /** A BOM row refers to the item of its item number; an attachment row makes a file folder. */
        Row newRow(Integer table, Map<?, ?> data) throws APIException {
            if (ItemConstants.TABLE_BOM.equals(table) || ItemConstants.TABLE_REDLINEBOM.equals(table)) {
                Object number = data.get(ItemConstants.ATT_BOM_ITEM_NUMBER);
                DataObj child = number == null ? null : Server.get().find(mClass, number.toString());
                if (!(child instanceof Item) || child == this) {
                    throw new APIException("No item '" + number + "' to put on the BOM of " + this);
                }
                Row row = row(ItemConstants.TABLE_BOM, data, child, null);
                row.mValues.putIfAbsent(ItemConstants.ATT_BOM_ITEM_REV, ((Item) child).getRevision());
                return row;
            }
            return ItemConstants.TABLE_ATTACHMENTS.equals(table) ? attach(data) : super.newRow(table, data);
        }
    }

    /** A change: its affected items get a pending revision, released when the change reaches a released status. */
    static final class Change extends DataObj implements IChange {
        boolean mReleased;

        Change(Server.AgileClass cls) {
            super(cls);
        }

        boolean readOnly(Integer table) {
            return ChangeConstants.TABLE_HISTORY.equals(table) || ChangeConstants.TABLE_WORKFLOW.equals(table);
        }

        /** An affected-items row refers to the item of its item number; an attachment row makes a file folder. */
        Row newRow(Integer table, Map<?, ?> data) throws APIException {
            if (ChangeConstants.TABLE_AFFECTEDITEMS.equals(table)) {
                Object number = data.get(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_NUMBER);
                DataObj item = number == null ? null
                        : Server.get().find(Server.get().agileClass(ItemConstants.CLASS_ITEM_BASE_CLASS), number.toString());
                if (!(item instanceof Item) || mReleased) {
                    throw new APIException("No item '" + number + "' to add to " + this + (mReleased ? ": it is released" : ""));
                }
                for (Row row : rows(table)) {
                    if (row.mReferent == item) {
                        throw new APIException(item + " is already affected by " + this);
                    }
                }
                Row row = row(table, data, item, null);
                ((Item) item).addRevision(this);
                return row;
            }
            return ItemConstants.TABLE_ATTACHMENTS.equals(table) ? attach(data) : super.newRow(table, data);
        }

        void removed(Integer table, Row row) {
            if (ChangeConstants.TABLE_AFFECTEDITEMS.equals(table)) {
                ((Item) row.mReferent).removeRevision(this);
            }
        }

        void deleted() {
            for (Row row : rows(ChangeConstants.TABLE_AFFECTEDITEMS)) {
                removed(ChangeConstants.TABLE_AFFECTEDITEMS, row);
            }
        }

        /** Moves on to a later status; passing a released status releases the change. */
        public void changeStatus(IStatus status, boolean auditRelease, String comment, boolean notifyOriginator,
                boolean notifyCcb, Collection notifyList, IDataObject[] approvers, IDataObject[] observers,
                boolean urgent) throws APIException {
            List<Named> statuses = Server.get().mStatuses;
            if (!Arrays.asList(getNextStatuses()).contains(status)) {
                throw new APIException("Status " + status + " does not follow " + mStatus + " on " + this);
            }
            for (Named passed : statuses.subList(statuses.indexOf(mStatus) + 1, statuses.indexOf(status) + 1)) {
                mReleased |= "released".equals(passed.mValue);
            }
            status((Named) status, approvers, observers);
            log("Change Status", status + (comment == null || comment.isEmpty() ? "" : ": " + comment));
            for (Row row : mReleased ? rows(ChangeConstants.TABLE_AFFECTEDITEMS) : Collections.<Row>emptyList()) {
                ((Item) row.mReferent).released();
            }
        }

        public IStatus getDefaultNextStatus() {
            IStatus[] next = getNextStatuses();
            return next.length == 0 ? null : next[0];
        }

        public IStatus[] getNextStatuses() {
            List<Named> statuses = Server.get().mStatuses;
            return mStatus == null ? new IStatus[0]
                    : statuses.subList(statuses.indexOf(mStatus) + 1, statuses.size()).toArray(new IStatus[0]);
        }

        public IWorkflow getWorkflow() {
            return mWorkflow;
        }

        public IWorkflow[] getWorkflows() {
            return Server.get().mRouted.contains(mClass.base().mId) ? new IWorkflow[] {Server.get().mWorkflow}
                    : new IWorkflow[0];
        }

        /** Another workflow starts at its first status. */
        public void setWorkflow(IWorkflow workflow) throws APIException {
            if (!Arrays.asList(getWorkflows()).contains(workflow)) {
                throw new APIException("Workflow " + workflow + " does not route " + this);
            }
            if (mWorkflow != workflow) {
                mWorkflow = (Named) workflow;
                status(Server.get().mStatuses.get(0), null, null);
            }
        }

        public boolean isFlagSet(Object flag) throws APIException {
            if (!ChangeConstants.FLAG_IS_RELEASED_CHANGE.equals(flag)) {
                throw new APIException("No flag " + flag);
            }
            return mReleased;
        }
    }

    /** A file folder: versions of its files; checking out adds a working version, checking in keeps it. */
    static final class FileFolder extends DataObj implements IFileFolder {
        /** Files of each version, oldest first. */
        private final List<List<Row>> mVersions = new CopyOnWriteArrayList<>();
        private int mCurrent;

        FileFolder(Server.AgileClass cls) {
            super(cls);
        }

        void init() {
            super.init();
            mVersions.add(new CopyOnWriteArrayList<>());
            version(0);
        }

        private void version(int index) {
            mCurrent = index;
            put(FileFolderConstants.ATT_TITLE_BLOCK_VERSION, Double.valueOf(index + 1));
        }

        /** The files of the current version; where-used comes from the attachments of other objects. */
        List<Row> rows(Integer table) {
            if (FileFolderConstants.TABLE_FILES.equals(table)) {
                return mVersions.get(mCurrent);
            }
            if (FileFolderConstants.TABLE_WHEREUSED.equals(table)) {
                List<Row> rows = new ArrayList<>();
                for (DataObj owner : Server.get().mObjects) {
                    for (Row row : owner.kind().mTables.contains(ItemConstants.TABLE_ATTACHMENTS)
                            ? owner.rows(ItemConstants.TABLE_ATTACHMENTS) : Collections.<Row>emptyList()) {
                        if (row.mReferent == this) {
                            rows.add(new Row(null, table, row.mAttrs, row.getValues(), owner, row.mId));
                        }
                    }
                }
                return rows;
            }
            return super.rows(table);
        }

        boolean readOnly(Integer table) {
            return FileFolderConstants.TABLE_WHEREUSED.equals(table);
        }

        /** A files row's id is its file id. */
        Row newRow(Integer table, Map<?, ?> data) throws APIException {
            return FileFolderConstants.TABLE_FILES.equals(table)
                    ? row(table, data, this, data.get(FileFolderConstants.ATT_FILES_CONTENT)) : super.newRow(table, data);
        }

        public void checkOutEx() throws APIException {
            if (isCheckedOut()) {
                throw new APIException(this + " is checked out by " + mValues.get(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER));
            }
            List<Row> working = new CopyOnWriteArrayList<>();
            for (Row row : mVersions.get(mVersions.size() - 1)) {
                working.add(new Row(this, row.mTable, row.mAttrs, new HashMap<>(row.mValues), this, row.mId));
            }
            mVersions.add(working);
            put(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER, user());
            put(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE, new Date());
            version(mVersions.size() - 1);
        }

        public void checkIn() throws APIException {
            endCheckOut();
            log("Check In", "Version " + mVersions.size());
        }

        public void cancelCheckout() throws APIException {
            endCheckOut();
            mVersions.remove(mVersions.size() - 1);
            version(mVersions.size() - 1);
        }

        /** Ends the acting user's check-out; the newest version becomes current. */
        private void endCheckOut() throws APIException {
            if (mValues.get(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER) != user()) {
                throw new APIException(this + " is not checked out by " + user());
            }
            put(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER, null);
            put(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE, null);
            version(mVersions.size() - 1);
        }

        public boolean isCheckedOut() {
            return mValues.containsKey(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER);
        }

        public Object getCurrentVersion() {
            return mCurrent + 1;
        }

        /** Version numbers, newest first. */
        public Object[] getVersions() {
            Object[] versions = new Object[mVersions.size()];
            for (int i = 0; i < versions.length; i++) {
                versions[i] = versions.length - i;
            }
            return versions;
        }

        public void setCurrentVersion(Object version) throws APIException {
            String text = String.valueOf(version);
            int number = text.matches("\\d+") ? Integer.parseInt(text) : 0;
            if (number < 1 || number > mVersions.size()) {
                throw new APIException("No version " + version + " of " + this);
            }
            version(number - 1);
        }
    }

    /** A user, signing in with a password, holding privileges (the codes the connector asks for) and folders. */
    static final class User extends DataObj implements IUser {
        final String mPassword;
        private final List<String> mPrivileges;
        final Map<Object, Folder> mFolders = new ConcurrentHashMap<>();

        User(Server.AgileClass cls, String password, List<String> privileges) {
            super(cls);
            mPassword = password;
            mPrivileges = privileges;
        }

        public boolean hasPrivilege(int privilege, IAgileObject object) {
            return mPrivileges.contains(String.valueOf(privilege));
        }

        public IFolder getFolder(Object folderType) throws APIException {
            if (!FolderConstants.TYPE_HOME.equals(folderType) && !FolderConstants.TYPE_RECENT_VISIT.equals(folderType)) {
                throw new APIException("No folder type " + folderType);
            }
            return mFolders.computeIfAbsent(folderType, type -> new Folder(
                    FolderConstants.TYPE_HOME.equals(type) ? "Home" : "Recently Visited", (Integer) type));
        }
    }

    /** A user group; its users table refers to the members. */
    static final class Group extends DataObj implements IUserGroup {
        Group(Server.AgileClass cls) {
            super(cls);
        }
    }
}
