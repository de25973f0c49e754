/*
 * Stands in for the PLM server SDK (com.jalvono.api): the in-memory PLM server behind the stand-in, seeded from
 * /plm-server.properties. Every answer comes from what is stored here.
 */
package com.jalvono.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server's store, one per JVM: classes, attributes, auto-numbers, users and groups, the workflow, the file
 * servers, and the objects created since start. Every key of the data file can be overridden by a system property
 * named {@link #PREFIX} + key.
 */
final class Server {

    /** Prefix of the system properties that override keys of the data file. */
    static final String PREFIX = "agile.plmapisdk.";

    private static Server sServer;

    private final Properties mData = new Properties();
    private final AtomicInteger mIds = new AtomicInteger(1000000);
    final Map<String, Kind> mKinds = new HashMap<>();
    /** Classes by id and by name. */
    final Map<Object, AgileClass> mClasses = new HashMap<>();
    final Map<Integer, Attr> mAttrs = new TreeMap<>();
    final Map<String, DataObj.User> mUsers = new LinkedHashMap<>();
    DataObj.User mDefaultUser;
    /** The data objects: items, changes, file folders, users, groups. */
    final List<DataObj> mObjects = new CopyOnWriteArrayList<>();
    Named mWorkflow;
    final List<Named> mStatuses = new ArrayList<>();
    /** Base class ids of the objects the workflow routes. */
    final List<Integer> mRouted = new ArrayList<>();
    final Map<Named, IDataObject[]> mApprovers = new HashMap<>();
    final Map<Named, IDataObject[]> mObservers = new HashMap<>();
    final List<IManufacturingSite> mSites = new ArrayList<>();
    /** Administration nodes by id. */
    final Map<Object, Named> mNodes = new HashMap<>();

    static synchronized Server get() {
        if (sServer == null) {
            sServer = new Server();
            sServer.load();
        }
        return sServer;
    }

    /** The value of a key of the data file, or of its system property. */
    String get(String key) {
        return System.getProperty(PREFIX + key, mData.getProperty(key));
    }

    /** The comma separated fields of a key's value; missing trailing fields are "". */
    private String[] fields(String key, int count) {
        String[] parts = get(key).split(",", -1);
        String[] fields = Arrays.copyOf(parts, Math.max(count, parts.length));
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i] == null ? "" : fields[i].trim();
        }
        return fields;
    }

    /** The keys with that prefix, in numeric or alphabetic order of their rest. */
    private List<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : mData.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                keys.add(key.substring(prefix.length()));
            }
        }
        keys.sort((a, b) -> a.matches("\\d+") && b.matches("\\d+") ? Integer.valueOf(a).compareTo(Integer.valueOf(b))
                : a.compareTo(b));
        return keys;
    }

    private static List<String> list(String value) {
        List<String> list = new ArrayList<>();
        for (String item : value.split(";")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    int nextId() {
        return mIds.incrementAndGet();
    }

    private void load() {
        try (InputStream in = Server.class.getResourceAsStream("/plm-server.properties")) {
            mData.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Cannot read the PLM server data /plm-server.properties", e);
        }
        for (String name : keys("kind.")) {
            mKinds.put(name, new Kind(name, fields("kind." + name, 1)));
        }
        for (String id : keys("attr.")) {
            String[] f = fields("attr." + id, 5);
            mAttrs.put(Integer.valueOf(id), new Attr(Integer.valueOf(id), Integer.valueOf(f[0]), f[1], f[2], list(f[3]),
                    "ro".equals(f[4])));
        }
        Map<String, AutoNumber> numbers = new HashMap<>();
        for (String id : keys("autonumber.")) {
            String[] f = fields("autonumber." + id, 3);
            numbers.put(id, new AutoNumber(Integer.valueOf(id), f[0], f[1], Integer.parseInt(f[2])));
        }
        for (String id : keys("class.")) {
            String[] f = fields("class." + id, 2);
            AgileClass cls = new AgileClass(Integer.valueOf(id), f[0], mKinds.get(f[1]));
            for (int i = 2; i < f.length; i++) {
                cls.mNumbers.add(numbers.get(f[i]));
            }
            mClasses.put(cls.mId, cls);
            mClasses.put(cls.mName, cls);
        }
        for (String id : keys("class.")) {
            AgileClass cls = mClasses.get(Integer.valueOf(id));
            if (cls.mKind == null) {
                cls.mSuper = mClasses.get(Integer.valueOf(fields("class." + id, 2)[1]));
                cls.mSuper.mSubs.add(cls);
            }
        }
        Named location = new Named(NodeConstants.NODE_SERVER_LOCATION, "Server Location", null);
        mNodes.put(location.mId, location);
        for (String name : keys("fileserver.")) {
            Named server = new Named(nextId(), name, null);
            server.mChildren.put(PropertyConstants.PROP_FILE_SERVER_INTERNAL_LOCATOR,
                    new Named(PropertyConstants.PROP_FILE_SERVER_INTERNAL_LOCATOR, "Internal Locator", get("fileserver." + name)));
            location.mChildren.put(name, server);
        }
        for (String site : list(get("sites"))) {
            mSites.add(new Named(nextId(), site, null));
        }
        for (String login : keys("user.")) {
            String[] f = fields("user." + login, 8);
            DataObj.User user = new DataObj.User(agileClass("Users"), f[0], list(f[7]));
            Integer[] attrs = {UserConstants.ATT_GENERAL_INFO_FIRST_NAME, UserConstants.ATT_GENERAL_INFO_LAST_NAME,
                    null, UserConstants.ATT_PREFERENCES_PREFERRED_FILE_SERVER, UserConstants.ATT_PREFERENCES_LANGUAGE,
                    UserConstants.ATT_PREFERENCES_TIME_ZONE};
            for (int i = 0; i < attrs.length; i++) {
                if (attrs[i] != null && !f[i + 1].isEmpty()) {
                    user.mValues.put(attrs[i], f[i + 1]);
                }
            }
            user.mValues.put(user.kind().mNumber, login);
            user.mValues.put(attr("Status", user.kind()).mId, f[3]);
            mUsers.put(login, user);
            mObjects.add(user);
        }
        mDefaultUser = mUsers.get(get("default.user"));
        for (String name : keys("group.")) {
            DataObj.Group group = new DataObj.Group(agileClass("User Groups"));
            group.mValues.put(group.kind().mNumber, name);
            for (String login : list(get("group." + name))) {
                DataObj.User user = mUsers.get(login);
                group.rows(UserGroupConstants.TABLE_USERS).add(group.logRow(UserGroupConstants.TABLE_USERS, user, login));
            }
            mObjects.add(group);
        }
        mWorkflow = new Named(nextId(), get("workflow.name"), null);
        for (String base : list(get("workflow.classes"))) {
            mRouted.add(Integer.valueOf(base));
        }
        for (String id : keys("status.")) {
            String[] f = fields("status." + id, 4);
            Named status = new Named(Integer.valueOf(id), f[0], f[1]);
            mStatuses.add(status);
            mApprovers.put(status, principals(f[2]));
            mObservers.put(status, principals(f[3]));
        }
    }

    /** Users and groups by login or group name. */
    private IDataObject[] principals(String names) {
        List<IDataObject> list = new ArrayList<>();
        for (String name : list(names)) {
            list.add(mUsers.containsKey(name) ? mUsers.get(name) : find(agileClass("User Groups"), name));
        }
        return list.toArray(new IDataObject[0]);
    }

    /** The class with that id or name, or null. */
    AgileClass agileClass(Object idOrName) {
        AgileClass cls = mClasses.get(idOrName);
        return cls != null || !(idOrName instanceof String) || !((String) idOrName).matches("\\d+") ? cls
                : mClasses.get(Integer.valueOf((String) idOrName));
    }

    /** The attribute with that id (Integer or digits), or, within a kind, with that name or last name part. */
    Attr attr(Object key, Kind kind) {
        if (key instanceof Integer || key instanceof String && ((String) key).matches("\\d+")) {
            return mAttrs.get(Integer.valueOf(key.toString()));
        }
        for (Attr attr : mAttrs.values()) {
            if ((kind == null || kind.mTables.contains(attr.mTable)) && attr.named(key)) {
                return attr;
            }
        }
        return null;
    }

    /** The attributes (columns) of a table, in id order. */
    List<Attr> attrs(Integer table) {
        List<Attr> attrs = new ArrayList<>();
        for (Attr attr : mAttrs.values()) {
            if (attr.mTable.equals(table)) {
                attrs.add(attr);
            }
        }
        return attrs;
    }

    /** The object with that number in the family (base class) of a class, or null. */
    DataObj find(AgileClass cls, String number) {
        for (DataObj obj : mObjects) {
            if (obj.mClass.base() == cls.base() && obj.getName().equals(number)) {
                return obj;
            }
        }
        return null;
    }

    /** Creates an object of a subclass; an empty number is taken from the subclass's first auto-number source. */
    DataObj create(Session session, AgileClass cls, Map<?, ?> values) throws APIException {
        if (cls == null || !cls.mSubs.isEmpty() || cls.mSuper == null) {
            throw new APIException("Objects are created in a subclass, not in " + cls);
        }
        String kind = cls.kind().mName;
        DataObj obj = "item".equals(kind) ? new DataObj.Item(cls) : "change".equals(kind) ? new DataObj.Change(cls)
                : "filefolder".equals(kind) ? new DataObj.FileFolder(cls) : null;
        if (obj == null) {
            throw new APIException("Objects of " + cls + " cannot be created");
        }
        obj.mSession = session;
        Map<Object, Object> fields = new HashMap<>();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            Attr attr = attr(entry.getKey(), cls.kind());
            if (attr == null || !attr.mReadOnly) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
        Attr number = mAttrs.get(cls.kind().mNumber);
        if (fields.get(number.mId) == null || "".equals(fields.get(number.mId))) {
            if (cls.mNumbers.isEmpty()) {
                throw new APIException(ExceptionConstants.API_NO_AUTO_NUMBER_DEFINED);
            }
            fields.put(number.mId, cls.mNumbers.get(0).getNextNumber());
        }
        obj.setValues(fields);
        obj.init();
        mObjects.add(obj);
        return obj;
    }

    /** Deletes an object and every row and folder entry that refers to it. */
    void delete(DataObj obj) {
        mObjects.remove(obj);
        obj.deleted();
        for (DataObj other : mObjects) {
            for (List<Row> rows : other.mRows.values()) {
                rows.removeIf(row -> row.mReferent == obj);
            }
        }
        for (DataObj.User user : mUsers.values()) {
            for (Folder folder : user.mFolders.values()) {
                folder.purge(obj);
            }
        }
    }

    /** Reads a file from the user's preferred file server (its check-out servlet). */
    InputStream download(Object fileId, DataObj.User user) throws APIException {
        Named server = mNodes.get(NodeConstants.NODE_SERVER_LOCATION).mChildren.get(
                String.valueOf(user.mValues.get(UserConstants.ATT_PREFERENCES_PREFERRED_FILE_SERVER)));
        if (server == null) {
            throw new APIException("User " + user + " has no preferred file server");
        }
        try {
            URL locator = new URL((String) server.mChildren.get(PropertyConstants.PROP_FILE_SERVER_INTERNAL_LOCATOR).mValue);
            URL url = new URL(locator.getProtocol(), locator.getHost(), locator.getPort(), "/"
                    + locator.getPath().split("/")[1] + "/CheckOutServlet?fileID=" + fileId + "&opcode=checkoutSingleFile");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (user.getName() + ":" + user.mPassword).getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = connection.getOutputStream()) {
                out.flush();
            }
            if (!"Success".equals(connection.getHeaderField("Exception"))) {
                throw new APIException("File " + fileId + " cannot be read from " + url);
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new APIException(e);
        }
    }

    /** The kind of a base class: its number attribute and its tables, of which the pages hold one row. */
    static final class Kind {
        final String mName;
        final Integer mNumber;
        final List<Integer> mTables = new ArrayList<>();
        final List<Integer> mPages = new ArrayList<>();

        Kind(String name, String[] fields) {
            mName = name;
            mNumber = Integer.valueOf(fields[0]);
            for (int i = 1; i < fields.length; i++) {
                Integer table = Integer.valueOf(fields[i].replace("*", ""));
                mTables.add(table);
                if (fields[i].endsWith("*")) {
                    mPages.add(table);
                }
            }
        }
    }

    /** A base class, class or subclass. */
    static final class AgileClass implements IAgileClass {
        final Integer mId;
        final String mName;
        /** Set on base classes only. */
        final Kind mKind;
        AgileClass mSuper;
        final List<AgileClass> mSubs = new ArrayList<>();
        final List<IAutoNumber> mNumbers = new ArrayList<>();

        AgileClass(Integer id, String name, Kind kind) {
            mId = id;
            mName = name;
            mKind = kind;
        }

        AgileClass base() {
            return mSuper == null ? this : mSuper.base();
        }

        Kind kind() {
            return base().mKind;
        }

        boolean isA(AgileClass cls) {
            return this == cls || mSuper != null && mSuper.isA(cls);
        }

        public IAttribute getAttribute(Object attrId) {
            Attr attr = get().attr(attrId, kind());
            return attr != null && kind().mTables.contains(attr.mTable) ? attr : null;
        }

        public IAutoNumber[] getAutoNumberSources() {
            return mNumbers.toArray(new IAutoNumber[0]);
        }

        public Object getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public IAgileClass[] getSubclasses() {
            return mSubs.toArray(new IAgileClass[0]);
        }

        public IAgileClass getSuperClass() {
            return mSuper;
        }

        public String toString() {
            return mName;
        }
    }

    /** An attribute: a column of one table. */
    static final class Attr implements IAttribute {
        final Integer mId;
        final Integer mTable;
        final String mName;
        /** 1 text, 3 date, 4 list, 5 multi-list. */
        final int mType;
        final List<String> mList;
        final boolean mReadOnly;

        Attr(Integer id, Integer table, String name, String type, List<String> list, boolean readOnly) {
            mId = id;
            mTable = table;
            mName = name;
            mType = "date".equals(type) ? 3 : "list".equals(type) ? 4 : "multilist".equals(type) ? 5 : 1;
            mList = list;
            mReadOnly = readOnly;
        }

        /** Whether the key is the name or its last part (after the last '.'), in any case. */
        boolean named(Object key) {
            String text = String.valueOf(key);
            return mName.equalsIgnoreCase(text) || mName.substring(mName.lastIndexOf('.') + 1).equalsIgnoreCase(text);
        }

        public IAgileList getAvailableValues() {
            return mType < 4 ? null : new AgileList(this);
        }

        public IAgileList getSearchableValues() {
            return getAvailableValues();
        }

        /** The value as stored: lists as IAgileList (text split at ";"), dates as Date (text as millis or date). */
        Object normalize(Object value) throws APIException {
            if (value == null || value instanceof IAgileList || mType < 3) {
                return value;
            }
            String text = value.toString().trim();
            if (mType > 3) {
                AgileList list = new AgileList(this);
                list.setSelection(text.isEmpty() ? new Object[0] : text.split(";"));
                return list;
            }
            if (value instanceof Date || text.isEmpty()) {
                return text.isEmpty() ? null : value;
            }
            try {
                return text.matches("-?\\d+") ? new Date(Long.parseLong(text)) : DateFormat.getDateTimeInstance().parse(text);
            } catch (ParseException e) {
                throw new APIException("Not a date for " + mName + ": " + text);
            }
        }

        public String toString() {
            return mName;
        }
    }

    /** A list of an attribute's values with a selection, or (mList == null) one entry of it. */
    static final class AgileList implements IAgileList {
        private final Attr mAttr;
        private final String mValue;
        private final List<AgileList> mEntries = new ArrayList<>();
        private final List<AgileList> mSelection = new ArrayList<>();

        AgileList(Attr attr) {
            mAttr = attr;
            mValue = null;
            for (String value : attr.mList) {
                mEntries.add(new AgileList(null, value));
            }
        }

        private AgileList(Attr attr, String value) {
            mAttr = attr;
            mValue = value;
        }

        public Object[] getChildren() {
            return mEntries.toArray();
        }

        public IAgileList[] getSelection() {
            return mSelection.toArray(new IAgileList[0]);
        }

        public Object getValue() {
            return mValue != null ? mValue : toString();
        }

        public void setSelection(Object[] selection) throws APIException {
            List<AgileList> chosen = new ArrayList<>();
            for (Object value : selection) {
                AgileList entry = null;
                for (AgileList candidate : mEntries) {
                    if (candidate == value || candidate.mValue.equals(String.valueOf(value).trim())) {
                        entry = candidate;
                    }
                }
                if (entry == null) {
                    throw new APIException("'" + value + "' is not a value of " + mAttr);
                }
                chosen.add(entry);
            }
            if (mAttr.mType == 4 && chosen.size() > 1) {
                throw new APIException(mAttr + " takes one value");
            }
            mSelection.clear();
            mSelection.addAll(chosen);
        }

        public String toString() {
            if (mValue != null) {
                return mValue;
            }
            StringBuilder text = new StringBuilder();
            for (AgileList entry : mSelection) {
                text.append(text.length() == 0 ? "" : ";").append(entry.mValue);
            }
            return text.toString();
        }
    }

    /** An auto-number source: prefix and a zero-padded counter. */
    static final class AutoNumber implements IAutoNumber {
        private final Integer mId;
        private final String mName;
        private final String mPrefix;
        private final int mDigits;
        private int mCount;

        AutoNumber(Integer id, String name, String prefix, int digits) {
            mId = id;
            mName = name;
            mPrefix = prefix;
            mDigits = digits;
        }

        public Object getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public synchronized String getNextNumber() {
            return mPrefix + String.format("%0" + mDigits + "d", ++mCount);
        }

        public Object getObjectId() {
            return mId;
        }
    }
}
