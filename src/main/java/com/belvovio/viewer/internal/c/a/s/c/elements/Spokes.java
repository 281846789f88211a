/*
 * Reads and writes an empty element whose single "spokes" attribute is an unsigned count
 * defaulting to 4, and exposes that count through a getter and a setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Spokes extends XmlElementBase {
    private long spokes;

    /**
     * Despite its name, this table is matched against attribute names only.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("spokes");
    public Spokes(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (elementNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        spokes = parseUnsignedLong(value);
                        return true;
                }
            }
        });
        parseEmpty(reader);
    }
    public Spokes() {
        initFields();
    }

    private void initFields() {
        // The default of 4 is also the value writeTo omits, so an element read without the
        // attribute is written without one.
        spokes = 4;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Compares only the low 32 bits: 4 is omitted, while 6 is written as "6".
        if ((spokes & 0xFFFFFFFFL) != 4) {
            writer.setAttribute("spokes", ValueConverter.formatUInt32(spokes));
        }
        writer.endElement();
    }

    public final long getSpokes() {
        return spokes;
    }

    public final void setSpokes(final long value) {
        spokes = value;
    }
}
