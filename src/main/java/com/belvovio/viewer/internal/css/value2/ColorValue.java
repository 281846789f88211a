/*
 * Holds a CSS colour built from per-channel SizedValue parts and renders it as functional rgb or
 * rgba text. The text is built once in the constructor and returned by format, so the channel
 * fields do not feed later output. The float factories wrap each channel in a NumberWithUnit with
 * unit code 1.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class ColorValue extends AbstractValue
{
    private SizedValue red;
    private SizedValue green;
    private SizedValue blue;
    private SizedValue alpha;
    private final String css;

    public ColorValue(SizedValue red, SizedValue green, SizedValue blue)
    {
        super((short)25);
        this.red = red;
        this.green = green;
        this.blue = blue;
        // The three-channel form still fills alpha with a shared constant, but alpha is left out
        // of the rgb text.
        this.alpha = Values.twoFiftyFiveNumber;
        this.css = StringUtil.format("rgb({0}, {1}, {2})", red.format(), green.format(), blue.format());
    }

    /**
     * Alpha is the first parameter here but is printed last in the rgba text.
     */
    public ColorValue(SizedValue alpha, SizedValue red, SizedValue green, SizedValue blue)
    {
        super((short)25);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.css = StringUtil.format("rgba({0}, {1}, {2}, {3})", red.format(), green.format(), blue.format(), alpha.format());
    }

    public static ColorValue ofRgb(float red, float green, float blue)
    {
        // Unit code 1 selects unitNames[0], an empty suffix, so each channel prints as a bare
        // number.
        return new ColorValue(NumberWithUnit.of(red, (short)1), NumberWithUnit.of(green, (short)1), NumberWithUnit.of(blue, (short)1));
    }

    public static ColorValue ofRgba(float alpha, float red, float green, float blue)
    {
        return new ColorValue(NumberWithUnit.of(alpha, (short)1), NumberWithUnit.of(red, (short)1), NumberWithUnit.of(green, (short)1), NumberWithUnit.of(blue, (short)1));
    }

    @Override
    public String format()
    {
        return this.css;
    }
}
