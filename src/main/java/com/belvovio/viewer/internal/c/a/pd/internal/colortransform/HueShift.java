package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.util.HslColor;

/**
 * Represents transformation that changes hue for the provided angle.
 */
public class HueShift extends ActiveBlock {
    private Angle adjustment;

    /**
     * Applies the current transformation on given color.
     *
     * @param source The original color.
     * @return Color with applied transformation.
     */
    @Override
    public DrColor apply(DrColor source) {
        // The adjustment has no default here, so it must be set before apply() is called.
        HslColor color = new HslColor(source);
        color.setHue(getAdjustment().getCosine() / 360.0);
        // The source alpha is kept; only the colour channels come from the HSL result.
        return new DrColor(source.getA(), color.toColor());
    }

    /**
     * Creates a new copy of the current transformation instance.
     *
     * @return Copy of the transformation.
     */
    @Override
    public ColorOperation copy() {
        // The new instance gets the same Angle reference, not a copy.
        HueShift result = new HueShift();
        result.setAdjustment(getAdjustment());
        return result;
    }

    /**
     * Gets the value which represents change in color hue.
     */
    public Angle getAdjustment() {
        return adjustment;
    }

    /**
     * Sets the value which represents change in color hue.
     */
    public void setAdjustment(Angle value) {
        adjustment = value;
    }
}
