package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.util.HslColor;

/**
 * Contains complement value adjustment logic.
 */
public class HueComplement extends ActiveBlock {
    /**
     * Applies the current transformation on given color.
     *
     * @param source The original color.
     * @return Color with applied transformation.
     */
    @Override
    public DrColor apply(DrColor source) {
        HslColor color = new HslColor(source);
        // Moves the hue half a turn around the circle, on a 0..1 hue scale.
        double hue = color.getHue() + 0.5;
        // Only values strictly above 1 wrap. For example, 0.7 becomes 1.2 and then 0.2.
        if (hue > 1.0)
            hue -= 1.0;
        color.setHue(hue);
        return color.toColor();
    }

    /**
     * Creates a new copy of the current transformation instance.
     *
     * @return Copy of the transformation.
     */
    @Override
    public ColorOperation copy() {
        return new HueComplement();
    }
}
