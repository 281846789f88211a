/*
 * Bundles the per-state offset, rotation, scale and shear as PointF2 values, plus an opacity. Each
 * point value goes through copy() whenever it is read or written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class GraphicsState {
    private PointF2 offset = new PointF2();
    private PointF2 rotation = new PointF2();
    private PointF2 scale = new PointF2();
    private PointF2 shear = new PointF2();
    /**
     * Starts at 0.0f, Java's default for a float field, and setOpacity stores any value without
     * clamping it to a range.
     */
    private float opacity;

    public PointF2 getOffset() {
        return offset.copy();
    }

    public void setOffset(PointF2 value) {
        offset = value.copy();
    }

    public PointF2 getRotation() {
        return rotation.copy();
    }

    public void setRotation(PointF2 value) {
        rotation = value.copy();
    }

    public PointF2 getScale() {
        return scale.copy();
    }

    public void setScale(PointF2 value) {
        scale = value.copy();
    }

    public PointF2 getShear() {
        return shear.copy();
    }

    public void setShear(PointF2 value) {
        shear = value.copy();
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float value) {
        opacity = value;
    }
}
