/*
 * Parses a schema value element with id, fixed and value attributes, plus an optional leading
 * annotation, from a StAX reader. Parsing stops at the first end tag or at any other child
 * element, and exceptions are reported and swallowed.
 */
package com.belvovio.viewer.internal.crypto.internal;

import javax.xml.stream.XMLStreamReader;

public final class XmlValueElement extends XmlValueBase {
    @Override
    public final int getMaxLength() {return 0x800;}

    static XmlValueElement read(XMLStreamReader reader) {
        int phase;
        XmlValueElement value = new XmlValueElement();
        try {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String name = reader.getAttributeLocalName(i);
                String attrValue = reader.getAttributeValue(i);
                if ("id".equals(name))
                    value.setId(attrValue);
                else if ("fixed".equals(name))
                    value.setFixed(Boolean.parseBoolean(attrValue));
                else if ("value".equals(name))
                    value.setValue(attrValue);
                else
                    value.addUnknownAttribute(name, attrValue);
            }
            phase = 1;
            while (reader.hasNext()) {
                reader.next();
                switch (reader.getEventType()) {
                    case XMLStreamReader.START_ELEMENT:
                        // Only the first child may be an annotation. Any later start tag returns
                        // the element with the reader left on that tag.
                        if (phase <= 1 && "annotation".equals(reader.getLocalName())) {
                            phase = 2;
                            value.setAnnotation(Annotation.read(reader));
                        } else
                            return value;
                        break;
                    case XMLStreamReader.END_ELEMENT:
                        return value;
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return value;
    }
}
