/*
 * Stores one indexed numeric point: an unsigned index from idx and a double from val, both read
 * from attributes and both always written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueIndexPoint extends ElementBase {
    /**
     * Parsed as an unsigned value and held in a long; stays 0 when idx is absent.
     */
    private long index;
    private double value;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("idx", "val");

    public ValueIndexPoint(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ValueIndexPoint.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ValueIndexPoint.this.index = ElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        ValueIndexPoint.this.value = ElementBase.parseDouble(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ValueIndexPoint() {
        this.initDefaults();
    }

    private void initDefaults() {
        // NaN marks a point whose val was never read; index keeps its default of 0.
        this.value = Double.NaN;
    }

    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        writer.setAttribute("idx", ValueConverter.formatLong(this.index));
        // Written even when value is still NaN, in whatever form formatDouble gives for NaN.
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.writeEndElement();
    }

    public final long getIndex() {
        return this.index;
    }

    public final double getValue() {
        return this.value;
    }
}
