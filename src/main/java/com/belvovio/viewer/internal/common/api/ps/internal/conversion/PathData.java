/*
 * Holds a two-level PointF2 array; the constructor stores the reference it is given and getPoints
 * returns that same array.
 */
package com.belvovio.viewer.internal.common.api.ps.internal.conversion;

import com.belvovio.viewer.internal.common.api.ps.PointF2;

public class PathData {

    private final PointF2[][] _points;

    public PathData(PointF2[][] points) {
        _points = points;
    }

    public final PointF2[][] getPoints() {
        return _points;
    }
}
