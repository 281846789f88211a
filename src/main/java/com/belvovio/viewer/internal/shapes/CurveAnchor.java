/*
 * Holds an origin as two floats plus a start and an end handle point, all set only through the
 * four-argument constructor and exposed without setters; the no-argument constructor leaves the
 * coordinates zero and both handles null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

/**
 * Holds two coordinates and two points.
 */
final class CurveAnchor {

    private float originX;

    private float originY;

    private PointF2 startHandle;

    private PointF2 endHandle;

    public CurveAnchor() {

    }

    public CurveAnchor(float x, float y, PointF2 lead, PointF2 exit) {
        this.originX = x;
        this.originY = y;
        this.startHandle = lead;
        this.endHandle = exit;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public PointF2 getStartHandle() {
        return startHandle;
    }

    public PointF2 getEndHandle() {
        return endHandle;
    }
}
