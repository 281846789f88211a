/*
 * Base for gradient brushes: it passes the kind code up through BrushBase and holds three arrays
 * of colors, offsets and factors. The setters keep the caller's array references, so later changes
 * to those arrays show through the getters.
 */
package com.belvovio.viewer.internal.drawing.graphics;

public abstract class GradientBlend extends BrushBase {
    private float[] factors;
    private float[] offsets;
    private ShapeItem[] colors;

    protected GradientBlend(int type) {
        super(type);
    }

    public ShapeItem[] getColors() {
        return colors;
    }

    public void setColors(ShapeItem[] value) {
        this.colors = value;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public void setOffsets(float[] value) {
        this.offsets = value;
    }

    public float[] getFactors() {
        return factors;
    }

    public void setFactors(float[] value) {
        this.factors = value;
    }
}
