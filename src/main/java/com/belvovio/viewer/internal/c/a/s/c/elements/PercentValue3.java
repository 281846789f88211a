/*
 * Holds a single percentage from the val attribute as a float. It accepts either text ending in a
 * percent sign or an integer in thousandths of a percent, and writes whichever form the writer's
 * strictMode selects.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue3 extends XmlElementBase {
    /**
     * Stored in percent units, so 50 means fifty percent. It is NaN until set.
     */
    private float value;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "val");


    public PercentValue3(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String text) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // "50%" holds the percentage itself, a bare number is in thousandths of a percent
                        value = text.charAt(text.length() - 1) == '%' ?
                                (float) ValueConverter.parseDouble(StringUtil.substring(text, 0, text.length() - 1)) :
                                ValueConverter.parseInt(text) / 1000F;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // After the attributes, parseEmpty is called on the reader, as in EmptyOdfElement; no
        // child elements are read.
        parseEmpty(reader);
    }

    public PercentValue3() {
        initDefaults();
    }

    private void initDefaults() {
        value = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);


        // Strict output appends "%" to formatFloat's text for the value. Otherwise the value is
        // scaled back to thousandths and rounded half to even, so 12.5 becomes 12500, the inverse
        // of the parse.
        if (writer.strictMode) {
            writer.setAttribute("val", StringUtil.append(ValueConverter.formatFloat(value), "%"));
        } else {
            writer.setAttribute("val", ValueConverter.formatInt(
                    TypeUtil.toInt(MathUtils.roundHalfEven(value * 1000F), 14)));
        }
        writer.endElement();
    }

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

}
