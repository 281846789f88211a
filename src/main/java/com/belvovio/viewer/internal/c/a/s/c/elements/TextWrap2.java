/*
 * Reads and writes a text wrap element that holds a wrap mode, left and right distances, and a
 * wrapPolygon child. Parsing reads the attributes first and then the child. writeTo always emits
 * wrapText, writes each distance only when it is set, and then writes the polygon under the wp
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextWrap2 extends XmlElementBase {
    /**
     * Value from BothSidesEnum.parse, turned back into text with BothSidesEnum.format.
     */
    private int wrapText;
    private long distL;
    private long distR;
    private Path2 wrapPolygon;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("wrapText", "distL", "distR", "wrapPolygon");

    public TextWrap2() {
        initFields();
        // Only this constructor creates an empty polygon; the reader constructor assigns one only
        // when a wrapPolygon child is read.
        wrapPolygon = new Path2();
    }

    public TextWrap2(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        wrapText = BothSidesEnum.parse(value);
                        return true;
                    }
                    case 1: {
                        // Held in a long, which covers the whole unsigned 32-bit range.
                        distL = parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        distR = parseUnsignedLong(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3: {
                        wrapPolygon = new Path2(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

    }

    private void initFields() {
        wrapText = 0;
        // 0xFFFFFFFF marks a distance that was not set
        distL = 4294967295L;
        distR = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("wrapText", BothSidesEnum.format(wrapText));

        // The mask keeps the low 32 bits before comparing with the unset marker, so a stored
        // 4294967295 is skipped while 0 or 500 is written.
        if ((distL & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("distL", ValueConverter.formatLong(distL));

        if ((distR & 0xFFFFFFFFL) != 4294967295L)
            writer.setAttribute("distR", ValueConverter.formatLong(distR));

        // The polygon is written as a nested element after the attributes and before endElement
        // closes this one.
        wrapPolygon.writeTo("wp", writer, "wrapPolygon");
        writer.endElement();
    }
}
