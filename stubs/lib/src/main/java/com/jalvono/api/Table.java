/*
 * Stands in for the PLM server SDK (com.jalvono.api): a table of the in-memory server.
 */
package com.jalvono.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of one table of an object, or of a query result (no owner). Iterators run over the rows as they were
 * when asked for, so rows may be removed meanwhile.
 */
final class Table implements ITable {

    private final DataObj mOwner;
    private final Integer mId;
    private final List<Row> mRows;
    private final boolean mReadOnly;

    Table(DataObj owner, Integer id, List<Row> rows, boolean readOnly) {
        mOwner = owner;
        mId = id;
        mRows = rows;
        mReadOnly = readOnly || owner == null;
    }

    public IRow createRow(Object rowData) throws APIException {
        check();
        return mOwner.createRow(mId, rowData);
    }

    public ITwoWayIterator getReferentIterator() {
        List<Object> referents = new ArrayList<>();
        for (Row row : mRows) {
            referents.add(row.mReferent);
        }
        return new Iter(referents.iterator());
    }

    public ITwoWayIterator getTableIterator() {
        return new Iter(iterator());
    }

    public boolean isEmpty() {
        return mRows.isEmpty();
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public Iterator iterator() {
        return new ArrayList<>(mRows).iterator();
    }

    public boolean remove(Object row) {
        try {
            return row instanceof Row && removeRow((Row) row);
        } catch (APIException e) {
            return false;
        }
    }

    public boolean removeRow(IRow row) throws APIException {
        check();
        return mOwner.removeRow(mId, (Row) row);
    }

    public int size() {
        return mRows.size();
    }

    /** All rows are in memory: there are no pages to size. */
    public void setPageSize(int size) {
    }

    private void check() throws APIException {
        if (mReadOnly) {
            throw new APIException("Table " + mId + " is read-only");
        }
    }

    /** An iterator over rows or referents. */
    static final class Iter implements ITwoWayIterator {
        private final Iterator<?> mIterator;

        Iter(Iterator<?> iterator) {
            mIterator = iterator;
        }

        public boolean hasNext() {
            return mIterator.hasNext();
        }

        public Object next() {
            return mIterator.next();
        }
    }
}
