/*
 * Stands in for the PLM server SDK (com.jalvono.api): a row of the in-memory server.
 */
package com.jalvono.api;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a table: values by attribute id, the object it refers to, and an id (for attachment and file rows the
 * file id). A page row shares its values with the object. A row that its owner's table no longer holds (or never
 * held, like where-used and query rows) is read only.
 */
final class Row implements IRow, IAttachmentRow, IAttachmentFile {

    final DataObj mOwner;
    final Integer mTable;
    final List<Server.Attr> mAttrs;
    final Map<Object, Object> mValues;
    final DataObj mReferent;
    final Object mId;

    Row(DataObj owner, Integer table, List<Server.Attr> attrs, Map<Object, Object> values, DataObj referent, Object id) {
        mOwner = owner;
        mTable = table;
        mAttrs = attrs;
        mValues = values;
        mReferent = referent;
        mId = id;
    }

    /** The row's attribute with that id, name or last name part, or null. */
    private Server.Attr column(Object key) {
        for (Server.Attr attr : mAttrs) {
            if (attr.mId.toString().equals(String.valueOf(key)) || attr.named(key)) {
                return attr;
            }
        }
        return null;
    }

    public ICell getCell(Object attrId) {
        Server.Attr attr = column(attrId);
        return attr == null ? null : new Cell(attr, getValues());
    }

    public ICell[] getCells() {
        Map<?, ?> values = getValues();
        ICell[] cells = new ICell[mAttrs.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell(mAttrs.get(i), values);
        }
        return cells;
    }

    /** The class (the subclass's superclass) of the referent. */
    public Object getClassId() {
        return mReferent == null ? null : (mReferent.mClass.mSuper != null ? mReferent.mClass.mSuper : mReferent.mClass).mId;
    }

    public Object getObjectId() {
        return mId;
    }

    /** The referent, handed out in the session of the table's object. */
    public IDataObject getReferent() {
        if (mReferent != null && mOwner != null && mOwner.mSession != null) {
            mReferent.mSession = mOwner.mSession;
        }
        return mReferent;
    }

    public Object getValue(Object attrId) {
        Server.Attr attr = column(attrId);
        return attr == null ? null : getValues().get(attr.mId);
    }

    /** The values; an attachment row also shows its file folder's number and check-out. */
    public Map getValues() {
        Map<Object, Object> values = new HashMap<>(mValues);
        if (ItemConstants.TABLE_ATTACHMENTS.equals(mTable)) {
            values.put(ItemConstants.ATT_ATTACHMENTS_FOLDER_NUMBER, mReferent.getName());
            Object user = mReferent.mValues.get(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_USER);
            if (user != null) {
                values.put(ItemConstants.ATT_ATTACHMENTS_CHECKOUT_USER, user);
                values.put(ItemConstants.ATT_ATTACHMENTS_CHECKOUT_DATE,
                        mReferent.mValues.get(FileFolderConstants.ATT_TITLE_BLOCK_CHECKOUT_DATE));
            }
        }
        return values;
    }

    public void setValue(Object attrId, Object value) throws APIException {
        setValues(Collections.singletonMap(attrId, value));
    }

    public void setValues(Map values) throws APIException {
        if (mOwner != null && mValues == mOwner.mValues) {
            mOwner.setValues(values);
            return;
        }
        if (mOwner == null || !mOwner.rows(mTable).contains(this)) {
            throw new APIException("The row cannot be changed: it is not in table " + mTable);
        }
        Map<Object, Object> checked = new HashMap<>();
        for (Object item : values.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            Server.Attr attr = column(entry.getKey());
            if (attr == null || attr.mReadOnly) {
                throw new APIException("Attribute " + entry.getKey() + " cannot be set in table " + mTable);
            }
            checked.put(attr.mId, attr.normalize(entry.getValue()));
        }
        for (Map.Entry<Object, Object> entry : checked.entrySet()) {
            if (entry.getValue() == null) {
                mValues.remove(entry.getKey());
            } else {
                mValues.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The file of a files row, read from the acting user's file server. */
    public InputStream getFile() throws APIException {
        return Server.get().download(mValues.get(FileFolderConstants.ATT_FILES_CONTENT), mOwner.user());
    }

    /** One value of a row or an object. */
    static final class Cell implements ICell {
        private final Server.Attr mAttr;
        private final Map<?, ?> mValues;

        Cell(Server.Attr attr, Map<?, ?> values) {
            mAttr = attr;
            mValues = values;
        }

        public IAttribute getAttribute() {
            return mAttr;
        }

        public IAgileList getAvailableValues() {
            return mAttr.getAvailableValues();
        }

        public int getDataType() {
            return mAttr.mType;
        }

        public Object getId() {
            return mAttr.mId;
        }

        public String getName() {
            return mAttr.mName;
        }

        public Object getValue() {
            return mValues.get(mAttr.mId);
        }

        /** The server keeps no privileges on single attributes. */
        public boolean hasDiscoveryPrivilege() {
            return true;
        }

        public boolean isReadOnly() {
            return mAttr.mReadOnly;
        }
    }
}
