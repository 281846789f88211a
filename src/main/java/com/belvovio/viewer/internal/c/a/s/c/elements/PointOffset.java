/*
 * Holds a point offset read from the x and y attributes of an XmlReader element and writes it
 * back. Parsing divides each EMU value by 12700, so x and y are kept in points. writeTo multiplies
 * by 12700 and rounds before formatting. Both coordinates start as NaN.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PointOffset extends XmlElementBase
{
    private double x;
    private double y;
    private static final StringIndexMap coordinateNames = new StringIndexMap("x", "y");
    
    public PointOffset(final XmlReader reader) {
        // An attribute missing from the input leaves its coordinate at NaN.
        this.resetCoordinates();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
			public boolean handleAttribute(final String name, final String value) {
                // values are stored in EMU; 12700 EMU make one point
                switch (coordinateNames.indexOf(name)) {
                    case 0: {
                        PointOffset.this.x = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    }
                    case 1: {
                        PointOffset.this.y = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No child elements are read.
        this.parseEmpty(reader);
    }
    
    public PointOffset() {
        this.resetCoordinates();
    }
    
    private void resetCoordinates() {
        this.x = Double.NaN;
        this.y = Double.NaN;
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        // When the DrawingML namespace is already bound to prefix "a", the element is written
        // without a URI; otherwise the URI is passed so the namespace is stated for this element.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(namespace, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            writer.addRelationship(namespace, localName, null);
        }
        // Example: x = 1.5 points gives 1.5 × 12700 = 19050 EMU, which both rounding steps leave
        // as 19050.
        writer.setAttribute("x", ValueConverter.toStringValue(TypeUtil.roundSignificant(MathUtils.roundHalfEven(this.x * 12700.0), 14)));
        writer.setAttribute("y", ValueConverter.toStringValue(TypeUtil.roundSignificant(MathUtils.roundHalfEven(this.y * 12700.0), 14)));
        writer.writeEndElement();
    }
    
    /**
     * Returns points, not EMU.
     */
    public final double getX() {
        return this.x;
    }
    
    /**
     * Takes points; writeTo converts to EMU.
     */
    public final void setX(final double value) {
        this.x = value;
    }
    
    public final double getY() {
        return this.y;
    }
    
    public final void setY(final double value) {
        this.y = value;
    }
}
