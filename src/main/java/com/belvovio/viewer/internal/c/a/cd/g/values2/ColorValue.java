/*
 * Holds an RGB or RGBA color as four channel tokens under type code 27. Its CSS text is built once
 * in the constructor, so render just returns that cached string.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

public class ColorValue extends CssValue {

    private ValueToken red;
    private ValueToken green;
    private ValueToken blue;
    private ValueToken alpha;
    private final String cssText;

    public ColorValue(ValueToken red, ValueToken green, ValueToken blue) {
        super((short) 27);
        this.red = red;
        this.green = green;
        this.blue = blue;
        // The three-channel form stores the predefined number255 as alpha, but the text keeps the
        // rgb(...) form without it.
        alpha = CssValues.Predefined.number255;
        // Channels are rendered at construction, so the text reflects the tokens as they were at
        // that moment.
        cssText = Strings.format("rgb({0}, {1}, {2})", new Object[]{red.render(), green.render(), blue.render()});
    }

    public ColorValue(ValueToken alpha, ValueToken red, ValueToken green, ValueToken blue) {
        super((short) 27);
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        cssText = Strings.format("rgba({0}, {1}, {2}, {3})", new Object[]{red.render(), green.render(), blue.render(), alpha.render()});
    }

    /**
     * Each float becomes a LengthValue with unit 1, which renders with units[0], the no-unit
     * suffix.
     */
    public static ColorValue rgb2(float red, float green, float blue) {
        return new ColorValue(LengthValue.of(red, (short) 1), LengthValue.of(green, (short) 1), LengthValue.of(blue, (short) 1));
    }

    /**
     * Uses the same unit-1 wrapping as rgb2 and passes the four values to the four-token
     * constructor.
     */
    public static ColorValue rgba2(float red, float green, float blue, float alpha) {
        return new ColorValue(LengthValue.of(red, (short) 1), LengthValue.of(green, (short) 1), LengthValue.of(blue, (short) 1),
                LengthValue.of(alpha, (short) 1));
    }

    @Override
    public String render() {
        return cssText;
    }
}
