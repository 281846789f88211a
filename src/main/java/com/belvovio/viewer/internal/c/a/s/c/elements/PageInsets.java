/*
 * Keeps the four insets l, t, r and b as doubles in points. Reading divides each attribute by
 * 12700, and writeTo multiplies by 12700 again, rounds, and writes an integer. For example,
 * l="63500" is stored as 5.0, and writing gives 5.0 × 12700 = 63500 again. For a value such as
 * "100", the stored value is about 0.007874. Multiplying back can land slightly off 100.0, and the
 * rounding brings it back to 100. All four fields start as NaN until an attribute sets them, and
 * writeTo writes all four whatever their values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.lib.office.platform.system.MathUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Document margin class.
 * It is a helper class to keep document margin attributes.
 * Values are kept in points and written as EMU (12700 EMU per point).
 *
 */
public class PageInsets extends ElementBase {
    private double left;
    private double top;
    private double right;
    private double bottom;

    public PageInsets(XmlReader reader) {
        initFields();
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String attributeValue) {
                switch (attributeNames.indexOf(attributeName)) {
                    case 0:
                        // Each attribute is converted independently, so a missing one keeps its
                        // NaN start value.
                        left = ValueConverter.parseDouble(attributeValue) / 12700.0;
                        return true;

                    case 1:
                        top = ValueConverter.parseDouble(attributeValue) / 12700.0;
                        return true;

                    case 2:
                        right = ValueConverter.parseDouble(attributeValue) / 12700.0;
                        return true;

                    case 3:
                        bottom = ValueConverter.parseDouble(attributeValue) / 12700.0;
                        return true;

                    default:
                        return false;
                }
            }
        });
        // Finishes reading with no children, because the margins exist only as attributes.
        parseEmpty(reader);
    }

    public PageInsets() {
        initFields();
    }

    private void initFields() {
        // NaN is used rather than 0 as the starting value, which keeps a side that was never read
        // apart from a real zero inset.
        left = Double.NaN;
        top = Double.NaN;
        right = Double.NaN;
        bottom = Double.NaN;
    }

    @Override
    public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
        writer.addRelationship(outerPrefix, outerName, null);
        // The rounded EMU value is converted by TypeUtil.convertToType and then formatted as an
        // int.
        writer.setAttribute("l", ValueConverter.formatInt(TypeUtil.convertToType(MathUtil.round(left * 12700.0), 14)));
        writer.setAttribute("t", ValueConverter.formatInt(TypeUtil.convertToType(MathUtil.round(top * 12700.0), 14)));
        writer.setAttribute("r", ValueConverter.formatInt(TypeUtil.convertToType(MathUtil.round(right * 12700.0), 14)));
        writer.setAttribute("b", ValueConverter.formatInt(TypeUtil.convertToType(MathUtil.round(bottom * 12700.0), 14)));
        writer.endElement();
    }

    /**
     * The order l, t, r, b gives the cases 0 to 3 in the attribute handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("l", "t", "r", "b");
}
