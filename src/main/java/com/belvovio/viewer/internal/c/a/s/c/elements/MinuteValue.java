/*
 * Stores a duration in minutes as a float and converts it to and from the integer val attribute.
 * Parsing divides by 60000. Writing multiplies by 60000, rounds half-even, and then formats the
 * result as an int.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MinuteValue extends XmlElementBase {
    private float minutes;
    private static final StringIndexMap valueNames = new StringIndexMap(new String[]{"val"});

    public MinuteValue(final XmlReader reader) {
        initMinutes();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (MinuteValue.valueNames.indexOf(name)) {
                    case 0:
                        // the attribute holds milliseconds
                        MinuteValue.this.minutes = ValueConverter.parseInt(value) / 60000.0F;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public MinuteValue() {
        initMinutes();
    }

    private void initMinutes() {
        // NaN marks a value that was never set, as with an element that has no val or one built
        // with the no-argument constructor.
        minutes = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Example: 1.5 minutes becomes 90000.0, which rounds to 90000; half-even rounding sends an
        // exact .5 to the even neighbour.
        writer.setAttribute("val", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(minutes * 60000.0F), 14)));
        writer.writeEndElement();
    }

    public final float getMinutes() {
        return minutes;
    }

    public final void setMinutes(float value) {
        minutes = value;
    }
}
