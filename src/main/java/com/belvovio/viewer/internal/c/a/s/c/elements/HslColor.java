/*
 * Holds an HSL color read from the hue, sat and lum attributes and writes it back in the same
 * units. Parsing divides the raw integers by 60000 for hue and by 1000 for saturation and
 * luminance. Writing multiplies by the same factors and rounds half-even, so an integer value
 * round-trips. Saturation and luminance also accept a form ending in "%" on input, and strict-mode
 * writers emit that form on output. All three components default to 0, and a component equal to 0
 * is never written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HslColor extends XmlElementBase {
    private float hue;
    private float saturation;
    private float luminance;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("hue", "sat", "lum");

    public HslColor(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (HslColor.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        // For example, "21600000" becomes 21600000 / 60000 = 360.0.
                        HslColor.this.hue = ValueConverter.toInt32(value) / 60000.0f;
                        return true;
                    }
                    case 1: {
                        // Both input forms end up on one scale: "50%" parses to 50.0, and "50000"
                        // parses to 50000 / 1000 = 50.0. An empty value makes charAt(-1) throw
                        // StringIndexOutOfBoundsException.
                        HslColor.this.saturation = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000.0f;
                        return true;
                    }
                    case 2: {
                        HslColor.this.luminance = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000.0f;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public HslColor() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.hue = 0.0f;
        this.saturation = 0.0f;
        this.luminance = 0.0f;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // A hue of exactly 0 is skipped, so the output cannot tell it apart from an absent
        // attribute.
        if (this.hue != 0.0f) {
            // For example, 360.0 * 60000 = 21600000 before rounding, which matches the parse
            // example above.
            writer.setAttribute("hue", ValueConverter.toString(TypeUtil.toInt(MathUtils.roundHalfEven(this.hue * 60000.0f), 14)));
        }
        if (this.saturation != 0.0f) {
            // strictMode selects the percent form; otherwise a saturation of 50.0 is written as
            // 50.0 * 1000 = 50000.
            if (writer.strictMode) {
                writer.setAttribute("sat", StringUtil.append(ValueConverter.absDouble(this.saturation), "%"));
            } else {
                writer.setAttribute("sat", ValueConverter.toString(TypeUtil.toInt(MathUtils.roundHalfEven(this.saturation * 1000.0f), 14)));
            }
        }
        if (this.luminance != 0.0f) {
            if (writer.strictMode) {
                writer.setAttribute("lum", StringUtil.append(ValueConverter.absDouble(this.luminance), "%"));
            } else {
                writer.setAttribute("lum", ValueConverter.toString(TypeUtil.toInt(MathUtils.roundHalfEven(this.luminance * 1000.0f), 14)));
            }
        }
        writer.writeEndElement();
    }

    public final float getHue() {
        return this.hue;
    }

    /**
     * Setters take values on the parsed scale, not in raw attribute units, because writeTo
     * multiplies them back.
     */
    public final void setHue(float hue) {
        this.hue = hue;
    }

    public final float getSaturation() {
        return this.saturation;
    }

    public final void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public final float getLuminance() {
        return this.luminance;
    }

    public final void setLuminance(float luminance) {
        this.luminance = luminance;
    }
}
