package com.belvovio.viewer.internal.rendering.engine.layout.graphics.regions;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.layout.graphics.geometry.Line2;

/**
 * Represents a triangle.
 * This triangle is not defined by three vertices, but by two of its sides.
 * Three sides of this triangle are:
 * - between vertex 2 and vertex 3 of the source triangle
 * - between vertex 3 and middle point between vertex 1 and vertex 2
 * - between vertex 2 and middle point between vertex 1 and vertex 3
 */
public class BlendedTriangle implements HitRegion{

    /**
     * First vertex of source triangle.
     */
    private final FloatPoint origin;

    /**
     * Second vertex of source triangle.
     */
     private final FloatPoint pointB;

    /**
     * Third vertex of source triangle.
     */
    private final FloatPoint pointC;

    /**
     * Middle point between first and second vertex of source triangle.
     */
    private final FloatPoint mid1;

    /**
     * Middle point between first and third vertex of source triangle.
     */
    private final FloatPoint mid2;

    /**
     * Value indicates whether all three vertices lie on one line.
     */
    public final boolean degenerate;

    /**
     * A point where three altitudes of the triangle meet each other.
     */
    public final FloatPoint apex;

    /**
     * Side between second vertex and third vertex of the source triangle.
     */
    public final Line2 sideA;

    /**
     * Side between middle point of first and second edge and middle point
     * of first and third edge of the source triangle.
     */
    public final Line2 sideB;

    /**
     * Each blend coordinate is clamped to [0, 1] and moves mid1 and mid2 from origin toward pointB
     * and pointC. A factor of 0.5 on both axes gives the true midpoints.
     */
    public BlendedTriangle(FloatPoint origin, FloatPoint pointB, FloatPoint pointC, FloatPoint blend) {
        this.origin = origin;
        this.pointB = pointB;
        this.pointC = pointC;
        mid1 = blend(origin, pointB, blend);
        mid2 = blend(origin, pointC, blend);
        // If mid1 and mid2 are within 0.1 of each other they count as one point, and apex takes
        // mid1 without building the lines below.
        degenerate = Geometry2.nearlyEquals(mid1, mid2, 1e-1F);
        if (degenerate) {
            apex = mid1;
        } else {
            Line2 a12 = new Line2(pointC, mid1);
            Line2 a31 = new Line2(pointB, mid2);
            // Parallel lines have no single intersection, so apex falls back to the point halfway
            // between mid1 and mid2.
            if (a12.isParallel(a31)) {
                apex = new FloatPoint(
                    (mid1.getX() + mid2.getX()) / 2,
                    (mid1.getY() + mid2.getY()) / 2);
            } else {
                apex = a12.intersection(a31);
            }
        }
        sideA = new Line2(pointB, pointC);
        sideB = new Line2(mid1, mid2);
    }

    @Override
    public boolean contains(double x, double y) {
        // When blend has equal x and y, the two tests together cover the whole source triangle:
        // the corner at origin plus the quadrilateral mid1, pointB, pointC, mid2.
        return inTriangle(x, y) || inSideRegion(x, y);
    }

    @Override
    public boolean nearEdge(double x, double y) {
        // This always returns false, so the edge pass in TriangleMesh never picks this region.
        return false;
    }

    public boolean inTriangle(double x, double y) {
        return Geometry2.isInTriangle(origin, mid1, mid2, x, y);
    }

    /**
     * Splits the quadrilateral mid1, pointB, pointC, mid2 along its diagonal from mid1 to pointC.
     */
    public boolean inSideRegion(double x, double y) {
        return Geometry2.isInTriangle(mid1, pointB, pointC, x, y)
            || Geometry2.isInTriangle(mid1, pointC, mid2, x, y);
    }

    /**
     * X and Y use separate factors, so the result lies on the side from a to b only when both
     * factors are equal.
     */
    private FloatPoint blend(FloatPoint a, FloatPoint b, FloatPoint blend) {
        FloatPoint result = new FloatPoint();
        result.setX(lerp(a.getX(), b.getX(), blend.getX()));
        result.setY(lerp(a.getY(), b.getY(), blend.getY()));
        return result;
    }

    private float lerp(float xa, float xb, float value) {
        // Clamping keeps the result between xa and xb: lerp(10, 20, 0.25) gives 12.5, and a value
        // of 1.5 gives 20.
        float v = Math.max(0, Math.min(value, 1));
        if (xa > xb) {
            return xa - v * (xa - xb);
        } else {
            return xa + v * (xb - xa);
        }
    }
}
