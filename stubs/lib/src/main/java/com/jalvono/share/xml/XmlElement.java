/*
 * Stand-in for the maker's shared library (com.jalvono.share): an XML element with attributes,
 * child elements and text. Names are qualified ("plm:object"); getName() gives the local part.
 */
package com.jalvono.share.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlElement implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String INDENT = "  ";

    private final String mName;
    private final XmlNamespace mNamespace;
    /** further namespaces declared on this element (read from a parsed document) */
    private final List<XmlNamespace> mDeclarations = new ArrayList<XmlNamespace>();
    private final List<XmlAttribute> mAttributes = new ArrayList<XmlAttribute>();
    /** XmlElement and String (text) in document order */
    private final List<Object> mContent = new ArrayList<Object>();
    private XmlElement mParent;

    /** An element of that (possibly prefixed) name, in no declared namespace. */
    public XmlElement(String name)
    {
        this(name, (XmlNamespace) null);
    }

    /** An element qualified by the namespace, e.g. "plm:object". */
    public XmlElement(String localName, XmlNamespace ns)
    {
        mName = XmlHelper.getQualifiedName(localName, ns);
        mNamespace = ns;
    }

    void addDeclaration(XmlNamespace ns)
    {
        mDeclarations.add(ns);
    }

    /** @return the local name, e.g. "object" for "plm:object" */
    public String getName()
    {
        return mName.substring(mName.indexOf(':') + 1);
    }

    public void addContent(XmlElement child)
    {
        child.mParent = this;
        mContent.add(child);
    }

    public void addContent(String text)
    {
        if (null != text && text.length() > 0)
        {
            mContent.add(text);
        }
    }

    /** Replaces the text of this element (a null text removes it); child elements stay. */
    public void setText(String text)
    {
        for (Iterator<Object> it = mContent.iterator(); it.hasNext();)
        {
            if (it.next() instanceof String)
            {
                it.remove();
            }
        }
        addContent(text);
    }

    /** @return this element's own text (not that of its children), "" if none */
    public String getText()
    {
        StringBuilder result = new StringBuilder();
        for (Object o : mContent)
        {
            if (o instanceof String)
            {
                result.append((String) o);
            }
        }
        return result.toString();
    }

    /** @return true when the element has child elements or text */
    public boolean hasNodes()
    {
        return !mContent.isEmpty();
    }

    /** Sets or replaces the attribute of that name; a null value removes it. */
    public void setAttribute(XmlAttribute attribute)
    {
        for (Iterator<XmlAttribute> it = mAttributes.iterator(); it.hasNext();)
        {
            if (it.next().getName().equals(attribute.getName()))
            {
                it.remove();
            }
        }
        if (null != attribute.getValue())
        {
            mAttributes.add(attribute);
        }
    }

    /** @return the value of the attribute of that (qualified) name, or null */
    public String getAttributeValue(String name)
    {
        for (XmlAttribute a : mAttributes)
        {
            if (a.getName().equals(name))
            {
                return a.getValue();
            }
        }
        return null;
    }

    /** @return the XmlAttributes (namespace declarations not included) */
    public List getAttributes()
    {
        return new ArrayList<XmlAttribute>(mAttributes);
    }

    /** @return the child elements */
    public List getChildren()
    {
        List<XmlElement> result = new ArrayList<XmlElement>();
        for (Object o : mContent)
        {
            if (o instanceof XmlElement)
            {
                result.add((XmlElement) o);
            }
        }
        return result;
    }

    /** @return the first child element of that name (see getElements for names), or null */
    public XmlElement getChild(String name)
    {
        for (Object o : mContent)
        {
            if (o instanceof XmlElement && ((XmlElement) o).matches(name))
            {
                return (XmlElement) o;
            }
        }
        return null;
    }

    /** "*" matches any element, "p:x" the qualified name, "x" the local name. */
    private boolean matches(String step)
    {
        if ("*".equals(step))
        {
            return true;
        }
        return step.indexOf(':') >= 0 ? mName.equals(step) : getName().equals(step);
    }

    /**
     * The elements that a path of names separated by '/' selects: relative ("attributes/attribute",
     * from this element's children), absolute ("/*&#47;objects/object", whose first name is the
     * root of this element's tree) or starting with "//" (whose first name is any element of the
     * tree, the root included). Names as for getChild.
     * @return the elements in document order, never null
     */
    public List getElements(String path)
    {
        List<XmlElement> current = new ArrayList<XmlElement>();
        String rest = path;
        if (path.startsWith("/"))
        {
            XmlElement top = this;
            while (null != top.mParent)
            {
                top = top.mParent;
            }
            boolean anywhere = path.startsWith("//");
            rest = path.substring(anywhere ? 2 : 1);
            int end = rest.indexOf('/');
            String first = end < 0 ? rest : rest.substring(0, end);
            rest = end < 0 ? "" : rest.substring(end + 1);
            top.collect(first, anywhere, current);
        }
        else
        {
            current.add(this);
        }
        for (String step : rest.split("/"))
        {
            if (step.length() == 0)
            {
                continue;
            }
            List<XmlElement> next = new ArrayList<XmlElement>();
            for (XmlElement e : current)
            {
                for (Object o : e.mContent)
                {
                    if (o instanceof XmlElement && ((XmlElement) o).matches(step))
                    {
                        next.add((XmlElement) o);
                    }
                }
            }
            current = next;
        }
        return current;
    }

    /** Adds this element if it matches, and with deep, the matching elements below it. */
    private void collect(String step, boolean deep, List<XmlElement> result)
    {
        if (matches(step))
        {
            result.add(this);
        }
        if (deep)
        {
            for (Object o : mContent)
            {
                if (o instanceof XmlElement)
                {
                    ((XmlElement) o).collect(step, true, result);
                }
            }
        }
    }

    /** @return the first element of getElements(path), or null */
    public XmlElement getElement(String path)
    {
        List result = getElements(path);
        return result.isEmpty() ? null : (XmlElement) result.get(0);
    }

    /** @return the text of getElement(path), or null if there is no such element */
    public String getElementText(String path)
    {
        XmlElement e = getElement(path);
        return null == e ? null : e.getText();
    }

    /** Drops whitespace-only text beside child elements (the layout of a formatted document). */
    void trimLayout()
    {
        if (getChildren().isEmpty())
        {
            return;
        }
        for (Iterator<Object> it = mContent.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (o instanceof String && ((String) o).trim().length() == 0)
            {
                it.remove();
            }
        }
    }

    /** @return a deep copy without a parent */
    XmlElement copy()
    {
        XmlElement result = null == mNamespace ? new XmlElement(mName)
            : new XmlElement(getName(), mNamespace);
        result.mDeclarations.addAll(mDeclarations);
        result.mAttributes.addAll(mAttributes);
        for (Object o : mContent)
        {
            if (o instanceof XmlElement)
            {
                result.addContent(((XmlElement) o).copy());
            }
            else
            {
                result.mContent.add(o);
            }
        }
        return result;
    }

    /** @return the element as XML, on one line */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        write(result, new HashMap<String, String>(), null);
        return result.toString();
    }

    /**
     * Writes the element, declaring the namespaces that are not in scope.
     * @param indent the indent of a formatted document, or null for the compact form
     */
    void write(StringBuilder out, Map<String, String> scope, String indent)
    {
        if (null != indent)
        {
            out.append(indent);
        }
        out.append('<').append(mName);
        Map<String, String> inner = scope;
        List<XmlNamespace> declare = new ArrayList<XmlNamespace>(mDeclarations);
        if (null != mNamespace)
        {
            declare.add(0, mNamespace);
        }
        for (XmlNamespace ns : declare)
        {
            if (!ns.getURI().equals(inner.get(ns.getPrefix())))
            {
                if (inner == scope)
                {
                    inner = new HashMap<String, String>(scope);
                }
                inner.put(ns.getPrefix(), ns.getURI());
                out.append(ns.getPrefix().length() == 0 ? " xmlns" : " xmlns:" + ns.getPrefix());
                out.append("=\"");
                escape(out, ns.getURI(), true);
                out.append('"');
            }
        }
        for (XmlAttribute a : mAttributes)
        {
            out.append(' ').append(a.getName()).append("=\"");
            escape(out, a.getValue(), true);
            out.append('"');
        }
        if (mContent.isEmpty())
        {
            out.append("/>");
        }
        else
        {
            out.append('>');
            // Only element content is laid out, so that text stays as it is.
            boolean layout = null != indent && getText().length() == 0;
            for (Object o : mContent)
            {
                if (o instanceof XmlElement)
                {
                    if (layout)
                    {
                        out.append('\n');
                    }
                    ((XmlElement) o).write(out, inner, layout ? indent + INDENT : null);
                }
                else
                {
                    escape(out, (String) o, false);
                }
            }
            if (layout)
            {
                out.append('\n').append(indent);
            }
            out.append("</").append(mName).append('>');
        }
    }

    private static void escape(StringBuilder out, String s, boolean attribute)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\r': out.append("&#13;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                case '\n': out.append(attribute ? "&#10;" : "\n"); break;
                case '\t': out.append(attribute ? "&#9;" : "\t"); break;
                default: out.append(c);
            }
        }
    }
}
