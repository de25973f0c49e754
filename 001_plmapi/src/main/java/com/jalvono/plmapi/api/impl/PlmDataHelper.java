/*
 * Converts a PlmData graph to a flat "data" element and back. Marshalling walks each top-level
 * object and, through its relations, the children it reaches, putting each object and relation
 * into id-keyed maps so each is written once; all object elements are emitted before all relation
 * elements. Unmarshalling reads elements in document order, builds objects by id, links each
 * relation to objects already built, and returns only the objects flagged as head.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmData;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.plmapi.api.PlmRelation;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.prof.Profiler;
import com.jalvono.share.prof.ProfilerFactory;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public final class PlmDataHelper
{

  private PlmDataHelper()
  {
  }

  static XmlElement marshal(PlmData data)
  {
    Profiler prof = ProfilerFactory.getSimple("PlmData::marshal");
    prof.start();
    // Create the representing XML element
    XmlElement result = new PlmXmlElement("data");
    Map<String, XmlElement> objects = new LinkedHashMap<String, XmlElement>();
    Map<String, XmlElement> relations = new LinkedHashMap<String, XmlElement>();
    marshal(data, objects, relations);
    // Produce objects
    for (XmlElement object : objects.values())
    {
      result.addContent(object);
    }
    // Produce relations
    for (XmlElement relation : relations.values())
    {
      result.addContent(relation);
    }
    prof.stop();
    return result;
  }

  private static void marshal(PlmData data, Map<String, XmlElement> objects, Map<String, XmlElement> relations)
  {
    Collection<PlmObject> objs = data.getObjects();
    // Objects here are marshalled with head set to true, unless their id was already met as a
    // child of an earlier object; in that case the earlier non-head element is kept.
    for (PlmObject parentObj : objs)
    {
      if (parentObj == null )
      {
        continue;
      }
      String id = parentObj.getId();
      if (!objects.containsKey(id))
      {
        XmlElement objElement = PlmObjectHelper.marshal(parentObj, true);
        objects.put(id, objElement);
      }

      if (parentObj.hasRelations())
      {
        // Recursively generate children objs and relation xml elements
        generateXML(parentObj.getRelations(), objects, relations);
      }
    }
  }

  static PlmData unmarshal(XmlElement data) throws PlmException
  {
    Profiler prof = ProfilerFactory.getSimple("PlmData::unmarshal");
    prof.start();
    PlmDataImpl result = new PlmDataImpl();
    Map<String, PlmObject> objects = new LinkedHashMap<String, PlmObject>();
    Collection<PlmObject> topLevelObjs = new LinkedList<PlmObject>();
    // Process objects
    Collection objs = data.getChildren();
    Iterator it = objs.iterator();
    while (it.hasNext())
    {
      XmlElement node = (XmlElement) it.next();
      // Element names match case-insensitively, and any other element is ignored.
      if ("object".equalsIgnoreCase(node.getName())
          || "array-object".equalsIgnoreCase(node.getName()))
      {
        String id = node.getAttributeValue("id");
        PlmObject obj = null;
        // A repeated id keeps the first object built for it, and the later element, including its
        // head flag, is not read.
        if (!objects.containsKey(id))
        {
          if ("array-object".equalsIgnoreCase(node.getName()))
          {
            obj = PlmArrayObjectHelper.unmarshal(topLevelObjs, node);
          }
          else
          {
            obj = PlmObjectHelper.unmarshal(topLevelObjs, node);
          }
          objects.put(id, obj);
        }
        else
        {
          obj = objects.get(id);
        }
      }
      else if ("relation".equalsIgnoreCase(node.getName()))
      {
        // Link the relation to its already unmarshalled parent and child
        String parentId = node.getAttributeValue("parent");
        PlmObject parent = objects.get(parentId);
        String childId = node.getAttributeValue("child");
        PlmObject child = null;
        if (!StringHelper.isEmpty(childId))
        {
          child = objects.get(childId);
        }
        PlmRelationHelper.unmarshal(node, parent, child);
      }
    }
    // Add top-level objects to result
    for (PlmObject obj : topLevelObjs)
    {
      result.addObject(obj);
    }
    prof.stop();
    return result;
  }

  /**
   * A relation already in the map is not recursed into again, which stops the walk on cycles and
   * shared subgraphs. Its child is still checked, so a child id not yet seen still gets an
   * element.
   */
  private static void generateXML(Collection<PlmRelation> objRels,
      Map<String, XmlElement> objects, Map<String, XmlElement> relations)
  {
    // Build all relation and elements under this level
    for (PlmRelation rel : objRels)
    {
      PlmObject childObj = rel.getChild();
      // A null child leaves childId empty, so no object element is made for it and no "child"
      // attribute is set here.
      String childId = "";
      if (childObj != null)
      {
        childId = childObj.getId();
      }
      String relId = rel.getId();
      XmlElement relation = null;
      boolean newRelation = false;
      if (!relations.containsKey(relId))
      {
        newRelation = true;
        relation = PlmRelationHelper.marshal(rel);
        relations.put(rel.getId(), relation);
      }
      else
      {
        relation = relations.get(relId);
      }
      // Build XML representation for object
      if (!objects.containsKey(childId) && !"".equalsIgnoreCase(childId)
          && childId != null)
      {
        XmlAttribute childAttrib = new XmlAttribute("child", childId);
        relation.setAttribute(childAttrib);
        XmlElement child = PlmObjectHelper.marshal(childObj, false);
        objects.put(childId, child);
      }
      if (newRelation && (childObj != null) && childObj.hasRelations())
      { // Recurse to add XML for children objects
        generateXML(childObj.getRelations(), objects, relations);
      }
    }
  }
}
