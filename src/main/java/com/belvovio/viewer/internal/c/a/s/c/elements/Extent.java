/*
 * Stores a width and a height read from the cx and cy attributes. Each is divided by 12700 on
 * input and multiplied back on output. writeTo picks the namespace argument by asking the writer
 * which prefix the DrawingML main namespace resolves to. It then writes both attributes as rounded
 * whole numbers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Extent extends XmlElementBase {

    /**
     * Stored as the input value divided by 12700; NaN until set by parsing or a setter.
     */
    private double cx;
    private double cy;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"cx",
		"cy");

    public Extent(XmlReader reader) {
        initValues();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        // Example: cx="25400" gives 25400 / 12700 = 2.0.
                        cx = ValueConverter.parseDoubleValue( value ) / 12700.0;
                        return true;
                    case 1:
                        cy = ValueConverter.parseDoubleValue( value ) / 12700.0;
                        return true;
                }
                return false;
            }
        } );
        parseEmpty( reader );
    }

    public Extent() {
        initValues();
    }

    private void initValues() {
        this.cx = Double.NaN;
        this.cy = Double.NaN;
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        // When that namespace is not bound to prefix "a", its URI is passed along with the
        // element; otherwise null is passed.
        if (!"a".equals( writer.resolveUri( "http://schemas.openxmlformats.org/drawingml/2006/main" ) )) {
            writer.addRelationship( prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main" );
        } else {
            writer.addRelationship( prefix, localName, null );
        }
        // Reverses the division: 2.0 * 12700 = 25400.0, which is rounded half-even, passed through
        // roundToDigits with 14, and formatted as "25400".
        writer.setAttribute( "cx", ValueConverter.formatLong( TypeUtil.roundToDigits( MathUtils.roundHalfEven( cx * 12700.0), 14) ) );
        writer.setAttribute( "cy", ValueConverter.formatLong( TypeUtil.roundToDigits( MathUtils.roundHalfEven( cy * 12700.0), 14) ) );
        writer.endElement();
    }

    public final double getCx() {
        return cx;
    }
    /**
     * The setters take the divided unit; writeTo multiplies it by 12700 again.
     */
    public final void setCx(double value) {
        cx = value;
    }
    public final double getCy() {
        return cy;
    }
    public final void setCy(double value) {
        cy = value;
    }

}
