/*
 * Models a circle of radius scale centred on the end point given to calculatePoints, which stores
 * that centre and the circle's top point. draw traces the circle from the top point with four
 * cubic quarter arcs, and intersectionAt walks a path's segments for the first one the circle
 * crosses, so both need calculatePoints first. The private helpers solve the line-circle equation
 * and check that a hit lies within its segment.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.DrawingContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.PathSegment;

import java.util.Iterator;

public abstract class CircleBase extends ShapeBase
{
    protected CircleBase(float scale, DrawingContext context, PathOperation2 point1, PathOperation2 point2, PathOperation2 point3, PathOperation2 point4)
    {
        super(scale, context, point1, point2, point3, point4);
    }

    protected void calculatePoints(PathOperation2 startPoint, PathOperation2 endPoint)
    {
        final float radius = this.scale;
        final float startX = endPoint.getX();
        final float startY = endPoint.getY();
        // The top point sits one radius above the centre in y: end (10, 20) with scale 5 gives top
        // (10, 15), and draw, starting there, keeps the circle centred on the end point.
        final float curveY = endPoint.getY() - radius;
        this.centerPoint = new PathOperation2(startX, startY);
        this.topPoint = new PathOperation2(startX, curveY);

    }

    @Override
    public void draw()
    {
        // Each curveTo is one quarter arc whose first pair repeats the current point; the next two
        // pairs sit radius*k from the arc's ends along its tangents, the usual cubic approximation
        // of a quarter circle.
        final float k = 0.5522848f; // 4*(sqrt(2)-1)/3
        final float radius = scale;
        final float curveX = radius * k;
        final float curveY = radius * k;
        final float startX = topPoint.getX();
        final float startY = topPoint.getY();

        // Relative to the top point the arcs visit right (x + r, y + r), bottom (x, y + 2r), left
        // (x - r, y + r) and return to the top.
        context.moveTo(startX, startY);
        context.curveTo(startX, startY
                , startX + curveX, startY //P2
                , startX + radius, startY + radius - curveY //Middle point
                , startX + radius, startY + radius);

        context.curveTo(startX + radius, startY + radius
                , startX + radius, startY + radius + curveY //P2
                , startX + curveX, startY + 2 * radius - 0
                , startX + 0, startY + 2 * radius);
        context.curveTo(startX + 0, startY + 2 * radius
                , startX - curveX, startY + 2 * radius
                , startX - radius, startY + radius + curveY //Middle point
                , startX - radius, startY + radius);
        context.curveTo(startX - radius, startY + radius
                , startX - radius, startY + radius - curveY
                , startX - curveX, startY
                , startX, startY);

    }


    protected Intersection intersectionAt(Iterator<PathSegment> geometry)
    {
        PathOperation2 nearest = null;

        int index = 0;
        // find nearst intersection of line with any segment
        PathOperation2 segmentStartPoint = null;
        // The walk stops at the first segment that yields a usable point, so the result is the
        // first crossing in path order.
        while (nearest == null && geometry.hasNext())
        {
            PathSegment segment = geometry.next();
            index++;
            PathOperation2 p = segment.getEndPoint();
            // The first segment only supplies a start point; each later one is tested as the line
            // from the previous end point to its own end point.
            if (segmentStartPoint != null)
            {
                PathOperation2[] intersections = intersectCircle(segmentStartPoint,
                        p, this.centerPoint, this.scale);
                if (intersections.length > 0)
                {
                    // The last entry is the root farther along the direction from
                    // segmentStartPoint to p; with a single root it is the only entry.
                    nearest = intersections[intersections.length - 1];
                    // A NaN point or one off the segment is discarded and the walk goes on.
                    if (Float.isNaN(nearest.getX()) || Float.isNaN(nearest.getX()) || !onSegment(segmentStartPoint, p, nearest))
                    {
                        nearest = null;
                    }
                }
            }
            segmentStartPoint = p;
        }

        // index counts segments read; on a hit it is decremented to the zero-based position of the
        // segment whose end point closed the crossing, so a hit between the first and second end
        // points gives 1. With no hit the point is null and the full count is returned.
        return new Intersection(nearest, nearest == null ? index : --index);
    }

    // Whether q, a point on the line through p1 and p2, lies between p1 and p2.
    private static boolean onSegment(final PathOperation2 p1, final PathOperation2 p2, final PathOperation2 q)
    {
        // s is the dot product of q - p1 with the segment direction, so s over the squared length
        // is q's parameter along the segment: p1 (0,0), p2 (2,0), q (1,0) give s 2 within 0..4,
        // while q (3,0) gives 6 and fails. A zero-length segment accepts any q, as both bounds are
        // 0.
        float nx = p2.getX() - p1.getX();
        float ny = p2.getY() - p1.getY();
        float s = (q.getX() - p1.getX()) * nx + (q.getY() - p1.getY()) * ny;
        return s >= 0 && s <= nx * nx + ny * ny;
    }

    private static PathOperation2[] intersectCircle(PathOperation2 p1, PathOperation2 p2, PathOperation2 center, float radius)
    {
        float p21x = p2.getX() - p1.getX();   // direction of line formed by the two points
        float p21y = p2.getY() - p1.getY();
        float toCenterX = center.getX() - p1.getX();  // from line pt 1 to circle center
        float toCenterY = center.getY() - p1.getY();

        // Putting p1 + t*d into the circle equation gives a*t² - 2*bBy2*t + c = 0, so the roots
        // are pBy2 plus or minus the square root of disc.
        float a = p21x * p21x + p21y * p21y;
        float bBy2 = p21x * toCenterX + p21y * toCenterY;
        float c = toCenterX * toCenterX + toCenterY * toCenterY - radius * radius;

        // If p1 equals p2, a is 0 and pBy2 is 0/0, so disc is NaN, the disc < 0 test fails and
        // both points get NaN coordinates.
        float pBy2 = bBy2 / a;
        float disc = pBy2 * pBy2 - c / a;
        if (disc < 0)
            return new PathOperation2[0];  // no real roots

        float root = (float) Math.sqrt(disc);
        // t1 and t2 are the negated roots and the points subtract d times them, so the signs
        // cancel: p3 is p1 + d*(pBy2 - root) and p4 lies farther along. Example: p1 (0,0), p2
        // (10,0), centre (5,0), radius 2 give pBy2 0.5, disc 0.04, root 0.2, so p3 (3,0) and p4
        // (7,0).
        float t1 = -pBy2 + root;
        float t2 = -pBy2 - root;

        PathOperation2 p3 = new PathOperation2(p1.getX() - p21x * t1, p1.getY() - p21y * t1);
        // Only an exact zero takes this branch; a nearly tangent line still yields two close
        // points.
        if (disc == 0) // just one solution
            return new PathOperation2[] {p3};

        PathOperation2 p4 = new PathOperation2(p1.getX() - p21x * t2, p1.getY() - p21y * t2);
        return new PathOperation2[] { p3, p4 };  // intersection points

    }

    protected Intersection leftIntersection;
    protected Intersection rightIntersection;
    /**
     * Set by calculatePoints: draw starts at topPoint and intersectionAt tests against
     * centerPoint.
     */
    protected PathOperation2 topPoint;
    protected PathOperation2 centerPoint;
}
