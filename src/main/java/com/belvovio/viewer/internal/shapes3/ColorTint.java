/*
 * Lightens or darkens an ARGB color by a signed factor while keeping its alpha, and adds copy,
 * clone and equality members that carry no instance state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

class ColorTint extends AbstractValueProvider {
    /**
     * A factor below zero scales each channel toward 0, and a factor above zero moves it toward
     * 255; for example, red 100 with factor 0.5 becomes 100 + 0.5 * 155 = 177.5 before conversion.
     */
    public static com.belvovio.viewer.internal.drawing8.ArgbColor tint(com.belvovio.viewer.internal.drawing8.ArgbColor col, float factor) {
        if (factor == 0)
            return col;
        // Masking with 0xff reads each channel as a value from 0 to 255.
        final float red = (col.getR() & 0xff);
        final float green = (col.getG() & 0xff);
        final float blue = (col.getB() & 0xff);
        float r, g, b;
        if (factor < 0) {
            // A factor of -0.25 becomes a multiplier of 0.75, so red 200 turns into 150, and a
            // factor of -1 yields 0.
            factor = 1 + factor;
            r = red * factor;
            g = green * factor;
            b = blue * factor;
        } else {
            r = red + factor * (255.0f - red);
            g = green + factor * (255.0f - green);
            b = blue + factor * (255.0f - blue);
        }
        // Alpha passes through unchanged, and only the three color channels are recomputed.
        return com.belvovio.viewer.internal.drawing8.ArgbColor.fromArgb(col.getA() & 0xff, com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(r, 13), com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(g, 13), com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b, 13));
    }


    /**
     Creates instance of the class.

     */
    public ColorTint() {
    }

    /**
     Copies itself to the specified object.

     @param target Target object.
     */
    public void copyTo(ColorTint target) {
    }

    /**
     Creates and returns clone of the object.

     @return The clone.
     */
    public ColorTint copy() {
        ColorTint target = new ColorTint();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * With no fields to compare, any two ColorTint instances are equal.
     */
    private boolean equalsValue(ColorTint other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (com.belvovio.viewer.internal.arrays2.ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Cannot compare objects of different types.
        if (!(obj instanceof ColorTint)) {
            return false;
        }
        return equalsValue((ColorTint) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
