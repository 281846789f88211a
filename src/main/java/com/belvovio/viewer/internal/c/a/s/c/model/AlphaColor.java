/*
 * Holds an RGB color plus a separate alpha byte and converts it back to an ArgbColor. Two
 * instances are equal only when they have the same runtime type, matching RGB components and the
 * same alpha byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class AlphaColor extends RgbColor {
    private byte alpha;

    public final byte getAlpha() {
        return this.alpha;
    }

    public AlphaColor(ArgbColor color) {
        super(color.duplicate());
        this.alpha = color.getAlpha();
    }

    public AlphaColor(byte alpha, byte red, byte green, byte blue) {
        super(red, green, blue);
        this.alpha = alpha;
        // a fully transparent color keeps no color components
        if ((this.alpha & 255) == 0) {
            super.setRed((byte)0);
            super.setGreen((byte)0);
            super.setBlue((byte)0);
        }

    }

    @Override
    public ArgbColor toArgb() {
        // Masking each signed byte with 255 widens it to 0–255, so a stored byte of -1 becomes 255
        // rather than a negative component.
        return ArgbColor.fromArgb(this.getAlpha() & 255, this.getRed() & 255, this.getGreen() & 255, this.getBlue() & 255);
    }

    protected final boolean equalsAlpha(AlphaColor other) {
        return super.sameComponents(other) && this.alpha == other.alpha;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            // Comparing type handles keeps a subclass instance from equalling a plain AlphaColor
            // even when the components match.
            return ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this) ? false : this.equalsAlpha((AlphaColor)obj);
        }
    }
}
