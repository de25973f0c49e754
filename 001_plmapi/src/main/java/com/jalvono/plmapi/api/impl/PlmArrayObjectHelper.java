/*
 * Converts array objects to and from an "array-object" XML element, timing each direction with a
 * profiler. marshal writes a fixed name, the object state, the id and the head flag as attributes,
 * then adds attributes, options and the marshalled EciPar as content. unmarshal rebuilds a
 * PlmArrayObjectImpl from the named entity and EciPar, restores its attributes, options and state,
 * and adds it to the caller's head collection when it is flagged.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.EciPar;
import com.jalvono.plmapi.api.PlmDefinition;
import com.jalvono.plmapi.api.PlmEntity;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Map;

public final class PlmArrayObjectHelper
{

  private static final Logger LOGGER =
      Trace.getLogger(PlmArrayObjectHelper.class);

  private PlmArrayObjectHelper()
  {
  }

  /**
   * The object must also implement PlmInternalChild, because its state is read through that cast.
   * isHead is written out so that unmarshal can tell top-level objects apart.
   */
  static XmlElement marshal(PlmArrayObject object, boolean isHead)
  {
    Profiler prof = ProfilerFactory.getSimple("PlmObject::marshal");
    prof.start();
    // Create the representing XML element
    XmlElement result = new PlmXmlElement("array-object");
    // Name attribute
    XmlAttribute name = new XmlAttribute("name", "array");
    XmlAttribute state = new XmlAttribute("objectstate", (String.valueOf(((PlmInternalChild) object).getObjectState())));
    result.setAttribute(name);
    result.setAttribute(state);
    // Id attribute
    XmlAttribute id = new XmlAttribute("id", object.getId());
    result.setAttribute(id);
    // Head attribute
    XmlAttribute head = new XmlAttribute("head", Boolean.toString(isHead));
    result.setAttribute(head);

    // Process attributes
    Map attribs = object.getAttributes();
    PlmImplHelper.attributesToXML(result, attribs);
    // Process options
    Map options = object.getOptions();
    PlmImplHelper.optionsToXML(result, options);

    // Set eciPar
    EciPar eciPar = object.getEciPar();
    XmlElement eciParElement = null;
    // A PlmException from the EciPar marshaller is logged and not rethrown, so marshal itself does
    // not fail on it.
    try
    {
      eciParElement = PlmEciHelper.marshal(eciPar);
    }
    catch (PlmException exc)
    {
      LOGGER.error("Error marshalling eciPar ", exc);
    }
    if (result != null)
    {
      result.addContent(eciParElement);
    }
    prof.stop();
    return result;
  }

  /**
   * Throws PlmException when the "name" attribute names no object in the current definition.
   * headObjects is changed in place. Boolean.valueOf adds the object only for "true" in any letter
   * case, so a missing or different "head" value leaves it out.
   */
  static PlmObject unmarshal(Collection headObjects, XmlElement object)
      throws PlmException
  {
    Profiler prof = ProfilerFactory.getSimple("PlmObject::unmarshal");
    prof.start();
    String name = object.getAttributeValue("name");
    PlmDefinition def = PlmImplHelper.getDefinition();
    if (!def.checkObject(name))
    {
      throw new PlmException("Unknown object: " + name);
    }
    PlmEntity plmEntity = def.getEntity(name);
    XmlElement eciElement = object.getChild("eci-object");
    EciPar eciPar = PlmEciHelper.unmarshal(eciElement);
    // Create instance
    PlmArrayObjectImpl impl = new PlmArrayObjectImpl(plmEntity, eciPar);
    // Process attributes
    PlmImplHelper.xmlToAttributes(impl, object);
    // Process options
    PlmImplHelper.xmlToOptions(impl, object);

    String isHead = object.getAttributeValue("head");
    if (Boolean.valueOf(isHead))
    {
      headObjects.add(impl);
    }
    // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, which is
    // only logged at debug level. The object then keeps the state its constructor gave it.
    String objectState = object.getAttributeValue("objectstate");
    try
    {
      impl.setObjectState(Integer.parseInt(objectState));
    }
    catch (NumberFormatException exception)
    {
      LOGGER.debug("The object state: " + objectState +  " is not valid Integer");
    }
    prof.stop();
    return impl;
  }

}
