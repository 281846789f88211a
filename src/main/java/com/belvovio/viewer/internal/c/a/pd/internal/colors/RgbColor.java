package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Percentage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Contains color separation with RGB (Red, Green and Blue) values.
 */
public class RgbColor extends ColorModifier {
    /**
     * Returns resolved color value.
     *
     * @param context The context instance.
     * @return Parsed color structure.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // Each percentage is scaled to 0..255 and rounded. For example, 0.5 gives 127.5, which
        // rounds to 128.
        int r = (int) MathHelper.round(getRed().getValue() * 255.0);
        int g = (int) MathHelper.round(getGreen().getValue() * 255.0);
        int b = (int) MathHelper.round(getBlue().getValue() * 255.0);
        return new DrColor(r, g, b);
    }

    /**
     * Ends with a new RgbColor instance filled with copied data.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        RgbColor result = new RgbColor();
        // The copy gets the same Percentage instances.
        result.setRed(getRed());
        result.setGreen(getGreen());
        result.setBlue(getBlue());
        // The modifiers are copied one by one, so the copy's chain is independent.
        copyModifiersInto(result);
        return result;
    }

    /**
     * Percentage of channel value.
     */
    private Percentage red;

    public Percentage getRed() {
        return red;
    }

    public void setRed(Percentage value) {
        red = value;
    }

    /**
     * Percentage of channel value.
     */
    private Percentage green;

    public Percentage getGreen() {
        return green;
    }

    public void setGreen(Percentage value) {
        green = value;
    }

    /**
     * Percentage of channel value.
     */
    private Percentage blue;

    public Percentage getBlue() {
        return blue;
    }

    public void setBlue(Percentage value) {
        blue = value;
    }

    /**
     * Initializes a new instance of the RgbColor class.
     */
    public RgbColor() {
        // Every channel starts at zero, so a new instance resolves to black and resolveColor never
        // meets null fields.
        setRed(new Percentage(0.0));
        setGreen(new Percentage(0.0));
        setBlue(new Percentage(0.0));
    }
}
