/*
 * Holds the four edges of a rectangle given by the l, t, r and b attributes of an empty element.
 * Each parsed edge is divided down on read; on write it is multiplied back, rounded half-to-even
 * and formatted as a 64-bit integer. Edges start as NaN, and only attributes present in the input
 * replace that value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a rectangle with left, top, right and bottom edges.
 */
public class RectGuide extends XmlElementBase {
    // Edges are kept in points; the XML stores EMUs (12700 per point).
    private double left;
    private double top;
    private double right;
    private double bottom;

    private static final StringIndexMap edgeKeys = new StringIndexMap("l", "t", "r", "b");

    public RectGuide(XmlReader reader) {
        reset();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (edgeKeys.indexOf(name)) {
                    case 0:
                        // Example: l="25400" becomes 25400 / 12700.0 = 2.0, and 6350 gives 0.5, so
                        // fractional points are kept.
                        left = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 1:
                        top = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 2:
                        right = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    case 3:
                        bottom = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    public RectGuide() {
        reset();
    }

    private void reset() {
        // NaN marks an edge as unset. Both constructors start from it, so an attribute missing
        // from the input stays NaN.
        left = Double.NaN;
        top = Double.NaN;
        right = Double.NaN;
        bottom = Double.NaN;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // This reverses the parse step: 2.0 * 12700.0 = 25400.0 is rounded half-to-even to 25400
        // and passed through TypeUtil.castTo before formatting. All four edges are written whether
        // or not they were set.
        writer.setAttribute("l", ValueConverter.formatInt64(TypeUtil.castTo(MathUtils.roundHalfEven(left * 12700.0), 14)));
        writer.setAttribute("t", ValueConverter.formatInt64(TypeUtil.castTo(MathUtils.roundHalfEven(top * 12700.0), 14)));
        writer.setAttribute("r", ValueConverter.formatInt64(TypeUtil.castTo(MathUtils.roundHalfEven(right * 12700.0), 14)));
        writer.setAttribute("b", ValueConverter.formatInt64(TypeUtil.castTo(MathUtils.roundHalfEven(bottom * 12700.0), 14)));
        writer.writeEndElement();

    }
}
