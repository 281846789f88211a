/*
 * Reads and writes an element with r, g and b channel attributes, each stored as a float
 * percentage. An attribute ending in "%" is parsed as that percentage directly, while a bare
 * integer is taken in thousandths and divided by 1000. writeTo picks the form from the writer's
 * strictMode flag: a percent string when it is set, otherwise the value times 1000, rounded
 * half-even and written as an integer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 An RGB (3-channel) color. These colors specify red, green, and blue color
 channel intensities in the color space.
 */
public class RgbColor extends ElementBase {
    /**
     * NaN marks a channel that was neither parsed nor set.
     */
    private float red;

    private float green;

    private float blue;

    /**
     * The index order r, g, b must match the three cases in the reader constructor.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap names = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "r", "g", "b");

    /**
     An RGB (3-channel) color. These colors specify red, green, and blue color
     channel intensities in the color space.
     */
    public RgbColor() {
        initDefaults();
    }

    public RgbColor(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        // Example: "50%" drops the sign and parses 50.0, while "50000" parses as
                        // an int and is divided by 1000 to give the same 50.0. The float cast
                        // before dividing keeps the fraction, so "12345" gives about 12.345 rather
                        // than 12.
                        RgbColor.this.red = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter
                                .parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ((float) ValueConverter.parseInt(value)) / 1000;
                        return true;
                    case 1:
                        // Same rule as red: a trailing % means a percentage, otherwise thousandths
                        // of a percent.
                        RgbColor.this.green = value
                                .charAt(value.length() - 1) == '%' ? (float) ValueConverter
                                .parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ((float) ValueConverter.parseInt(value)) / 1000;
                        return true;
                    case 2:
                        RgbColor.this.blue = value
                                .charAt(value.length() - 1) == '%' ? (float) ValueConverter
                                .parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ((float) ValueConverter.parseInt(value)) / 1000;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    private void initDefaults() {
        red = Float.NaN;
        green = Float.NaN;
        blue = Float.NaN;
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        // strictMode selects the percent form; the flag is tested again for each channel, so all
        // three use the same form.
        if (writer.strictMode) {
            // Writes the formatted float followed by "%", which the reader constructor parses back
            // through its "%" branch.
            writer.setAttribute("r",
                    StringUtil.concat((ValueConverter.formatFloat(this.red)), "%"));
        } else {
            // Reverses the parse scale: 12.345 times 1000 is about 12345, which round-half-even
            // brings to a whole number before it is formatted as an integer.
            writer.setAttribute("r", ValueConverter
                    .formatInt(((TypeUtil.toInt(MathUtils.roundHalfEven((this.red * 1000)), 14)))));
        }
        if (writer.strictMode) {
            writer.setAttribute("g",
                    StringUtil.concat((ValueConverter.formatFloat(this.green)), "%"));
        } else {
            writer.setAttribute("g", ValueConverter
                    .formatInt(((TypeUtil.toInt(MathUtils.roundHalfEven((this.green * 1000)), 14)))));
        }
        if (writer.strictMode) {
            writer.setAttribute("b",
                    StringUtil.concat((ValueConverter.formatFloat(this.blue)), "%"));
        } else {
            writer.setAttribute("b", ValueConverter
                    .formatInt(((TypeUtil.toInt(MathUtils.roundHalfEven((this.blue * 1000)), 14)))));
        }
        writer.writeEndElement();
    }

    /**
     A bounded value that specifies the intensity of the red channel (R) in the
     color space.
     */
    public final float getRed() {
        // Returns the stored percentage, or NaN if unset; a parsed "50000" gives 50.0 here.
        return red;
    }

    public final void setRed(float value) {
        this.red = value;
    }

    /**
     A bounded value that specifies the intensity of the green channel (G) in the
     color space.
     */
    public final float getGreen() {
        return green;
    }

    public final void setGreen(float value) {
        this.green = value;
    }

    /**
     A bounded value that specifies the intensity of the blue channel (B) in the
     color space.
     */
    public final float getBlue() {
        return blue;
    }

    public final void setBlue(float value) {
        this.blue = value;
    }
}
