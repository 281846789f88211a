/*
 * Holds a single idx value read from an empty element and writes it back. No default is assigned,
 * so an instance without idx holds 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 * Represents an element with an idx attribute.
 */
public class IndexElement2 extends XmlElementBase {

    /**
     * A long holds the value that parseUnsignedLong returns, and writeTo formats it back with
     * formatUInt32.
     */
    private long index;

    private static final StringIndexMap indexKeys = new StringIndexMap("idx");

    public IndexElement2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (indexKeys.indexOf(name)) {
                    case 0:
                        index = parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public IndexElement2() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // idx is written unconditionally, even when it was never read or set.
        writer.setAttribute("idx", ValueConverter.formatUInt32(index));
        writer.writeEndElement();
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }
}
