/*
 * Stores a shape extent as width and height in points together with a paper size code. It converts
 * the EMU attributes to points on read and back on write. Reading divides cx and cy by 12700.
 * Writing multiplies by 12700, rounds half-even, passes the result through TypeUtil.round with 14
 * and then formats it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeExtent2 extends XmlElementBase {

    // width and height are kept in points; the XML holds EMUs (12700 per point)
    private double width;
    private double height;
    private int type;
    /**
     * Default type code; writeTo omits it, so only sizes other than custom produce a type
     * attribute.
     */
    public static final int TYPE_CUSTOM = PaperSizeMap.indexOfSize("custom");

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "cx",
            "cy",
            "type");
    public ShapeExtent2(XmlReader xmlReader) {
        super();
        initFields();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // Example: cx="914400" gives 914400 / 12700 = 72.0 points.
                        width = ValueConverter.parseNumber(value)
                                / 12700.0;
                        return true;
                    case 1:
                        height = ValueConverter.parseNumber(value)
                                / 12700.0;
                        return true;
                    case 2:
                        // The paper size name is stored as the code from PaperSizeMap.indexOfSize,
                        // and writeTo turns it back into a name with sizeName.
                        type = PaperSizeMap.indexOfSize(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(xmlReader);
    }

    public ShapeExtent2() {
        initFields();
    }

    private void initFields() {
        // NaN marks an unset size, yet writeTo still writes cx and cy, so callers building an
        // extent should set both.
        width = Double.NaN;
        height = Double.NaN;
        type = TYPE_CUSTOM;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // Example: a width of 72.00004 points gives 914400.508 EMU, which roundHalfEven turns into
        // 914401, so detail finer than one EMU is lost on a round trip.
        xmlWriter.setAttribute(
                "cx",
                ValueConverter.formatNumber(TypeUtil.round(MathUtils.roundHalfEven(width
                        * 12700.0), 14)));
        xmlWriter.setAttribute(
                "cy",
                ValueConverter.formatNumber(TypeUtil.round(MathUtils.roundHalfEven(height
                        * 12700.0), 14)));
        if (type != TYPE_CUSTOM)
            xmlWriter.setAttribute("type", PaperSizeMap.sizeName(type));
        xmlWriter.endElement();
    }

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }
}
