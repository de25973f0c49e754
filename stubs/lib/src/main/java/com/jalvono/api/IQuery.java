/*
 * Stands in for the PLM server SDK (com.jalvono.api): written from the calls of the SDK connector, with only
 * the members it uses. The in-memory server behind it is Server (seeded from /plm-server.properties).
 */
package com.jalvono.api;


/** A query on the objects of a class, also saved in folders. */
public interface IQuery extends IAgileObject {

    void delete() throws APIException;

    /** Evaluates the criteria on the stored objects; rows hold the result attributes, referents the objects. */
    ITable execute() throws APIException;

    String getCriteria() throws APIException;

    Object[] getParams() throws APIException;

    /** The queried class, or null for all classes. */
    IAgileClass getQueryClass() throws APIException;

    /** 1 user query, 2 system query. */
    int getQueryType() throws APIException;

    boolean isCaseSensitive() throws APIException;

    void setCaseSensitive(boolean caseSensitive) throws APIException;

    /** Criteria such as "([1001] == %0) and ([1003] contains 'bolt')". */
    void setCriteria(String criteria) throws APIException;

    void setCriteria(String criteria, Object[] params) throws APIException;

    void setName(String name) throws APIException;

    void setParams(Object[] params) throws APIException;

    void setResultAttributes(IAttribute[] attributes) throws APIException;

    void saveAs(String name, IFolder folder) throws APIException;
}