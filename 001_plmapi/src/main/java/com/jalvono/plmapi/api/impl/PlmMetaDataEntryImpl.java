package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmMetaDataEntry;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

/** A meta data entry, which is a value with a name */
public class PlmMetaDataEntryImpl extends DefaultMutableTreeNode implements PlmMetaDataEntry {

  private static final long serialVersionUID = 4190928101372987373L;
  private String mName;
  private Object mValue;

  /**
   * The name doubles as the tree node's user object, so tree views show it. The value is held
   * apart and may be any object.
   */
  PlmMetaDataEntryImpl(String name, Object value) {
    super(name);
    mName = name;
    mValue = value;
  }

  /** Returns the name of this meta data entry. */
  public String getName() {
    return mName;
  }

  /** Returns the value of this meta data entry. */
  public String getValue() {
    // A null value is returned as the string "null", not as null.
    return (String.valueOf(mValue));
  }

  /**
   * Builds a new list on each call. If any child is not a PlmMetaDataEntry, the whole result is
   * empty rather than partial.
   */
  public Collection getChildren() {
    Collection result = new LinkedList();
    PlmMetaDataEntry entry;
    try {
      Enumeration children = children();
      while (children.hasMoreElements()) {
        entry = (PlmMetaDataEntry) children.nextElement();
        result.add(entry);
      } // endwhile
      return result;
    } catch (ClassCastException ex) {
      // Return an empty collection.
      return Collections.EMPTY_LIST;
    }
  }

  /**
   * Walks a slash-separated path of child names below this entry and returns the children of the
   * last match. For example, "/a/b" and "a/b" both return the children of b under a. At each level
   * the first child with a matching name wins. A null, empty or unmatched path gives an empty
   * list, while "/" alone gives this entry's own children.
   */
  public Collection getEntries(String path) {
    Collection result = new LinkedList();

    // Check for a non-null non-empty path.
    if ((null != path) && (!"".equals(path))) {
      // Eliminate a leading forward slash.
      String relativePath = (path.indexOf("/") == 0) ? path.substring(1) : path;

      // Tokenize the path.
      StringTokenizer tokens = new StringTokenizer(relativePath, "/");

      // Start at this entry.
      PlmMetaDataEntryImpl currentEntry = this;
      while ((null != currentEntry) && (tokens.hasMoreElements())) {
        String child = tokens.nextToken();
        Enumeration children = currentEntry.children();
        // Cleared first so that a level with no matching child ends the walk with null.
        currentEntry = null;
        while (children.hasMoreElements()) {
          try {
            PlmMetaDataEntryImpl entry = (PlmMetaDataEntryImpl) children.nextElement();
            if (entry.getName().equals(child)) {
              currentEntry = entry;
              break;
            } // endif
          } catch (Exception ex) {
            // Return an empty collection.
            return Collections.EMPTY_LIST;
          }
        } // endwhile
      } // endwhile

      // Did we make it to the endpoint?
      if (null != currentEntry) {
        Enumeration children = currentEntry.children();
        while (children.hasMoreElements()) {
          result.add(children.nextElement());
        } // endwhile
      } // endif
    } // endif

    return result;
  }

  /**
   * Compares name and value only; children and tree position are ignored. hashCode uses the same
   * two fields.
   */
  public boolean equals(Object obj) {
    if ((null != obj) && (obj instanceof PlmMetaDataEntryImpl)) {
      PlmMetaDataEntryImpl other = (PlmMetaDataEntryImpl) obj;
      return ((null == mName) ? (null == other.mName) : mName.equals(other.mName))
          && ((null == mValue) ? (null == other.mValue) : mValue.equals(other.mValue));
    } else {
      return false;
    }
  }

  public int hashCode() {
    return (((null == mName) ? 0 : mName.hashCode()) + ((null == mValue) ? 0 : mValue.hashCode()));
  }

}
