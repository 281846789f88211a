/*
 * Holds a start point, an end point, a control point and a blend mode. The points start with NaN
 * coordinates and the blend mode starts at -1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class PointBundle extends AbstractStyledNode implements ShapeWeight {
    FloatPoint startPoint = new FloatPoint(Float.NaN, Float.NaN);
    FloatPoint endPoint = new FloatPoint(Float.NaN, Float.NaN);
    FloatPoint controlPoint = new FloatPoint(Float.NaN, Float.NaN);
    byte blendMode = -1;

    @Override
    public final byte getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final void setBlendMode(byte value) {
        this.blendMode = value;
    }

    /**
     * The getters return the stored FloatPoint itself, so changing it changes this bundle.
     */
    FloatPoint getStartPoint() {
        return this.startPoint;
    }

    /**
     * This bundle's start point is passed to point.copyTo as its target; the end-point and
     * control-point methods work the same way.
     */
    void copyStartPointTo(FloatPoint point) {
        point.copyTo(this.startPoint);
    }

    FloatPoint getEndPoint() {
        return this.endPoint;
    }

    void copyEndPointTo(FloatPoint point) {
        point.copyTo(this.endPoint);
    }

    FloatPoint getControlPoint() {
        return this.controlPoint;
    }

    void copyControlPointTo(FloatPoint point) {
        point.copyTo(this.controlPoint);
    }
}
