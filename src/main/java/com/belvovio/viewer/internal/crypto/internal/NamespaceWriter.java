package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamException;

/**
 * Interface for namespace-aware XML writer.
 */
public interface NamespaceWriter extends ExtendedXmlStreamWriter {
    /**
     * Writes a whole element in one call, using the given prefix, namespace, local name and value.
     */
    void writeQualifiedElement(String prefix, String namespace, String localName, String value) throws XMLStreamException;

    void closeAll() throws XMLStreamException;

    void writeAttribute(String name, String value, boolean short_form) throws XMLStreamException;

    /**
     * Writes the specified text.
     *
     * @param text Text value to write.
     * @throws javax.xml.stream.XMLStreamException if an error occurs.
     */
    void writeText(String text) throws XMLStreamException;

}
