/*
 * Geometry item holding a point array; setPoints keeps the given array reference, not a copy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

class PointHolder extends GeometryItem {
    private PointF2[] points;

    PointF2[] getPoints() {
        return this.points;
    }

    void setPoints(PointF2[] points) {
        this.points = points;
    }

    public PointHolder() {}

}
