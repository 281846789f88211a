/*
 * Holds one fractional number read from and written to a "val" attribute whose text is that number
 * scaled by 100, so the field keeps the plain fraction.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue2 extends XmlElementBase {
    private float percent;

    private final static StringIndexMap valueKeys = new StringIndexMap("val");

    public PercentValue2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKeys.indexOf(name)) {
                case 0:
                    // Dividing by 100 turns the attribute text into a fraction, e.g. "250" is
                    // stored as 2.5F.
                    PercentValue2.this.percent = ValueConverter.parseNumber(value) / 100.0F;
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public PercentValue2() {
        initDefaults();
    }

    private void initDefaults() {
        // NaN stands for a value that neither an attribute nor setPercent has supplied.
        percent = Float.NaN;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        // The fraction is scaled back by 100 and rounded half to even before the int conversion,
        // so 2.5F is written from 250, and a scaled value of 2.5 would round to 2, not 3.
        writer.setAttribute("val",
                ValueConverter.formatNumber(TypeUtil.toInt(MathUtils.roundHalfEven(percent * 100.0F), 14)));
        writer.endElement();
    }

    public final float getPercent() {
        return percent;
    }

    public final void setPercent(float percent) {
        this.percent = percent;
    }
}
