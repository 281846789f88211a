/*
 * Holds one percent value for the "lim" attribute. NaN marks the value as unset: both constructors
 * start from it, and writeTo then omits the attribute. Reading accepts either a percent string or
 * an integer in thousandths of a percent. Writing picks the form from the writer's strictMode
 * flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a percent limit value.
 */
public class LimitElement extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("lim");
    /**
     * In percent: 12.5 means 12.5%.
     */
    private float limit;

    public LimitElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    // Example: "12.5%" drops the sign and parses 12.5, while "12500" parses as the
                    // int 12500 and divides to 12.5f.
                    case 0: {// lim
                        // a trailing '%' gives the percent directly, otherwise the value is scaled by 1000
                        limit = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseEmpty(reader);
    }

    public LimitElement() {
        initDefaults();
    }

    private void initDefaults() {
        limit = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // NaN never equals itself, so the check uses FloatUtil.isNaN. A NaN limit writes the
        // element without lim.
        if (!FloatUtil.isNaN(limit)) {
            if (writer.strictMode) {
                // Strict output keeps the percent form, so 12.5 is written as formatFloat(12.5)
                // followed by "%".
                writer.setAttribute("lim", StringUtil.concat(ValueConverter.formatFloat(limit), "%"));
            } else {
                // Otherwise the percent is scaled back to thousandths and rounded half-even. For
                // example, 12.3456 becomes 12345.6, which rounds to 12346.
                writer.setAttribute("lim", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(limit * 1000.0f), 14)));
            }
        }
        writer.writeEndElement();
    }

    /**
     * Gets the limit as a percent value.
     */
    public final float getLimit() {
        return limit;
    }

    /**
     * Sets the limit as a percent value.
     */
    public final void setLimit(float value) {
        // Setting NaN clears the value so that writeTo omits lim.
        limit = value;
    }
}
