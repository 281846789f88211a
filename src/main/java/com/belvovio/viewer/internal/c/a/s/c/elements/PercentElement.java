/*
 * Stores a scale amount as a percentage, read from the amt attribute in one of two forms and
 * written back in the form that fits the writer's mode. When the attribute is missing, or the
 * value equals 100, it is treated as the default and omitted.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentElement extends XmlElementBase {
    /**
     * In percent units, so 100 means unscaled.
     */
    private float scalePercent;

    private static final StringIndexMap AMOUNT_KEY = new StringIndexMap("amt");

    public PercentElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (AMOUNT_KEY.indexOf(name)) {
                    case 0: {
                        // A trailing '%' means the number is already a percentage, so "50%" gives
                        // 50. Otherwise the value is an integer in thousandths of a percent, so
                        // "50000" gives 50000 / 1000 = 50.
                        scalePercent = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : (ValueConverter.parseInt(value) / 1000f);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Called after the attributes are read, so the element is consumed as empty.
        parseEmpty(reader);
    }

    public PercentElement() {
        initDefaults();
    }

    private void initDefaults() {
        scalePercent = 100f;
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);
        // Exact float comparison: only a value of exactly 100 is omitted.
        if (scalePercent != 100f) {
            // Strict mode writes the percent form, for example "12.5%". Otherwise the value is
            // scaled back to thousandths, for example 12.5 * 1000 = 12500, and rounded half-even
            // before conversion.
            if (writer.strictMode) {
                writer.setAttribute("amt", StringUtil.concat(ValueConverter.formatFloat(scalePercent), "%"));
            } else {
                writer.setAttribute("amt", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(scalePercent * 1000f), 14)));
            }
        }
        writer.writeEndElement();
    }

    public final float getScalePercent() {
        return scalePercent;
    }

    public final void setScalePercent(float value) {
        scalePercent = value;
    }
}
