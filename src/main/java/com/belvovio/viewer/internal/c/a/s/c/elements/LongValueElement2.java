/*
 * Reads an empty element with a single unsigned val attribute into a long and writes it back under
 * a fixed prefix and namespace.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LongValueElement2 extends XmlElementBase {
    private long val;

    private static final StringIndexMap attributeNames = new StringIndexMap("val");

    public LongValueElement2() {
    }

    public LongValueElement2(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // A missing val attribute leaves the field at zero, and that zero is what
                        // gets written.
                        val = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String elementPrefix, TransitionalUriWriter writer,
                        String elementName) {
        // The elementPrefix argument is not used here. The element is opened with prefix "p14" and
        // a fixed namespace URI, whatever the caller passes in.
        writer.addRelationship("p14", elementName, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        writer.setAttribute("val", ValueConverter.formatLong(val));
        writer.endElement();
    }

    public final long getVal() {
        return val;
    }
}
