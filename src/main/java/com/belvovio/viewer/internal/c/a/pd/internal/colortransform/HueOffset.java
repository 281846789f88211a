package com.belvovio.viewer.internal.c.a.pd.internal.colortransform;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.util.HslColor;

/**
 * Represents transformation that changes hue for the provided angle.
 */
public class HueOffset extends ActiveBlock {
    /**
     * Initialised so that apply() works even before an adjustment is set.
     */
    private Angle adjustment = new Angle();

    /**
     * Applies the current transformation on given color.
     *
     * @param source The original color.
     * @return Result of color transformation.
     */
    @Override
    public DrColor apply(DrColor source) {
        HslColor color = new HslColor(source);
        // The offset is added to the existing hue, unlike HueShift, which replaces the hue.
        color.setHue(color.getHue() + (getAdjustment().getCosine() / 360.0));
        // The source alpha is carried over unchanged.
        return new DrColor(source.getA(), color.toColor());
    }

    /**
     * Creates a new copy of the current transformation instance.
     *
     * @return Copy of the transformation.
     */
    @Override
    public ColorOperation copy() {
        // The copy refers to the same Angle instance.
        HueOffset result = new HueOffset();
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
