/*
 * Converts meta data entry trees to and from XML elements. unmarshal reads an element's name
 * attribute and text into a PlmMetaDataEntryImpl, then uses childrenToEntry to unmarshal each
 * child element and attach it as a tree child. marshal does the reverse: it writes a metadata
 * element and recurses through childrenToXml. Each pair calls the other, so the recursion goes as
 * deep as the tree in either direction.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmMetaDataEntry;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;
import com.jalvono.share.xml.XmlException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Helper for meta data, in addition to PlmMetaDataEntryImpl */
public final class PlmMetaDataHelper {

  private PlmMetaDataHelper() {};

  static PlmMetaDataEntry unmarshal(final XmlElement root) throws PlmException {
    final String name = root.getAttributeValue("name");
    final String value = root.getText();
    final PlmMetaDataEntry rootEntry = new PlmMetaDataEntryImpl(name, value);
    // The cast holds because rootEntry was just built as a PlmMetaDataEntryImpl, and
    // childrenToEntry needs the concrete tree node type to add children.
    childrenToEntry(root, (PlmMetaDataEntryImpl) rootEntry);
    return rootEntry;
  }

  static XmlElement marshal(final PlmMetaDataEntry entry) throws XmlException {
    final XmlElement result = new PlmXmlElement("metadata");
    final XmlAttribute name = new XmlAttribute("name", entry.getName());
    result.setAttribute(name);
    result.setText(entry.getValue());
    childrenToXml(entry, result);
    return result;
  }

  private static void childrenToXml(final PlmMetaDataEntry entry, final XmlElement element)
      throws XmlException {
    final Collection entries = entry.getChildren();
    final Iterator iter = entries.iterator();
    while (iter.hasNext()) {
      element.addContent(marshal((PlmMetaDataEntry) iter.next()));
    }
  }

  private static void childrenToEntry(final XmlElement element, final PlmMetaDataEntryImpl entry)
      throws PlmException {
    final List children = element.getChildren();
    if (null != children) {
      final Iterator iter = children.iterator();
      while (iter.hasNext()) {
        // Every child element is read as a meta data entry, whatever its tag name.
        final XmlElement child = (XmlElement) iter.next();
        entry.add((PlmMetaDataEntryImpl) unmarshal(child));
      }
    }
  }
}
