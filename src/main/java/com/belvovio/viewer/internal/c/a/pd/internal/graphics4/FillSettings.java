/*
 * Holds the parts of a brush fill: a Matrix2 color, a BrushRef gradient and a ScaleRecord texture,
 * each stored by reference. Nothing makes them exclusive, so more than one may be set at once, and
 * readers decide which applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;

/**
 * Provides brush fill setting.
 */
public final class FillSettings extends SeedProvider {
    /**
     * Gets color of the brush.
     */
    private Matrix2 color;
    /**
     * Describes gradient brush.
     */
    private BrushRef gradient;
    /**
     * Defines texture parameters fill.
     */
    private ScaleRecord texture;

    public Matrix2 getColor() {
        return color;
    }

    public void setColor(Matrix2 value) {
        color = value;
    }

    public BrushRef getGradient() {
        return gradient;
    }

    public void setGradient(BrushRef value) {
        gradient = value;
    }

    public ScaleRecord getTexture() {
        return texture;
    }

    public void setTexture(ScaleRecord value) {
        texture = value;
    }
}
