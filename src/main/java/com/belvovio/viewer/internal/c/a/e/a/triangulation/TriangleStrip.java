/*
 * Splits a four-cornered gradient region into a run of TriangleCell objects and finds the cell
 * that covers a given point. The constructor stores the corners and builds the boundary path, then
 * calls buildTriangles, which fills cells. nearestTriangle and containsPoint only read the state
 * set up by the constructor. The cells list is a public field, so callers can see it directly.
 */
package com.belvovio.viewer.internal.c.a.e.a.triangulation;

import com.belvovio.viewer.internal.engine.common.rendering.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.engine.common.rendering.drawing.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class TriangleStrip {
    private VectorPath polygonBoundary;
    public FloatPoint t1;
    public FloatPoint t2;
    public FloatPoint c1;
    public FloatPoint c2;
    public List<TriangleCell> cells = new ArrayList<TriangleCell>();
    public ArgbColor gradient1;
    public ArgbColor gradient2;
    public LineSegment TcTd;

    /**
     * @param b1 Any point which make a line with b2 perpendicular to the flow direction of t1-->t2.
     * @param b2 Any point which makes a line with b1 perpendicular to the flow direction of t1-->t2.
     * @param t1   Control point on flow direction.
     * @param t2   Control point on flow direction.
     * @param c1    Color of b1.
     * @param c2    Color of b2.
     */
    public TriangleStrip(FloatPoint b1, FloatPoint b2, FloatPoint t1, FloatPoint t2, ArgbColor c1, ArgbColor c2) {
        polygonBoundary = new VectorPath();
        // The boundary runs b1→t1→t2→b2→b1.
        polygonBoundary.addLineSegment(b1, t1);
        polygonBoundary.addLineSegment(t1, t2);
        polygonBoundary.addLineSegment(t2, b2);
        polygonBoundary.addLineSegment(b2, b1);
        // The fields are crossed with the parameters: fields t1/t2 hold b1/b2, and fields c1/c2
        // hold the parameters t1/t2. buildTriangles relies on this mapping.
        this.t1 = b1;
        this.t2 = b2;
        this.c1 = t1;
        this.c2 = t2;
        gradient1 = c1;
        gradient2 = c2;

        TcTd = new LineSegment(t1, t2);
        buildTriangles();
    }

    public TriangleCell nearestTriangle(FloatPoint c) {
        // Scans from the last cell backwards, so when cells overlap, the most recently added cell
        // containing the point wins.
        ListIterator<TriangleCell> tcItr = cells.listIterator(cells.size());
        while (tcItr.hasPrevious()) {
            TriangleCell c2 = tcItr.previous();
            if (c2.containsPoint(c.getX(), c.getY()))
                return c2;
        }

        // Fallback when no cell contains the point: picks the cell with the smallest distance to
        // its AB or AC edge. Strict less-than keeps the earlier cell on ties, and an empty list
        // returns null.
        TriangleCell smallest = null;
        float smallestDis = 0;

        for (TriangleCell tc : cells) {
            float dis = Math.min(tc.edgeAB.distanceTo(c), tc.edgeAC.distanceTo(c));
            if (smallest == null || dis < smallestDis) {
                smallest = tc;
                smallestDis = dis;
            }
        }
        return smallest;
    }

    private void buildTriangles() {
        // Edge Case
        if (GeometryMath.distance(t1, t2) <= 1) {
            FloatPoint mid = GeometryMath.midpoint(t1, t2);
            cells.add(new TriangleCell(mid, c1, c2, gradient1, gradient2));
            return;
        }

        float t1Andt2Distance = (float) GeometryMath.distance(t1, t2);
        float c1Andc2Distance = (float) GeometryMath.distance(c1, c2);
        float c1Percentage = 1.0F;
        // The right side's step is scaled by the ratio of the side lengths. For example, a b side
        // of 10 and an opposite side of 20 give 2.0, paired with 1.0 on the left.
        float c2Percentage = c1Andc2Distance / t1Andt2Distance;

        // The span is truncated and one is added, so 10.4 gives 11 cells. Spans above 1 always
        // produce at least two cells.
        int nTriangles = (int) ((t1Andt2Distance * 1) + 1);

        FloatPoint left = t1.copy();
        FloatPoint right = c1.copy();

        LineSegment ln = new LineSegment(t1, t2);
        LineSegment mn = new LineSegment(c1, c2);

        for (int i = 0; i < nTriangles; i++) {
            FloatPoint nextLeft = GeometryMath.stepToward(ln, left, t2, c1Percentage);
            FloatPoint nextRight = GeometryMath.stepToward(mn, right, c2, c2Percentage);
            // Each cell uses the current left point, the current right point and the next right
            // point, plus both strip colors.
            TriangleCell tc = new TriangleCell(left, right, nextRight, gradient1, gradient2);
            cells.add(tc);
            // Both cursors advance so that the next cell starts where this one ended.
            left = nextLeft;
            right = nextRight;
        }
    }

    public boolean containsPoint(double x, double y) {
        return polygonBoundary.contains(x, y);
    }

}
