/*
 * Holds a blur effect's radius and grow flag, read from the rad and grow attributes. writeTo
 * writes each one back only where it differs from the defaults set in initDefaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Blur extends XmlElementBase {
    private double radius;
    private boolean grow;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"rad", "grow"});

    public Blur(XmlReader input) {
        // Defaults are set before parsing so an absent attribute leaves radius 0 and grow true.
        this.initDefaults();
        final XmlReader reader = input;
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // The stored radius is the attribute divided by 12700, so rad="127000"
                        // gives 10.0.
                        Blur.this.radius = (double) ValueConverter.parseLong(value) / 12700.0D;
                        return true;
                    }

                    case 1: {
                        Blur.this.grow = ValueConverter.parseBoolean(value);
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

    public Blur() {
        this.initDefaults();
    }

    /**
     * Both constructors share these values, and writeTo compares against the same ones.
     */
    private void initDefaults() {
        this.radius = 0.0D;
        this.grow = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, (String) null);
        if (this.radius != 0.0D) {
            // Reverses the parse scaling: radius 10.0 becomes 127000, which is rounded half-even
            // and passed through TypeUtil.round with 14 before formatting.
            writer.setAttribute("rad", ValueConverter.formatDouble(TypeUtil.round(MathUtils.roundHalfEven(this.radius * 12700.0D), 14)));
        }

        // grow is written only when false, as 0, so an element left at its defaults writes no
        // attributes at all.
        if (this.grow != true) {
            writer.setAttribute("grow", this.grow ? "1" : "0");
        }

        writer.writeEndElement();
    }

    public final double getRadius() {
        return this.radius;
    }

    public final void setRadius(double radius) {
        this.radius = radius;
    }

    public final boolean isGrow() {
        return this.grow;
    }

    public final void setGrow(boolean grow) {
        this.grow = grow;
    }
}
