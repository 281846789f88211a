/*
 * Holds one unsigned 32-bit colour value read from the rgb attribute, with 0xFFFFFFFF as its
 * default. writeTo emits the attribute only when the value differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorRgb extends XmlElementBase {
    private long rgb;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "rgb");

    public ColorRgb(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // The value is kept in a long so the full unsigned 32-bit range fits
                        // without a sign.
                        rgb = UInt32.parse(value, 515);
                        return true;
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public ColorRgb() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFF, the largest unsigned 32-bit value, serves as the unset default that writeTo
        // skips.
        rgb = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        // Masking to the low 32 bits compares only the unsigned value. For example, 0x00FF0000
        // differs from the default, so it is written using the "X8" format.
        if ((rgb & 0xffffffffL) != 4294967295L)
            writer.setAttribute("rgb", UInt32.format(rgb & 0xffffffffL, "X8"));
        writer.endElement();

    }
}
