package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveBuffers;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathContext;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.core.api.shapes.canvas.coefficients.LineCoefficients;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.svg.geometry.Ellipse2;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.core.api.shapes.canvas.geometry.Line2D;

/**
 * Joins two lines with a miter.
 *
 * Long miters are clamped to an ellipse whose radius is half of the stroke width times the miter limit.
 */
public class MiterJoin extends AbstractJoin
{

    /**
     *  Represents the ellipse bounded by 0.5 the stroke width and miter limit.
     */
    private Ellipse2 arcIntersector;

    /**
     * Half of the stroke width multiplied by the miter limit.
     */
    protected float halfWidth;

    /**
     * @param style Pen defining the stroke-width and miter-limit
     */
    public MiterJoin(Pen style) {
        // Example: width 4 and miter limit 10 give halfWidth 20. This value is also the threshold
        // passed as distance to intersectOffsets.
        halfWidth = style.getMiterLimit() * (style.getWidth() / 2f);

        // Build the clamping ellipse in the pen's transformed space
        arcIntersector = Ellipse2.fromTransform(halfWidth, style.getTransform().toAffineTransform());
    }

    @Override
    public void join(RenderPipeline pipeline, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment) {
        applyJoin(pipeline, pipeline.getBuffers(), context, startPoint, previousEdges, incomingSegment);
    }

    /**
     * Applies the given join across the given points and clamps joins that reach beyond the ellipse boundary.
     *
     * @param pipeline           The path rendering pipeline
     * @param buffers            Pipeline buffers
     * @param context          The current render path context
     * @param startPoint       The start point of the stroke (our join point)
     * @param previousEdges    Offset coefficients of the previous segment
     * @param incomingSegment  TRUE if this is the incoming segment
     */
    private void applyJoin(RenderPipeline pipeline, CurveBuffers buffers, PathContext context, FloatPoint startPoint, LineCoefficients previousEdges, boolean incomingSegment)
    {
        // scratchPointC holds the current point and scratchPointD the previous one. Both come from
        // the shared pipeline buffers, so they must be filled before join is called.
        float previousX = buffers.scratchPointD.getX();
        float previousY = buffers.scratchPointD.getY();
        float startX = startPoint.getX();
        float startY = startPoint.getY();
        float x = buffers.scratchPointC.getX();
        float y = buffers.scratchPointC.getY();
        // Both pairs of offsets come from rightEdges. coefA and coefB form the first pair, and
        // coefC and constant form the second.
        LineCoefficients edges = context.rightEdges;

        if (hasLeftOffset(pipeline, context, incomingSegment)) {
            FloatPoint[] boundaryOffsets = intersectOffsets(
                    x, y, previousX, previousY, startX, startY,
                    edges.coefA, edges.coefB, previousEdges.coefA, previousEdges.coefB, halfWidth);

            // The context points are replaced only when both results are finite. Otherwise the
            // values from the previous segment are kept.
            if (GeometryUtils.isFinite(boundaryOffsets[0]) && GeometryUtils.isFinite(boundaryOffsets[1])) {
                context.clipPath = boundaryOffsets[0];
                context.strokeStart = boundaryOffsets[1];
            }
        }

        if (hasRightOffset(pipeline, context, incomingSegment)) {
            FloatPoint[] boundaryOffsets = intersectOffsets(
                    x, y, previousX, previousY, startX, startY,
                    edges.coefC, edges.constant, previousEdges.coefC, previousEdges.constant, halfWidth);

            if (GeometryUtils.isFinite(boundaryOffsets[0]) && GeometryUtils.isFinite(boundaryOffsets[1])) {
                context.strokeEnd = boundaryOffsets[0];
                context.strokeJoin = boundaryOffsets[1];
            }
        }
    }

    /**
     * Determines whether the first pair of offset edges should be joined.
     *
     * @param pipeline           The path rendering pipeline
     * @param context          The current render path context
     * @param incomingSegment  TRUE if this is the incoming segment
     * @return TRUE if the first pair of offset edges should be joined
     */
    protected boolean hasLeftOffset(RenderPipeline pipeline, PathContext context, boolean incomingSegment)
    {
        if (context.target.isEmpty()) {
            return false;
        } else {
            // An empty target never gets the first pair joined. An open path always does, and a
            // closed path only on the side given by startPaint.
            return !pipeline.isClosedPath() || isOnSide(context.startPaint, incomingSegment);
        }
    }

    /**
     * Determines whether the second pair of offset edges should be joined.
     *
     * @param pipeline           The path rendering pipeline
     * @param context          The current render path context
     * @param incomingSegment  TRUE if this is the incoming segment
     * @return TRUE if the second pair of offset edges should be joined
     */
    protected boolean hasRightOffset(RenderPipeline pipeline, PathContext context, boolean incomingSegment)
    {
        if (context.target.isEmpty()) {
            // Unlike hasLeftOffset, an empty target always gets the second pair joined.
            return true;
        } else {
            return !pipeline.isClosedPath() || isOnSide(context.endPaint, incomingSegment);
        }
    }

    /**
     * Intersects the two offset lines and, when the intersection lies farther than {@code distance} from
     * {@code (bX, bY)}, replaces it with points on the clamping ellipse.
     *
     * @param jointX join point X
     * @param jointY join point Y
     * @return Two points: the first for the offset {@code (ax, ay)}, the second for the offset {@code (ax2, ay2)}.
     */
    protected FloatPoint[] intersectOffsets(float bX, float bY, float bX2, float bY2, float jointX, float jointY, float ax, float ay, float ax2, float ay2,
                                            float distance)
    {
        FloatPoint intersection = computeIntersection(bX, bY, bX2, bY2, jointX, jointY, ax, ay, ax2, ay2);
        FloatPoint boundary1, boundary2;

        // When no clamping happens, both entries are the same FloatPoint instance, so the two
        // context fields set from them share one object.
        boundary1 = boundary2 = intersection; // Use the intersection unless it lies beyond the limit
        if (GeometryUtils.isFinite(intersection)) {
            FloatPoint start = new FloatPoint(bX, bY);
            float dist = (float)GeometryUtils.distanceSq(start, intersection);
            // Clamping applies only when the squared distance from (bX, bY) to the intersection
            // exceeds distance. A value exactly equal is left unclamped.
            if (distance < dist) {
                boundary1 = findOffsetPoint(start, intersection, dist, ax, ay);
                // If the ellipse gives no solution, this falls back to the plain offset point (bX
                // + ax, bY + ay).
                if (boundary1 == null) {
                    boundary1 = new FloatPoint(bX + ax, bY + ay);
                }

                boundary2 = findOffsetPoint(start, intersection, dist, ax2, ay2);
                if (boundary2 == null) {
                    boundary2 = new FloatPoint(bX + ax2, bY + ay2);
                }
            }
        }

        return new FloatPoint[]{boundary1, boundary2};
    }

    /**
     * Intersects the line through {@code (opX, opY)} towards the intersection with this join's ellipse and picks
     * the solution nearest to the intersection.
     *
     * @param start The point the ellipse is centered on
     * @param intersection The intersection of the two offset lines
     * @param distanceSquared The distance measure from {@code start} to {@code intersection}
     * @param opX Offset X of the line
     * @param opY Offset Y of the line
     * @return The chosen point, or NULL when the ellipse yields no solution.
     */
    private FloatPoint findOffsetPoint(FloatPoint start, FloatPoint intersection, float distanceSquared, float opX, float opY)
    {
        // The ellipse is treated as centred on start, so the intersection is moved into
        // start-relative coordinates before intersecting.
        FloatPoint intersectionFromEllipsePov = new FloatPoint(intersection.getX() - start.getX(), intersection.getY() - start.getY());

        FloatPoint[] arcIntersections = arcIntersector.intersect(new Line2D(new FloatPoint(opX, opY), intersectionFromEllipsePov));
        if (arcIntersections != null) {
            // Pick the solution nearer to the intersection
            FloatPoint intersectionPrime = (GeometryUtils.distanceSq(arcIntersections[0], intersectionFromEllipsePov) < GeometryUtils.distanceSq(arcIntersections[1], intersectionFromEllipsePov))
                    ? arcIntersections[0] : arcIntersections[1];
            // This changes the point returned by arcIntersector.intersect in place rather than
            // copying it.
            intersectionPrime.setX(intersectionPrime.getX() + start.getX()); // Move back from start-relative space
            intersectionPrime.setY(intersectionPrime.getY() + start.getY());
            // The clamped point never lies farther from start than the sharp miter tip.
            if (GeometryUtils.distanceSq(start, intersectionPrime) > distanceSquared) {
                // The ellipse point lies beyond the intersection; use the intersection itself
                intersectionPrime = intersection;
            }
            return intersectionPrime;
        }

        return null;
    }

}
