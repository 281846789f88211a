/*
 * Declares building a document context from a parser context and flag, or from name and XML parts.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public interface XmlDocumentFactory {
    XmlDocumentContext create(ParserContext baseUri, boolean mode);

    XmlDocumentContext createFromParts(String xmlFragment, String prefix, String localName, String namespaceUri, String xml, ParserContext context);
}
