package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.common.formats.metadata.support.casting.TypeCasts;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.common.formats.metadata.support.serialization.AttributeKey;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.XmlAttribute2;
import com.belvovio.viewer.internal.xmp.core.RdfRoot;

/// <summary>
/// Rdf root parser.
/// </summary>

public class RdfRootParser extends ItemCollection3 implements RdfRootReader {
    /// <summary>
    /// Parses the rdf root meta header.
    /// </summary>
    /// <param name="xmlDocument">XML document reference.</param>
    /// <returns>Return pocessed Rdf root parts.</returns>
    @Override
    public RdfRoot parseRdf(ConfigDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        // Find rdf root fragment
        AttributeKey rdfFragments = xmlDocument.getElementsByTagName("rdf:RDF");
        // Zero rdf:RDF elements and more than one are both treated as absent, and the caller
        // decides whether that is an error.
        if (rdfFragments.getCount() != 1) {
            // Rdf root fragment not exist
            return null;
        }

        // Try cast to element
        Element2 rdfElement = TypeCasts.as(rdfFragments.item(0), Element2.class);
        if (rdfElement == null) {
            return null;
        }

        // Check fragment namespace
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdfElement.getNamespaceURI())) {
            // Unlike a missing root, a root bound to another namespace is an error, and the
            // message carries the whole document.
            throw new InvalidFormatException(Strings.format("XmpMeta does not contain correct uri. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        // Process Rdf root fragment
        RdfRoot rdfRoot = new RdfRoot();

        // Process all attributes
        if (rdfElement.hasAttributes()) {
            // Every root attribute, namespace declarations included, is recorded under its full
            // qualified name, such as "xmlns:dc", with the prefix kept.
            for (XmlAttribute2 item : (Iterable<XmlAttribute2>) rdfElement.getAttributes()) {
                rdfRoot.addNamespace(item.getName(), item.getValue());
            }
        }

        return rdfRoot;
    }
}
