/*
 * Identifies a schema by prefix, namespace URI and optional schema name, the values an extension
 * schema entry declares. fromXml reads them from an rdf:li, either as child elements or as
 * pdfaSchema attributes on a nested Description, and toXml writes them back as child elements for
 * PdfaSchema.toXml.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;

public class SchemaNamespace {
    private final String prefix;

    public String getPrefix() {
        return prefix;
    }

    private final String namespaceUri;

    public String getNamespaceURI() {
        return namespaceUri;
    }

    /**
     * Optional: may be null or empty, in which case toXml omits the pdfaSchema:schema element.
     */
    private final String schemaName;


    /**
     * Prefix and namespace URI must be non-empty; a null or empty value throws
     * ArgumentOutOfRangeException, so no instance exists without both.
     */
    public SchemaNamespace(String prefix, String namespaceUri, String schemaName) {
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentOutOfRangeException("prefix");
        }

        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentOutOfRangeException("namespaceURI");
        }

        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.schemaName = schemaName;
    }

    /**
     * Reads children in order and stops at the first child that is none of schema, namespaceURI,
     * prefix or Description. For children [schema, namespaceURI, prefix, property] all three
     * values are read and the scan ends at property, while [property, prefix] stops at once,
     * leaves the prefix empty and the constructor throws. A later value overwrites an earlier one.
     */
    static SchemaNamespace fromXml(XmlNode rdfNode) {
        String oPrefix = StringHelper.EMPTY;
        String oSchemaName = StringHelper.EMPTY;
        String oNamespaceUri = StringHelper.EMPTY;

        for (XmlNode node : (Iterable<XmlNode>) rdfNode.getChildNodes()) {
            if ("schema".equals(node.getLocalName())) {
                oSchemaName = node.getValue();
            } else if ("namespaceURI".equals(node.getLocalName())) {
                oNamespaceUri = node.getValue();
            } else if ("prefix".equals(node.getLocalName())) {
                oPrefix = node.getValue();
            } else if ("Description".equals(node.getLocalName())) {
                // values given as attributes of the description
                if (node.getAttributes() == null) {
                    break;
                }

                // Search for prefix attribute
                XmlAttribute attr = node.getAttributes().findByName(StringHelper
                        .concat("pdfaSchema", ":", "prefix"));

                if (attr != null) {
                    oPrefix = attr.getValueText();
                }

                // Search for namespace
                attr = node.getAttributes().findByName(StringHelper
                        .concat("pdfaSchema", ":", "namespaceURI"));

                if (attr != null) {
                    oNamespaceUri = attr.getValueText();
                }

                // Search for schema
                attr = node.getAttributes().findByName(StringHelper
                        .concat("pdfaSchema", ":", "schema"));

                if (attr != null) {
                    oSchemaName = attr.getValueText();
                }
            } else {
                break;
            }
        }

        return new SchemaNamespace(oPrefix, oNamespaceUri, oSchemaName);
    }

    /**
     * Emits schema (only when named), namespaceURI and prefix in that order, the same fields
     * fromXml accepts, so PdfaSchema.toXml output reads back.
     */
    public GenericList<XmlElement> toXml(XmlDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        GenericList<XmlElement> retVal = new GenericList<XmlElement>();
        if (!StringHelper.isNullOrEmpty(schemaName)) {
            XmlElement schema = xmlDocument
                    .createElement(StringHelper.concat("pdfaSchema", ":schema"),
                            "http://www.aiim.org/pdfa/ns/schema#");
            schema.setValue(schemaName);
            retVal.addItem(schema);
        }

        XmlElement namespace = xmlDocument.createElement(
                StringHelper.concat("pdfaSchema", ":namespaceURI"),
                "http://www.aiim.org/pdfa/ns/schema#");
        namespace.setValue(namespaceUri);
        retVal.addItem(namespace);

        XmlElement prefix = xmlDocument.createElement(
                StringHelper.concat("pdfaSchema", ":prefix"), "http://www.aiim.org/pdfa/ns/schema#");
        prefix.setValue(this.prefix);
        retVal.addItem(prefix);

        return retVal;
    }
}
