/*
 * Integer 2D point with public mutable coordinates and static helpers that return new points for
 * sums, differences, per-axis minimum and maximum, and clamping. Equality compares x and y, and
 * both clone methods return a copy made through copyTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class Point2 extends AbstractValueProvider {
    public static final Point2 ZERO = new Point2(0, 0);
    public static final Point2 ONE = new Point2(1, 1);

    public int x;
    public int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return StringUtil.format("X:{0}, Y:{1}", this.x, this.y);
    }

    /**
     * Plain int arithmetic is used, so a coordinate sum past Integer.MAX_VALUE wraps to a negative
     * value instead of failing.
     */
    public static Point2 add(Point2 a, Point2 b) {
        return new Point2(a.x + b.x, a.y + b.y);
    }

    public static Point2 subtract(Point2 a, Point2 b) {
        return new Point2(a.x - b.x, a.y - b.y);
    }

    public static Point2 min(Point2 a, Point2 b) {
        return new Point2(MathUtils.minInt(a.x, b.x), MathUtils.minInt(a.y, b.y));
    }

    public static Point2 max(Point2 a, Point2 b) {
        return new Point2(MathUtils.maxInt(a.x, b.x), MathUtils.maxInt(a.y, b.y));
    }

    // Limits each coordinate of the point to the range given by min and max.
    public static Point2 clamp(Point2 point, Point2 min, Point2 max) {
        // Raises each coordinate to at least min, then lowers it to at most max: point (5,-3) with
        // min (0,0) and max (4,4) becomes (5,0) and then (4,0). Because max is applied last, it
        // wins on any axis where min exceeds max.
        return Point2.min(Point2.max(point.copy(), min.copy()).copy(), max.copy());
    }

    public void copyTo(Point2 point) {
        point.x = this.x;
        point.y = this.y;
    }

    public Point2 copy() {
        Point2 point = new Point2();
        this.copyTo(point);
        return point;
    }

    public Object clone() {
        return this.copy();
    }

    private boolean sameCoordinates(Point2 point) {
        return (point.x == this.x) && (point.y == this.y);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof Point2))
            return false;

        return this.sameCoordinates((Point2) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
