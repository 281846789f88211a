/*
 * Holds a numerator and a denominator read from the n and d attributes of an empty element, and
 * writes both back. An absent attribute leaves its field at 0, and writeTo always emits both, so a
 * missing d is written as d="0". Example: n="3" d="4" parses to 3 and 4, and both are written back
 * as n and d through formatLong.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class Fraction extends XmlElementBase {
    private long numerator;
    private long denominator;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap FRACTION_NAMES =
            new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
                    "n", "d"
            );

    public Fraction(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Unknown attribute names return false. Values go through ValueConverter.parseLong
                // into 64-bit fields.
                switch (FRACTION_NAMES.indexOf(name)) {
                    case 0:
                        Fraction.this.numerator = com.belvovio.viewer.internal.xml3.ValueConverter.parseLong(value);
                        return true;
                    case 1:
                        Fraction.this.denominator = com.belvovio.viewer.internal.xml3.ValueConverter.parseLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Called after the attributes are read, to consume the rest of the element as empty.
        parseEmpty(reader);
    }

    public Fraction() {
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);
        writer.setAttribute("n", com.belvovio.viewer.internal.xml3.ValueConverter.formatLong(this.numerator));
        writer.setAttribute("d", com.belvovio.viewer.internal.xml3.ValueConverter.formatLong(this.denominator));
        writer.writeEndElement();
    }

    public final long getNumerator() {
        return this.numerator;
    }
    public final void setNumerator(long value) {
        this.numerator = value;
    }

    public final void setDenominator(long value) {
        this.denominator = value;
    }
}
