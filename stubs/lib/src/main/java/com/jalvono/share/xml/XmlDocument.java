/*
 * Stand-in for the maker's shared library (com.jalvono.share): an XML document, parsed with the
 * JDK's SAX parser into XmlElements, written back as text and validated against XML schemas.
 */
package com.jalvono.share.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDocument
{
    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private final XmlElement mRoot;

    /** Parses XML text (see XmlTransformer.setRemoveIllegalBytes). */
    public XmlDocument(String xml) throws XmlException
    {
        mRoot = parse(new InputSource(new StringReader(XmlTransformer.clean(xml))));
    }

    /** Parses the XML text that the reader gives (see XmlTransformer.setRemoveIllegalBytes). */
    public XmlDocument(Reader reader) throws XmlException
    {
        this(read(reader));
    }

    /** Parses the XML at the URL; its encoding comes from the document. */
    public XmlDocument(URL url) throws XmlException
    {
        mRoot = parse(new InputSource(url.toExternalForm()));
    }

    public XmlDocument(XmlElement root)
    {
        mRoot = root;
    }

    /** A deep copy of the other document. */
    public XmlDocument(XmlDocument other)
    {
        mRoot = other.mRoot.copy();
    }

    private static String read(Reader reader) throws XmlException
    {
        StringBuilder result = new StringBuilder();
        char[] buffer = new char[8192];
        try
        {
            int n;
            while ((n = reader.read(buffer)) > 0)
            {
                result.append(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            throw new XmlException("Cannot read XML: " + e.getMessage(), e);
        }
        return result.toString();
    }

    /**
     * Builds the element tree. Namespace declarations are kept as namespaces of the elements, not
     * as attributes; whitespace-only text beside child elements is dropped.
     */
    private static XmlElement parse(InputSource source) throws XmlException
    {
        final List<XmlElement> stack = new ArrayList<XmlElement>();
        final List<Map<String, String>> scopes = new ArrayList<Map<String, String>>();
        final XmlElement[] root = new XmlElement[1];
        final StringBuilder text = new StringBuilder();
        DefaultHandler handler = new DefaultHandler()
        {
            private void flushText()
            {
                if (text.length() > 0 && !stack.isEmpty())
                {
                    stack.get(stack.size() - 1).addContent(text.toString());
                }
                text.setLength(0);
            }

            public void startElement(String uri, String localName, String qName, Attributes attrs)
            {
                flushText();
                Map<String, String> scope = scopes.isEmpty() ? new HashMap<String, String>()
                    : new HashMap<String, String>(scopes.get(scopes.size() - 1));
                List<XmlNamespace> declared = new ArrayList<XmlNamespace>();
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    String name = attrs.getQName(i);
                    if (name.equals("xmlns") || name.startsWith("xmlns:"))
                    {
                        String prefix = name.length() > 5 ? name.substring(6) : "";
                        scope.put(prefix, attrs.getValue(i));
                        declared.add(new XmlNamespace(prefix, attrs.getValue(i)));
                    }
                }
                int colon = qName.indexOf(':');
                String prefix = colon < 0 ? "" : qName.substring(0, colon);
                String nsURI = scope.get(prefix);
                XmlElement element = null == nsURI || nsURI.length() == 0 ? new XmlElement(qName)
                    : new XmlElement(qName.substring(colon + 1), new XmlNamespace(prefix, nsURI));
                for (XmlNamespace ns : declared)
                {
                    element.addDeclaration(ns);
                }
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    String name = attrs.getQName(i);
                    if (!name.equals("xmlns") && !name.startsWith("xmlns:"))
                    {
                        element.setAttribute(new XmlAttribute(name, attrs.getValue(i)));
                    }
                }
                if (stack.isEmpty())
                {
                    root[0] = element;
                }
                else
                {
                    stack.get(stack.size() - 1).addContent(element);
                }
                stack.add(element);
                scopes.add(scope);
            }

            public void endElement(String uri, String localName, String qName)
            {
                flushText();
                stack.remove(stack.size() - 1).trimLayout();
                scopes.remove(scopes.size() - 1);
            }

            public void characters(char[] ch, int start, int length)
            {
                text.append(ch, start, length);
            }
        };
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        }
        catch (Exception e)
        {
            throw new XmlException("Cannot parse XML: " + e.getMessage(), e);
        }
        return root[0];
    }

    public XmlElement getRootElement()
    {
        return mRoot;
    }

    /**
     * The elements that an absolute path ("/*&#47;objects/object", "//mappings/subclasses/entity")
     * selects; a relative path is taken from the document, i.e. its first name is the root's.
     * @return the elements in document order, never null
     * @see XmlElement#getElements(String)
     */
    public List getElements(String path)
    {
        return mRoot.getElements(path.startsWith("/") ? path : "/" + path);
    }

    /** Validates against the schemas that the document names (xsi:schemaLocation). */
    public void validate() throws XmlException, XmlValidationException
    {
        Schema schema;
        try
        {
            schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema();
        }
        catch (SAXException e)
        {
            throw new XmlException("Cannot set up validation: " + e.getMessage(), e);
        }
        validate(schema);
    }

    /** Validates against the XML schema given as text. */
    public void validate(String xsdSchema) throws XmlValidationException
    {
        validate(new StreamSource(new StringReader(xsdSchema)));
    }

    /** Validates against the XML schema at the URL. */
    public void validate(URL xsdUrl) throws XmlValidationException
    {
        validate(new StreamSource(xsdUrl.toExternalForm()));
    }

    private void validate(Source xsd) throws XmlValidationException
    {
        Schema schema;
        try
        {
            schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
        }
        catch (SAXException e)
        {
            throw new XmlValidationException("Invalid schema: " + e.getMessage(), e);
        }
        validate(schema);
    }

    private void validate(Schema schema) throws XmlValidationException
    {
        try
        {
            schema.newValidator().validate(new StreamSource(new StringReader(toString())));
        }
        catch (SAXException | IOException e)
        {
            throw new XmlValidationException(e.getMessage(), e);
        }
    }

    /** @return the document as XML text on one line (with the XML declaration) */
    public String toString()
    {
        return DECLARATION + mRoot.toString();
    }

    /** @return the document as XML text, one element a line, indented */
    public String toFormattedString()
    {
        StringBuilder result = new StringBuilder(DECLARATION).append('\n');
        mRoot.write(result, new HashMap<String, String>(), "");
        return result.append('\n').toString();
    }

    /** Writes toFormattedString() to the file, in UTF-8. */
    public void toFile(String fileName) throws IOException
    {
        Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
        try
        {
            writer.write(toFormattedString());
        }
        finally
        {
            writer.close();
        }
    }
}
