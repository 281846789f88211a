package com.belvovio.viewer.internal.c.a.e.a.caps;

import com.belvovio.viewer.internal.c.a.e.a.path.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.path.PathItem;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

/**
 * Shape of a round cap. This class computes the key points, draws the circle and finds necessary
 * intersections while the rest of the work is done by subclasses.
 */
public abstract class RoundCap extends StrokeSegment {

    protected FloatPoint topPoint;
    protected FloatPoint pivot;

    protected IntersectionResult startIntersection;
    protected IntersectionResult endIntersection;

    /**
     * Constructs the stroke
     *
     * @param strokeWidth  The width of the stroke
     * @param path The path builder the outline is drawn to
     * @param startPoint   The starting point of the path in this segment
     * @param controlPoint1   The first control point of the segment of the path
     * @param controlPoint2   The second control point of the segment of the path
     * @param endPoint     The end point of the path in this segment
     */
    protected RoundCap(float strokeWidth, PathBuilder path, FloatPoint startPoint,
                       FloatPoint controlPoint1, FloatPoint controlPoint2, FloatPoint endPoint) {
        super(strokeWidth, path, startPoint, controlPoint1, controlPoint2, endPoint);

    }

    /**
     * Computes the center and the top point of the round cap.
     *
     * @param previewPoint The preceding point
     * @param middlePoint The center of the cap
     */
    protected void computeOutline(FloatPoint previewPoint, FloatPoint middlePoint) {

        // Determine top point
        float centerX = middlePoint.getX();
        float centerY = middlePoint.getY();

        float x = centerX;
        // The radius is strokeWidth, and the top point is one radius above the center in y.
        float y = centerY - strokeWidth;

        pivot = new FloatPoint(centerX, centerY);
        topPoint = new FloatPoint(x, y);

    }

    /**
     * Draws a circle which can be interpreted as the shape of this stroke. Does so by manually drawing four beziers
     */
    @Override
    public void draw() {

        // Bezier control distance factor for a quarter circle
        final float CIRCULAR_COEFFICIENT = 0.5522848f;
        // 0.5522848 is the well-known control-point factor 4/3(sqrt(2) - 1) for approximating a
        // quarter circle with one cubic Bézier.
        float kappa = CIRCULAR_COEFFICIENT;

        float r = strokeWidth;
        float c = kappa * r;
        float x = topPoint.getX();
        float y = topPoint.getY();

        // Four quarter arcs run from the top point through the right, bottom and left points back
        // to the top. The first coordinate pair of each call repeats the previous end point.
        path.moveTo(x, y);

        path.cubicTo(
                x, y,
                x + c, y,
                x + r, y + r - c,
                x + r, y + r
        );

        path.cubicTo(
                x + r, y + r,
                x + r, y + r + c,
                x + c, y + 2 * r,
                x, y + 2 * r
        );

        path.cubicTo(
                x, y + 2 * r,
                x - c, y + 2 * r,
                x - r, y + r + c,
                x - r, y + r
        );

        path.cubicTo(
                x - r, y + r,
                x - r, y + r - c,
                x - c, y,
                x, y
        );

    }

    /**
     * Finds where the path crosses the circle of this cap.
     */
    protected IntersectionResult findJoinIntersection(Iterator<PathItem> et) {

        FloatPoint p0 = null;
        FloatPoint intersection = null;
        int i = 0;

        while (intersection == null && et.hasNext()) {

            i++;
            FloatPoint p2 = et.next().toPoint();
            // close items have no end point
            if (p2 == null) {
                continue;
            }

            if (p0 != null) {

                FloatPoint[] intersections = intersectCircle(p0, p2, pivot, strokeWidth);

                // Take the last intersection
                if (intersections.length > 0) {
                    // The last entry is the root with the larger line parameter, the one farther
                    // from p0 toward p2.
                    intersection = intersections[intersections.length - 1];

                    // A zero-length step (p0 equal to p2) makes denom 0 and the coordinates NaN,
                    // and such a result is not counted as a hit.
                    if ((Float.isNaN(intersection.getX())) || (Float.isNaN(intersection.getX())) || !onSegment(p0, p2, intersection)) {

                        intersection = null;

                    }
                }

            }
            p0 = p2;
        }

        // count follows the same rule as in findIntersection.
        return new IntersectionResult(intersection, (intersection == null) ? i : i - 1);

    }

    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final FloatPoint p1, final FloatPoint p2, final FloatPoint q) {
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    /**
     * Finds the intersection of a line with a circle.
     *
     * @param n1 Starting point of the line
     * @param n2 Ending point of the line
     * @param pivot Center of the circle
     * @param radius The radius of the circle
     * @return Array consisting of the intersections between the line and the circle. Empty if there is no intersection
     */
    private static FloatPoint[] intersectCircle(FloatPoint n1, FloatPoint n2, FloatPoint pivot, float radius) {

        float dx = n2.getX() - n1.getX();
        float dy = n2.getY() - n1.getY();
        float cx = pivot.getX() - n1.getX();
        float cy = pivot.getY() - n1.getY();

        // Quadratic in the line parameter; t is half the linear coefficient
        float denom = dx * dx + dy * dy;
        // This solves |n1 + u*(n2 - n1) - pivot| = radius, whose roots are u = t ± sqrt(tDiskrim).
        // u is not limited to [0, 1], so hits may lie on the line beyond the segment.
        float t = (dx * cx + dy * cy) / denom;

        float numCoef = cx * cx + cy * cy - radius * radius;
        float tDiskrim = t * t - numCoef / denom;


        if (tDiskrim < 0) { // No intersection

            return new FloatPoint[0];

        } else { // At least one intersection

            float tDiskrimSqrt = (float) Math.sqrt(tDiskrim);
            float t1 = -t + tDiskrimSqrt;
            float t2 = -t - tDiskrimSqrt;

            // point1 uses the smaller root and point2 the larger. Example: n1 (-5,0), n2 (5,0),
            // pivot (0,0) and radius 2 give t 0.5, tDiskrim 0.04, point1 (-2,0) and point2 (2,0).
            FloatPoint point1 = new FloatPoint(n1.getX() - dx * t1, n1.getY() - dy * t1);
            FloatPoint point2 = new FloatPoint(n1.getX() - dx * t2, n1.getY() - dy * t2);

            if (tDiskrim == 0) { // One intersection

                return new FloatPoint[]{point1};

            } else { // Two solutions

                return new FloatPoint[]{point1, point2};

            }

        }

    }

}
