/*
 * Models a line segment whose endpoints and color are written into the edge's own objects, plus a
 * per-edge tolerance. Equality accepts the segment in either direction when the endpoints match
 * within the larger of the two tolerances and the colors match. Static helpers pick the extreme
 * endpoint along x or y. The two comparators sort by one start coordinate and break ties with the
 * other axis of the top or left endpoint, both through compareByValues.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.impl.regions;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;

public class Edge extends IndexedBase {
    private FloatPoint start = new FloatPoint();
    private FloatPoint end = new FloatPoint();
    private ArgbColor color = new ArgbColor();
    /**
     * Default 0.01; equals takes the larger of the two edges' tolerances, so one loose edge widens
     * the match for both sides.
     */
    private float tolerance = 0.01F;
    private static final Comparator<Edge> BY_START_X_THEN_Y = new Edge.ByStartXThenY();
    private static final Comparator<Edge> BY_START_Y_THEN_X = new Edge.ByStartYThenX();

    /**
     * Writes the given coordinates into the edge's own point objects, so later changes to the
     * arguments do not move the edge; color starts as ArgbColor.EMPTY.
     */
    public Edge(FloatPoint start, FloatPoint end) {
        start.copyTo(this.start);
        end.copyTo(this.end);
        ArgbColor.EMPTY.copyTo(this.color);
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        Edge edge = TypeHelper.coerce(other, Edge.class);
        if (edge != null) {
            // Example: tolerances 0.01 and 0.05 give 0.05, so (0,0)-(10,0) matches (10,0.03)-(0,0)
            // through the reversed-direction branch, provided the colors are the same.
            float tol = MathHelper.max(this.getTolerance(), edge.getTolerance());
            // the same segment in either direction
            boolean isSame = pointsNearlyEqual(this.getStart().copy(), edge.getStart().copy(), tol) && pointsNearlyEqual(this.getEnd().copy(), edge.getEnd().copy(), tol) || pointsNearlyEqual(this.getEnd().copy(), edge.getStart().copy(), tol) && pointsNearlyEqual(this.getStart().copy(), edge.getEnd().copy(), tol);
            result = isSame & ArgbColor.isSameAs(this.getColor(), edge.getColor());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // XOR does not depend on order, so swapping start and end yields the same hash, in line
        // with the direction-free equality for exact coordinates.
        return this.start.hashCode() ^ this.end.hashCode() ^ this.color.hashCode();
    }

    public static boolean pointsNearlyEqual(FloatPoint p1, FloatPoint p2, float tol) {
        return approxEquals(p1.getX(), p2.getX(), tol) && approxEquals(p1.getY(), p2.getY(), tol);
    }

    public static boolean approxEquals(double v1, double v2) {
        return approxEquals(v1, v2, 0.01F);
    }

    public static boolean approxEquals(double v1, double v2, double tolerance) {
        return LayoutGeometry.approxEquals(v1, v2, tolerance);
    }

    /**
     * On a tie in x, minByX returns p1 and maxByX returns p2; on a tie in y, minByY returns p2 and
     * maxByY returns p1.
     */
    public static FloatPoint minByX(FloatPoint p1, FloatPoint p2) {
        return p2.getX() < p1.getX() ? p2 : p1;
    }

    public static FloatPoint maxByX(FloatPoint p1, FloatPoint p2) {
        return p1.getX() > p2.getX() ? p1 : p2;
    }

    public static FloatPoint minByY(FloatPoint p1, FloatPoint p2) {
        return p1.getY() < p2.getY() ? p1 : p2;
    }

    public static FloatPoint maxByY(FloatPoint p1, FloatPoint p2) {
        return p2.getY() > p1.getY() ? p2 : p1;
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public void setColor(ArgbColor color) {
        color.copyTo(this.color);
    }

    public FloatPoint getStart() {
        return this.start;
    }

    public FloatPoint getEnd() {
        return this.end;
    }

    /**
     * Smaller y counts as top, and the pick is made among copy() results of the endpoints rather
     * than the start and end fields themselves.
     */
    public FloatPoint getTopPoint() {
        return minByY(this.start.copy(), this.end.copy());
    }

    public FloatPoint getBottomPoint() {
        return maxByY(this.start.copy(), this.end.copy());
    }

    public FloatPoint getLeftPoint() {
        return minByX(this.start.copy(), this.end.copy());
    }

    FloatPoint getRightPoint() {
        return maxByX(this.start.copy(), this.end.copy());
    }

    float getTolerance() {
        return this.tolerance;
    }

    void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Orders by d first; only when d1 and d2 are equal per SingleUtils.equalsValue does e decide,
     * giving -1 when e1 < e2 and 0 otherwise. Example: d1=d2=4, e1=1, e2=3 gives -1, while e1=3,
     * e2=1 gives 0.
     */
    public static int compareByValues(float d1, float d2, float e1, float e2) {
        if (SingleUtils.equalsValue(d1, d2)) {
            if (e1 < e2) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return d1 < d2 ? -1 : 1;
        }
    }

    /**
     * Raw Comparator whose compare casts both arguments to Edge; the tie-break uses each edge's
     * top-point y.
     */
    private static class ByStartXThenY implements Comparator {
        private ByStartXThenY() {
        }

        public int compareEdges(Edge first, Edge second) {
            return Edge.compareByValues(first.getStart().getX(), second.getStart().getX(), first.getTopPoint().getY(), second.getTopPoint().getY());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareEdges((Edge) first, (Edge) second);
        }
    }

    static class ByStartYThenX implements Comparator {
        ByStartYThenX() {
        }

        public int compareEdges(Edge first, Edge second) {
            return Edge.compareByValues(first.getStart().getY(), second.getStart().getY(), first.getLeftPoint().getX(), second.getLeftPoint().getX());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareEdges((Edge) first, (Edge) second);
        }
    }
}
