/*
 * Wraps a single byte read from the "val" attribute of an element that has no content. The reader
 * constructor parses that attribute with ValueConverter.parseByte and then consumes the empty
 * element. writeTo writes the value back with formatByte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ByteValueElement extends XmlElementBase {
    /**
     * If no "val" attribute is read and setValue is not called, this stays at the Java default of
     * 0 and is written as 0.
     */
    private byte value;

    public ByteValueElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String attrValue) {
                switch (ByteValueElement.VAL_ATTR_NAME.indexOf(name)) {
                    case 0: {
                        ByteValueElement.this.value = ValueConverter.parseByte(attrValue);
                        return true;
                    }
                    default: {
                        break;
                    }
                }
                return false;
            }
        });
        // parseEmpty runs after the attribute handler so that the reader moves past this element,
        // which this class reads as having no children.
        this.parseEmpty(reader);
    }

    public ByteValueElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        // The prefix argument is not used: the element is always written with prefix "c14" and a
        // fixed namespace string as the third argument, where the other elements here pass null.
        writer.addRelationship("c14", namespaceUri, "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
        writer.setAttribute("val", ValueConverter.formatByte(this.value));
        writer.writeEndElement();
    }

    public final byte getValue() {
        return this.value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    private static final StringIndexMap VAL_ATTR_NAME = new StringIndexMap("val");
}
