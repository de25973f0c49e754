/*
 * Converts PLM objects to and from object elements. marshal writes the entity name, object state,
 * ignore, mapped, id, head, key, source and dirty flag as attributes, and hands attributes and
 * options to PlmImplHelper; array objects go to PlmArrayObjectHelper instead. unmarshal creates
 * the object by name through PlmImplHelper, fills in attributes and options, then restores each
 * flag. It also adds objects marked as head to the caller's collection, so the caller can find the
 * top-level objects.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Boolean;

/** Helper for objects, in addition to PlmObjectImpl */
public final class PlmObjectHelper {

  private static final Logger LOGGER = Trace.getLogger(PlmObjectHelper.class);

  private PlmObjectHelper() {};

  static XmlElement marshal(final PlmObject object, boolean isHead) {
    final Profiler prof = ProfilerFactory.getSimple("PlmObject::marshal");
    prof.start();

    // Array objects are checked first and marshalled entirely by their own helper, so none of the
    // attributes below are written for them.
    if (object instanceof PlmArrayObject) {
      return PlmArrayObjectHelper.marshal((PlmArrayObject) object, isHead);
    }

    final XmlElement result = new PlmXmlElement("object");

    final XmlAttribute name = new XmlAttribute("name", object.getEntity().getName());
    // The object state is only reachable through PlmInternalChild, so the object passed in must
    // implement it.
    final XmlAttribute state =
        new XmlAttribute("objectstate", String.valueOf(((PlmInternalChild) object).getObjectState()));
    final XmlAttribute ignore = new XmlAttribute("ignore", String.valueOf(object.isIgnore()));
    final XmlAttribute mapped = new XmlAttribute("mapped", String.valueOf(object.getMapped()));
    result.setAttribute(name);
    result.setAttribute(state);
    result.setAttribute(ignore);
    result.setAttribute(mapped);

    final XmlAttribute id = new XmlAttribute("id", object.getId());
    result.setAttribute(id);
    final XmlAttribute head = new XmlAttribute("head", Boolean.toString(isHead));
    result.setAttribute(head);

    String temp = object.getKey();
    // A null key or source is written as an empty attribute value rather than left out.
    final XmlAttribute key = new XmlAttribute("key", (temp != null ? temp : ""));
    result.setAttribute(key);

    temp = object.getSource();
    final XmlAttribute source = new XmlAttribute("source", (temp != null ? temp : ""));
    result.setAttribute(source);

    final XmlAttribute isdirty = new XmlAttribute("isdirty", Boolean.toString(object.isDirty()));
    result.setAttribute(isdirty);

    final Map attribs = object.getAttributes();
    PlmImplHelper.attributesToXML(result, attribs);

    final Map options = object.getOptions();
    PlmImplHelper.optionsToXML(result, options);

    prof.stop();

    return result;
  }

  static PlmObject unmarshal(final Collection<PlmObject> headObjects, final XmlElement object)
      throws PlmException {
    final Profiler prof = ProfilerFactory.getSimple("PlmObject::unmarshal");
    prof.start();

    // Allocate object
    final String name = object.getAttributeValue("name");
    final PlmObject impl = PlmImplHelper.createObject(name);

    // Populate attributes
    PlmImplHelper.xmlToAttributes(impl, object);

    // Populate options
    PlmImplHelper.xmlToOptions(impl, object);

    // Add to head object if needed
    final String isHead = object.getAttributeValue("head");
    // Boolean.valueOf yields true only for the text true in any letter case; a missing head
    // attribute counts as false.
    if (Boolean.valueOf(isHead)) {
      headObjects.add(impl);
    }

    final String ignore = object.getAttributeValue("ignore");
    // Ignore and mapped are set only when the attribute has text; otherwise the new object keeps
    // its defaults.
    if (!(StringHelper.isEmpty(ignore))) {
      impl.setIgnore(_Boolean.parseBoolean(ignore));
    }
    final String mapped = object.getAttributeValue("mapped");
    if (!(StringHelper.isEmpty(mapped))) {
      impl.setMapped(_Boolean.parseBoolean(mapped));
    }

    final String objectState = object.getAttributeValue("objectstate");
    // A missing or non-numeric object state makes parseInt throw NumberFormatException, which is
    // logged and leaves the state as created.
    try {
      ((PlmObjectImpl) impl).setObjectState(Integer.parseInt(objectState));
    } catch (NumberFormatException exception) {
      // The object state is not a valid Integer.
      LOGGER.debug("The object state: " + objectState + " is not valid Integer");
    }
    final String key = object.getAttributeValue("key");
    impl.setKey(key);

    final String source = object.getAttributeValue("source");
    impl.setSource(source);

    final String isDirty = object.getAttributeValue("isdirty");
    // A missing isdirty attribute marks the object as not dirty.
    impl.setDirty(Boolean.valueOf(isDirty));

    prof.stop();

    return impl;
  }
}
