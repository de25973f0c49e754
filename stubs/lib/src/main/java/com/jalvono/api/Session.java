/*
 * Stands in for the PLM server SDK (com.jalvono.api): a session with the in-memory server.
 */
package com.jalvono.api;

import java.util.Collections;
import java.util.Map;

/**
 * A user's session; it is also the administration side of the server.
 */
final class Session implements IAgileSession, IAdmin {

    /** Object types of createObject and getObject besides class ids. */
    private static final Integer FOLDER = -4;
    private static final Integer QUERY = -5;
    private static final Integer QUICK_SEARCH = -6;
    private static final Integer FILE_FOLDER = 55;

    final DataObj.User mUser;
    private boolean mOpen = true;

    Session(DataObj.User user) {
        mUser = user;
    }

    public void close() {
        mOpen = false;
    }

    public boolean isOpen() {
        return mOpen;
    }

    private Server server() throws APIException {
        if (!mOpen) {
            throw new APIException("The session of " + mUser + " is closed");
        }
        return Server.get();
    }

    public IAgileObject createObject(Object objectType, Object params) throws APIException {
        Server server = server();
        if (objectType instanceof Server.AgileClass) {
            Server.AgileClass cls = (Server.AgileClass) objectType;
            return server.create(this, cls, Collections.singletonMap(cls.kind().mNumber, ((IAutoNumber) params).getNextNumber()));
        }
        if (FOLDER.equals(objectType)) {
            Map<?, ?> map = (Map<?, ?>) params;
            Folder parent = (Folder) map.get(FolderConstants.ATT_PARENT_FOLDER);
            Folder folder = new Folder(String.valueOf(map.get(FolderConstants.ATT_FOLDER_NAME)), (Integer) parent.getTypeId());
            parent.add(folder);
            return folder;
        }
        if (QUERY.equals(objectType)) {
            return params instanceof String ? Query.select(this, (String) params)
                    : new Query(this, server.agileClass(params), null);
        }
        if (QUICK_SEARCH.equals(objectType)) {
            return new Query(this, null, String.valueOf(params));
        }
        return server.create(this, server.agileClass(objectType), (Map<?, ?>) params);
    }

    /** The server raises no warnings, so there are none to switch off. */
    public void disableWarning(Integer code) {
    }

    public void enableWarning(Integer code) {
    }

    public IAdmin getAdminInstance() {
        return this;
    }

    public IUser getCurrentUser() {
        return mUser;
    }

    public IAgileObject getObject(Object objectType, Object params) throws APIException {
        Server server = server();
        DataObj found = null;
        if (FILE_FOLDER.equals(objectType)) {
            for (DataObj obj : server.mObjects) {
                boolean match = obj instanceof DataObj.FileFolder && found == null;
                for (Map.Entry<?, ?> entry : match ? ((Map<?, ?>) params).entrySet() : Collections.<Map.Entry<?, ?>>emptySet()) {
                    match &= String.valueOf(entry.getValue()).equals(String.valueOf(obj.getValue(entry.getKey())));
                }
                found = match ? obj : found;
            }
        } else {
            Server.AgileClass cls = server.agileClass(objectType);
            if (cls == null) {
                throw new APIException("No class " + objectType);
            }
            found = server.find(cls, String.valueOf(params));
        }
        if (found != null) {
            found.mSession = this;
        }
        return found;
    }

    public IAgileClass getAgileClass(Object classIdOrName) {
        return Server.get().agileClass(classIdOrName);
    }

    public INode getNode(Object nodeId) {
        return Server.get().mNodes.get(nodeId);
    }
}
