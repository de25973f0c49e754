/*
 * Converts queries to and from a queries element that holds one query element per query. Each
 * query carries its id, object type and case sensitivity as attributes, and its expression
 * criteria as a nested element that PlmExpressionCriteriaHelper writes and reads. When reading,
 * the object type is passed along with the expression element.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.plmapi.api.PlmQuery;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public final class PlmQueryHelper {
  private PlmQueryHelper() {}

  static XmlElement marshal(final Collection queries) {

    final XmlElement queriesElement = new PlmXmlElement("queries");

    final Iterator it = queries.iterator();
    while (it.hasNext()) {
      // Each item must be a PlmQuery; anything else fails the cast.
      final PlmQuery query = ((PlmQuery) it.next());

      final XmlElement queryElement = new PlmXmlElement("query");
      final XmlAttribute idAttribute = new XmlAttribute("id", query.getId());
      queryElement.setAttribute(idAttribute);
      final XmlAttribute objectType = new XmlAttribute("objecttype", query.getType());
      final XmlAttribute caseSensitive =
          new XmlAttribute("casesensitive", Boolean.toString(query.isCaseSensitive()));
      queryElement.setAttribute(objectType);
      queryElement.setAttribute(caseSensitive);

      final XmlElement expression = PlmExpressionCriteriaHelper.marshal(query.getExpression());

      queryElement.addContent(expression);
      queriesElement.addContent(queryElement);
    }

    return queriesElement;
  }

  static Collection unmarshal(final XmlElement queries) throws PlmException {
    final Collection queriesColl = new LinkedList();


    // A null element, or one without child nodes, yields an empty collection.
    if (null != queries && queries.hasNodes()) {
      final Collection colQueries = queries.getChildren();
      final Iterator itQueries = colQueries.iterator();
      PlmQuery plmQuery = null;

      while (itQueries.hasNext()) {
        final XmlElement node = (XmlElement) itQueries.next();
        // Children are matched by name ignoring case, so other elements are skipped.
        if (node != null && "query".equalsIgnoreCase(node.getName())) {
          final String id = node.getAttributeValue("id");
          final String objectType = node.getAttributeValue("objecttype");
          final String caseSensitiveStr = node.getAttributeValue("casesensitive");
          // A missing or unrecognized casesensitive value gives false.
          final boolean caseSensitive = Boolean.valueOf(caseSensitiveStr);
          // This constructor keeps the serialized id, so the query read back has the id it was
          // written with instead of a fresh UUID.
          plmQuery = new PlmQueryImpl(id, objectType, caseSensitive);
          final XmlElement expression =
              node.getElement(PlmXmlElement.createName("expressioncriteria"));
          final PlmExpressionCriteria expressionCriteria =
              PlmExpressionCriteriaHelper.unmarshal(objectType, expression);
          plmQuery.setExpression(expressionCriteria);
          queriesColl.add(plmQuery);
        }
      }

      return queriesColl;
    }

    return queriesColl;
  }

}
