/*
 * Declares a document context's name factory, base URI, namespace-awareness and validation flags,
 * node accessors and per-URI settings.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public interface XmlDocumentContext {
    QualifiedName getNameFactory();

    String getBaseUri();

    boolean isNamespaceAware();

    boolean isValidating();

    XmlNodeAccessor getAccessor(String localName, String namespace);

    XmlDocumentSettings getSettings(String baseUri);
}
