// Stand-in for an absent class of the bundled engine: an XML document, parsed, queried (XPath) and
// written with the JDK's XML APIs. External DTDs and entities are never loaded.
package com.belvovio.viewer.internal.dtd;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

public class XmlDocument extends XmlNode {

    public XmlDocument() {
        super(newBuilder().newDocument());
    }

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(null);
            return builder;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the resolver of external resources; none are loaded either way. */
    public void setXmlResolver(final XmlResolver resolver) {
        // external resources are never loaded
    }

    /** Loads the document from an XML source, a stream, a reader or text. */
    public void load(final Object source) {
        if (source instanceof InputSource) {
            parse((InputSource) source);
        } else if (source instanceof InputStream) {
            parse(new InputSource((InputStream) source));
        } else if (source instanceof Reader) {
            parse(new InputSource((Reader) source));
        } else if (source != null) {
            parse(new InputSource(new StringReader(source.toString())));
        }
    }

    /** Loads the document from XML text. */
    public void loadXml(final String xml) {
        parse(new InputSource(new StringReader(xml)));
    }

    private void parse(final InputSource source) {
        try {
            this.node = newBuilder().parse(source);
        } catch (SAXException e) {
            throw new XmlException("Data at the root level is invalid. " + e.getMessage(), e);
        } catch (IOException e) {
            throw new XmlException(e.getMessage(), e);
        }
    }

    private Document document() {
        return (Document) this.node;
    }

    /** The elements of a tag name. */
    public Nodes getElementsByTagName(final String tagName) {
        return new Nodes(document().getElementsByTagName(tagName));
    }

    /** The nodes an XPath expression selects. */
    public Nodes selectNodes(final String xpath) {
        try {
            return new Nodes((org.w3c.dom.NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(xpath, document(), XPathConstants.NODESET));
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The document as XML text (without a declaration). */
    public String getOuterXml() {
        return serialize(false, "  ", true);
    }

    /** Writes the document through a writer, with the writer's settings. */
    public void save(final XmlWriter writer) {
        XmlWriterSettings settings = writer.getSettings();
        String text = serialize(settings.isIndent(), settings.getIndentChars(), settings.isOmitXmlDeclaration());
        writer.write(text.replace("\r\n", "\n").replace("\n", settings.getNewLineChars()));
    }

    private String serialize(final boolean indent, final String indentChars, final boolean omitDeclaration) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            if (indent) {
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indentChars.length()));
            }
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(this.node), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
