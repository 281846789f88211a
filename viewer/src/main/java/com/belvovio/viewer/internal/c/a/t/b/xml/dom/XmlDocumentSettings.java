/*
 * Declares read-only document settings: base URI, skip flags for whitespace, comments and
 * processing, validation, encoding, naming, version, doctype, and depth and length limits.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public interface XmlDocumentSettings {
    String getBaseUri();

    boolean isIgnoreWhitespace();

    boolean isIgnoreComments();

    boolean isIgnoreProcessing();

    boolean isValidating();

    String getEncoding();

    String getNamespaceUri();

    String getPrefix();

    String getVersion();

    String getDocType();

    int getMaxDepth();

    int getMaxLength();
}
