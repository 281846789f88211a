/*
 * Describes an axis-aligned rectangle with fill and line colors, and lazily derives its corner
 * points and the four edges joining them. getEdges calls getPoints, so the corners exist first,
 * and each edge gets two neighbouring corners, the fill color, the scale as tolerance and this
 * shape's index. Both arrays are cached on first use. Equality compares all four sides of the
 * bounds within 0.01 and both colors through GeometryUtils.colorsNearlyEqual.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.impl.regions;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.page.GeometryUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Quadrilateral extends IndexedBase {
    private Edge[] edges;
    private FloatPoint[] points;
    private FloatRectangle bounds = new FloatRectangle();
    private ArgbColor fillColor = ArgbColor.EMPTY.duplicate();
    private ArgbColor lineColor = ArgbColor.EMPTY.duplicate();
    /**
     * Starts at 0 and is handed to each edge as its tolerance; Edge.equals then uses the larger of
     * that and the other edge's tolerance.
     */
    private float scale = 0.0F;

    public Quadrilateral(FloatRectangle bounds) {
        bounds.copyTo(this.bounds);
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        Quadrilateral edge = TypeHelper.coerce(other, Quadrilateral.class);
        if (edge != null) {
            result = approxEquals(getBounds().getLeft(), edge.getBounds().getLeft()) && approxEquals(getBounds().getRight(), edge.getBounds().getRight()) && approxEquals(getBounds().getTop(), edge.getBounds().getTop()) && approxEquals(getBounds().getBottom(), edge.getBounds().getBottom()) && GeometryUtils.colorsNearlyEqual(getFillColor().duplicate(), edge.getFillColor().duplicate()) && GeometryUtils.colorsNearlyEqual(getLineColor().duplicate(), edge.getLineColor().duplicate());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return bounds.hashCode() ^ fillColor.hashCode() ^ lineColor.hashCode();
    }

    private static boolean approxEquals(float v1, float v2) {
        return LayoutGeometry.approxEquals(v1, v2, (double) 0.01F);
    }

    public FloatRectangle getBounds() {
        return bounds;
    }

    public ArgbColor getLineColor() {
        return lineColor;
    }

    public ArgbColor getFillColor() {
        return fillColor;
    }

    public FloatPoint[] getPoints() {
        if (points == null) {
            // Corners go in the order top-left, top-right, bottom-right, bottom-left, with top and
            // left read from the bounds getters.
            points = (FloatPoint[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(FloatPoint.class), 4));
            points[0].setX(getBounds().getLeft());
            points[0].setY(getBounds().getTop());
            points[1].setX(getBounds().getRight());
            points[1].setY(getBounds().getTop());
            points[2].setX(getBounds().getRight());
            points[2].setY(getBounds().getBottom());
            points[3].setX(getBounds().getLeft());
            points[3].setY(getBounds().getBottom());
        }
        return points;
    }

    public float getScale() {
        return scale;
    }

    public Edge[] getEdges() {
        if (edges == null) {
            int count = 4;
            edges = new Edge[count];
            // Edge i runs from corner i to corner i+1, so edges 0 to 3 are top, right, bottom and
            // left; for i=3, next wraps to 0.
            for (int i = 0; i < count; i++) {
                // each corner connects to the next one, the last back to the first
                int next = i < count - 1 ? i + 1 : 0;
                edges[i] = new Edge(getPoints()[i].copy(), getPoints()[next].copy());
                edges[i].setColor(getFillColor().duplicate());
                edges[i].setTolerance(getScale());
                edges[i].setIndex(getIndex());
            }
        }
        return edges;
    }
}
