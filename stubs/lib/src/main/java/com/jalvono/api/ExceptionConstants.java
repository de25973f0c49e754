/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The ids match the seed data in /plm-server.properties.
 */
package com.jalvono.api;


/** Error codes of APIException. */
public final class ExceptionConstants {

    public static final Integer API_NO_AUTO_NUMBER_DEFINED = 8001;
}
