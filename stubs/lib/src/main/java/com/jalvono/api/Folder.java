/*
 * Stands in for the PLM server SDK (com.jalvono.api): a folder of the in-memory server.
 */
package com.jalvono.api;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user's folder: objects, saved queries and sub-folders. A folder is its own folder type.
 */
final class Folder implements IFolder, IFolderType {

    private final Integer mId = Server.get().nextId();
    private String mName;
    private final Integer mType;
    private Folder mParent;
    private final List<Object> mChildren = new CopyOnWriteArrayList<>();

    Folder(String name, Integer type) {
        mName = name;
        mType = type;
    }

    /** Adds an object once; a folder added here gets this folder as its parent. */
    public boolean add(Object child) throws APIException {
        if (!(child instanceof IAgileObject)) {
            throw new APIException("Only objects go into a folder, not " + child);
        }
        if (mChildren.contains(child)) {
            return false;
        }
        if (child instanceof Folder) {
            ((Folder) child).mParent = this;
        }
        return mChildren.add(child);
    }

    public IFolderType getFolderType() {
        return this;
    }

    public Object getTypeId() {
        return mType;
    }

    public Object getParentNode() {
        return mParent;
    }

    /** The children as they are now: the folder may change while the iterator runs. */
    public Iterator iterator() {
        return mChildren.iterator();
    }

    public boolean remove(Object child) {
        boolean removed = mChildren.remove(child);
        if (removed && child instanceof Folder) {
            ((Folder) child).mParent = null;
        }
        return removed;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Object getObjectId() {
        return mId;
    }

    /** Removes a deleted object from this folder and its sub-folders. */
    void purge(Object deleted) {
        mChildren.remove(deleted);
        for (Object child : mChildren) {
            if (child instanceof Folder) {
                ((Folder) child).purge(deleted);
            }
        }
    }

    public String toString() {
        return mName;
    }
}
