/*
 * Holds a three-axis offset read from the dx, dy and dz attributes, kept in points after dividing
 * by 12700, and multiplies the values back to rounded whole units when writing. Each axis starts
 * as NaN, so an axis missing from the input stays NaN.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Offset3D extends XmlElementBase {
    private static final StringIndexMap attributeNames = new StringIndexMap("dx", "dy", "dz");
    private double dx;
    private double dy;
    private double dz;

    public Offset3D(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // values are stored in EMU, kept here in points
                switch (Offset3D.attributeNames.indexOf(name)) {
                    case 0:
                        // Example: dx="25400" becomes 2.0 points, and "6350" becomes 0.5.
                        Offset3D.this.dx = ValueConverter.parseNumber(value) / 12700.0d;
                        return true;
                    case 1:
                        Offset3D.this.dy = ValueConverter.parseNumber(value) / 12700.0d;
                        return true;
                    case 2:
                        Offset3D.this.dz = ValueConverter.parseNumber(value) / 12700.0d;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public Offset3D() {
        initDefaults();
    }

    private void initDefaults() {
        this.dx = Double.NaN;
        this.dy = Double.NaN;
        this.dz = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Example: 0.5 points times 12700 gives 6350; roundHalfEven settles fractional products,
        // so 2.00004 points, which is 25400.508 units, is written as 25401. All three attributes
        // are written on every call, whether or not the axis was set.
        writer.setAttribute("dx", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(this.dx * 12700.0d), 14)));
        writer.setAttribute("dy", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(this.dy * 12700.0d), 14)));
        writer.setAttribute("dz", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(this.dz * 12700.0d), 14)));
        writer.endElement();
    }

    public final double getDx() {
        return this.dx;
    }

    public final void setDx(double value) {
        this.dx = value;
    }

    public final double getDy() {
        return this.dy;
    }

    public final void setDy(double value) {
        this.dy = value;
    }

    public final double getDz() {
        return this.dz;
    }

    public final void setDz(double value) {
        this.dz = value;
    }
}
