/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** An object viewed at a manufacturing site. */
public interface IManufacturingSiteSelectable extends IDataObject {

    IManufacturingSite[] getManufacturingSites() throws APIException;

    IManufacturingSite getManufacturingSite() throws APIException;

    void setManufacturingSite(IManufacturingSite site) throws APIException;
}