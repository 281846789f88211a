/*
 * Reads an "id" attribute as an unsigned value into a long for an element that has no content, and
 * writes it back with ValueConverter.formatLong.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IdElement extends XmlElementBase {
    private long id;

    public IdElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (IdElement.ID_ATTR_NAME.indexOf(name)) {
                    case 0: {
                        // The value is parsed with the base class's parseUnsignedLong, not with
                        // ValueConverter; a missing attribute leaves id at 0.
                        IdElement.this.id = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // After the attributes are read, parseEmpty consumes the rest of the element.
        this.parseEmpty(reader);
    }

    public IdElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        writer.setAttribute("id", ValueConverter.formatLong(this.id));
        writer.writeEndElement();
    }

    private static final StringIndexMap ID_ATTR_NAME = new StringIndexMap("id");
}
