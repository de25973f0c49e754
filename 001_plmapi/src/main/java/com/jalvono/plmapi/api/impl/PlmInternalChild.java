/*
 * Internal view of a PLM child that adds a numeric lifecycle state, with constants 0 to 4 for
 * constructed, new, modified, loaded and criteria.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmChild;

public interface PlmInternalChild extends PlmChild {
    int OBJECT_STATE_CONSTRUCTED = 0;

    int OBJECT_STATE_NEW = 1;

    int OBJECT_STATE_MODIFIED = 2;

    int OBJECT_STATE_LOADED = 3;

    int OBJECT_STATE_CRITERIA = 4;

    int getObjectState();

    void setObjectState(int state);

}
