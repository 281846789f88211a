/*
 * Wraps one ArgbColor as a fill paint. The color lives in a private instance that the constructor
 * and setColor overwrite by copying fields, and getBasePaint turns it into a java.awt.Color on
 * each call. The mutable flag blocks setColor, and disposal freezes the brush, after which
 * deepClone and copy throw.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.lib.system.exceptions.ArgumentException2;

import java.awt.Paint;

/**
 * Defines a brush that uses a solid color to fill the region.
 */
public final class SolidBrush2 extends TransformablePaint {

    boolean mutable = true;
    /**
     * Owned by the brush, but getColor returns this same instance, so changes made through it
     * alter the brush without the mutable check.
     */
    private final ArgbColor color = new ArgbColor();

    @Override
    public Paint getBasePaint() {
        return color.toAwtColor();
    }

    @Override
    public int getTransparency() {
        // A frozen brush reports 1, the value java.awt.Transparency uses for OPAQUE, without
        // building a Color.
        return isFrozen() ? 1 : getBasePaint().getTransparency();
    }

    @Override
    public Object deepClone() {
        if (isFrozen()) {
            throw new ArgumentException2("Parameter is invalid.");
        }

        ArgbColor copyColor = this.color.duplicate();
        // Gives the clone's color a name holding its ARGB in hex, unlike copy, which keeps the
        // name as copied.
        copyColor.name = StringUtil.format("{0:x}", copyColor.toArgb());

        return new SolidBrush2(copyColor);
    }

    public SolidBrush2 copy() {
        if (isFrozen()) {
            throw new ArgumentException2("Parameter is invalid.");
        }

        return new SolidBrush2(this.color.duplicate());
    }

    public SolidBrush2(ArgbColor color) {
        color.copyTo(this.color);
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public void setColor(ArgbColor value) {
        if (mutable) {
            value.copyTo(this.color);
        } else {
            throw new ArgumentException2("This SolidBrush object can't be modified.");
        }
    }

    @Override
    protected void disposeResources(boolean disposing) {
        // Throws only when mutable is false and disposing is true; in every other case the brush
        // is frozen.
        if (!mutable && disposing) {
            throw new ArgumentException2("This SolidBrush object can't be modified.");
        }
        this.freeze();
    }
}
