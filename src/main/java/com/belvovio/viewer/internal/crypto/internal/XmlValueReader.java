/*
 * Declares one parse operation that takes a stream writer and returns a parsed element.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamException;

public interface XmlValueReader {
    ParsedElement parse(XmlStreamWriter writer) throws XMLStreamException;
}
