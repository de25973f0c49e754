package com.jalvono.plmapi.api;

import java.util.Collection;

/** meta data entry describing a PLM object
 *
 */
public interface PlmMetaDataEntry
{
    /**
     * Returns the entity name for this MetaDataEntry
     * 
     * @return String containing entity name
     */
    String getName();

    /**
     * Returns the entity value for this MetaDataEntry
     * 
     * @return String containing entity value
     */
    String getValue();

    /**
     * Returns a Collection of MetaDataEntrys
     * 
     * @return Collection of MetaDataEntrys
     */
    Collection getChildren();

    /**
     * Returns a Collection of MetaDataEntrys of type <code>type</code>
     * 
     * @param type
     *            Type of entries to return
     * @return Collection of MetaDataEntrys
     */
    Collection getEntries(String type);
}
