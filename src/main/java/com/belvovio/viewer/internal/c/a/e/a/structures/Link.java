/*
 * Ties an affine matrix, a FloatArrayRecord target and a GeometryBlock into one record. All three
 * are references behind plain accessors with no checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public class Link extends Record {
    private AffineMatrix bounds;

    public final AffineMatrix getBounds() {
        return bounds;
    }

    public final void setBounds(AffineMatrix value) {
        bounds = value;
    }

    private FloatArrayRecord target;

    public final FloatArrayRecord getTarget() {
        return target;
    }

    public final void setTarget(FloatArrayRecord value) {
        target = value;
    }

    /**
     * Holds a GeometryBlock, which is an x/y float pair with an integer kind.
     */
    private GeometryBlock style;

    public final GeometryBlock getStyle() {
        return style;
    }

    public final void setStyle(GeometryBlock value) {
        style = value;
    }
}
