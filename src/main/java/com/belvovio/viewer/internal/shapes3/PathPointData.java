/*
 * Value holder for a path-builder collection and a point array, compared and hashed by both
 * fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.units.HashUtil;

import java.util.Arrays;

class PathPointData extends AbstractValueProvider {
    public Enumerable<PathBuilder> paths;
    public PointF2[] points;

    public PathPointData() {
    }

    /**
     * Copies references, so a copy shares the same collection and array with its source.
     */
    public void copyTo(PathPointData target) {
        target.paths = this.paths;
        target.points = this.points;
    }

    public PathPointData copy() {
        PathPointData target = new PathPointData();
        this.copyTo(target);
        return target;
    }

    /**
     * Both clone and Clone return a shallow copy made by copy.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(PathPointData other) {
        return ObjectUtils.equalsValue(other.paths, this.paths) && ObjectUtils.equalsValue(other.points, this.points);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the points element by element and gives 0 for a null array.
        return 31 * (HashUtil.hashOf(this.paths)) + (Arrays.hashCode(this.points));
    }

    @Override
    public boolean equals(Object obj) {
        // Null and other types are unequal; the same reference is equal without comparing fields.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof PathPointData))
            return false;
        PathPointData other = (PathPointData) obj;

        return this.equalsFields(other);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
