/*
 * Holds an array of float points together with a separately set count. The serialized size is 4
 * bytes plus 8 per counted point. Equality needs both the count and the arrays to match, with the
 * arrays compared through GeometryHelper.arraysEqual.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class PointArray extends ArrayBase {
    /**
     * Set independently of points. Only this value, never points.length, drives getSerializedSize.
     */
    private int pointCount;
    private PointFData[] points;

    public final int getPointCount() {
        return pointCount;
    }

    public final void setPointCount(int value) {
        pointCount = value;
    }

    public final PointFData[] getPoints() {
        return points;
    }

    public final void setPoints(PointFData[] value) {
        points = value;
    }

    private boolean equalsPoints(PointArray other) {
        return ((pointCount == other.pointCount) && GeometryHelper.arraysEqual(points, other.points));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return (TypeUtil.isInstance(obj, PointArray.class) && equalsPoints((PointArray) obj));
    }

    @Override
    public int hashCode() {
        // Hashes the array through SystemArray.wrap. A null array contributes 0.
        return (pointCount * 397) ^ ((points != null) ? SystemArray.wrap(points).hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // pointCount 3 gives 4 + 24 = 28, whatever the array's actual length.
        return 4 + (pointCount * 8);
    }

}
