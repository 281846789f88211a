/*
 * Reads and writes a single "thresh" value as a float on an element that has no children. Both
 * constructors start the value at NaN. Parsing accepts either a percent string or an integer in
 * thousandths. writeTo chooses between those two forms from the writer's strictMode flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorThresholdEffect extends ElementBase {
    private float threshold;
    private static final StringIndexMap thresholdName = new StringIndexMap("thresh");

    public ColorThresholdEffect(XmlReader reader) {
        resetThreshold();
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (thresholdName.indexOf(name)) {
                    case 0: {
                        // A trailing '%' means the number before it is taken as is, so "50%" gives
                        // 50.0; otherwise the integer is divided by 1000, so "50000" also gives
                        // 50.0.
                        threshold = value.charAt(value.length() - 1) == '%' ?
                                (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) :
                                ValueConverter.parseInteger(value) / 1e3f;
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        // parseEmpty follows the attribute pass because the element carries nothing but the
        // attribute.
        parseEmpty(reader);
    }

    public ColorThresholdEffect() {
        resetThreshold();
    }

    private void resetThreshold() {
        threshold = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        // Strict output uses the percent form. The other form multiplies by 1000 and rounds half
        // to even, so 50.0 is written as 50000, the same scale the parser divides by.
        if (writer.strictMode)
            writer.setAttribute("thresh", StringUtil.concat(ValueConverter.absDouble(threshold), "%"));
        else
            writer.setAttribute("thresh", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(threshold * 1e3f), 14)));

        writer.writeEndElement();
    }

    public final float getThreshold() {
        return threshold;
    }

    public final void setThreshold(float value) {
        threshold = value;
    }
}
