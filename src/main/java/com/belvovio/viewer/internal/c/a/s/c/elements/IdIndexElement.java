/*
 * Reads an empty element that carries two unsigned numeric attributes, id and idx, stores them as
 * longs and writes them back. Both values are also exposed through getters and setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IdIndexElement extends XmlElementBase {
    /**
     * Both fields start at zero and stay zero if their attribute is missing.
     */
    private long id;
    private long idx;

    private static final StringIndexMap attributeNames = new StringIndexMap("id",
            "idx");

    public IdIndexElement() {
    }

    public IdIndexElement(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // parseUnsignedLong is used for both attributes, so each value is read as
                        // unsigned and stored in a signed long field.
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        idx = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        // Registers no child handler, so this element takes no content of its own.
        parseEmpty(reader);
    }

    @Override
    public void writeTo(final String elementPrefix, final TransitionalUriWriter writer,
                        final String elementName) {
        writer.addRelationship(elementPrefix, elementName, null);
        // Both attributes are written on every call, including when they were absent from the
        // input and still hold zero.
        writer.setAttribute("id", ValueConverter.formatLong(id));
        writer.setAttribute("idx", ValueConverter.formatLong(idx));
        writer.endElement();
    }

    public final long getId() {
        return id;
    }

    public final void setId(long value) {
        id = value;
    }

    public final long getIdx() {
        return idx;
    }

    public final void setIdx(long value) {
        idx = value;
    }
}
