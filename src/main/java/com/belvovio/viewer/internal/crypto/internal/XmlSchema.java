/*
 * Builds an XmlSchema from a reader positioned on its element. The namespace attribute goes to its
 * field, schemaLocation and the id go to setters, and the rest are kept as generic attributes;
 * then at most one leading annotation child is parsed. Reading stops at the first other start or
 * end element and leaves the reader on it. Any exception is passed to ExceptionHandler, and the
 * partly filled object is still returned.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Schema component read from the attributes of its element
 * and an optional leading annotation.
 */
public final class XmlSchema extends SchemaComponent {

    public final String getNamespace() {
        return namespace;
    }

    private String namespace;

    static XmlSchema read(XMLStreamReader r) {
        final XmlSchema xs = new XmlSchema();
        try {
            for (int i = 0; i < r.getAttributeCount(); i++) {
                final String name = r.getAttributeLocalName(i);
                final String value = r.getAttributeValue(i);
                if ("".equals(name)) xs.setId(value);
                else if ("namespace".equals(name)) xs.namespace = value;
                else if ("schemaLocation".equals(name)) xs.setSchemaLocation(value);
                else xs.addAttribute(name, value);
            }
            // Starting at 1 means the first annotation raises it to 2, so any later annotation
            // ends the scan like any other element.
            int nestedSchemaDepth = 1;

            while (r.hasNext()) {
                r.next();
                switch (r.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        if (nestedSchemaDepth <= 1 && "annotation".equals(r.getLocalName())) {
                            nestedSchemaDepth++;
                            xs.setAnnotation(SchemaAnnotation.parse(r));
                            break;
                        }
                        return xs;

                    case XMLStreamConstants.END_ELEMENT:
                        return xs;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return xs;
    }
}
