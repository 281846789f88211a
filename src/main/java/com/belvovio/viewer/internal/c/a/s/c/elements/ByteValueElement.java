/*
 * Reads and writes an empty XML element whose one recognized attribute, val, is held as a byte.
 * The reader constructor passes each attribute to the handler, which converts val with
 * ValueConverter.parseByte, and then consumes the element body with parseEmpty. writeTo emits the
 * start element, the val attribute and the end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * An element with one byte-valued attribute <b>val</b>.
 */
public class ByteValueElement extends XmlElementBase {
    private byte value;

    private final static StringIndexMap valueKey = new StringIndexMap("val");

    public ByteValueElement(XmlReader reader) {
        super();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // valueKey holds one key, so index 0 is val and every other attribute name falls
                // to default, which returns false and leaves the attribute unstored.
                switch (valueKey.indexOf(name)) {
                    case 0: {
                        ByteValueElement.this.value = ValueConverter.parseByte(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseEmpty(reader);
    }

    public ByteValueElement() {
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // val is written on every call, so an element built with the no-argument constructor and
        // never set writes the byte default 0.
        writer.setAttribute("val", ValueConverter.formatByte(value));
        writer.writeEndElement();
    }
}
