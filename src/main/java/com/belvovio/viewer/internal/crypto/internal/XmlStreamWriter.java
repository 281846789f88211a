package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;

/**
 * Writer that takes XML events and start tags.
 */
public interface XmlStreamWriter {

    /**
     * Writes an XML event.
     *
     * @param event the event to write
     * @throws XMLStreamException if writing fails
     */
    void writeEvent(XmlEvent event) throws XMLStreamException;

    /**
     * Writes a start tag.
     *
     * @param nsUri     namespace URI
     * @param localName local name
     * @param prefix    prefix
     * @param value     value
     */
    int writeStartTag(String nsUri, String localName, String prefix, String value) throws XMLStreamException;


    /**
     * Returns the namespace URI for the given argument.
     */
    String getNamespaceURI(String nsUri);

    Location getLocation();
}
