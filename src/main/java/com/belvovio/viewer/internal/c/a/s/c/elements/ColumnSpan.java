/*
 * Reads and writes an element whose single unsigned "text:c" attribute is a column span, using
 * 4294967295 (0xFFFFFFFF) to mean the attribute is absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColumnSpan extends XmlElementBase {
    private long span;
    private static final StringIndexMap attrTable = new StringIndexMap("text:c");

    public ColumnSpan(XmlReader e) {
        resetSpan();

        parseAttributes(e, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (ColumnSpan.attrTable.indexOf(localName)) {
                case 0:
                    span = parseUnsignedLong(value);
                    return true;
                }
                return false;
            }
        });

        parseEmpty(e);
    }

    public ColumnSpan() {
        resetSpan();
    }

    private void resetSpan() {
        // The largest unsigned 32-bit value marks "not set". Both constructors start here, so a
        // missing attribute is not written back.
        this.span = 4294967295L;
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        // Only the low 32 bits are compared, so 4294967295 and also 0x1FFFFFFFF are both skipped,
        // while a parsed 2 is written as "2".
        if ((span & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("text:c", ValueConverter.formatLong(span));
        writer.endElement();
    }

    public final long getSpan() {
        return span;
    }
}
