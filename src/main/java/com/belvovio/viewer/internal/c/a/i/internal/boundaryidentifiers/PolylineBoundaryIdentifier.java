package com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifier;
import com.belvovio.viewer.internal.engine.rendering.imaging.internal.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.Vector2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func1;

/**
 * Defines base implementation of polyline boundary identifier.
 */
public class PolylineBoundaryIdentifier extends BoundaryIdentifier<PathGroup> {
    /**
     * Initializes a new instance of the {@link PolylineBoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    public PolylineBoundaryIdentifier(PathGroup spec) {
        super(spec);
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        // Without a stroke context, the path points are used as they are, with no width.
        float lw = strokeContext != null ? strokeContext.getLineWidth() : 0;
        PathSegment[] items = spec.getItems();
        for (PathSegment point : items) {
            clampMax(minPoint, point.getStartX(), point.getStartY(), lw);
            clampMin(maxPoint, point.getStartX(), point.getStartY(), lw);
            // The flag is set per point, so a path with no items leaves it false and yields an
            // empty box.
            dummy[0] = true;
        }

        // Handle line joins
        if (strokeContext != null) {
            // Only join style 0 adds corner points, and only for interior points (index 1 to
            // length - 2), since each needs a neighbour on both sides.
            if (strokeContext.getJoinStyle() == 0) {
                for (int index = 1, i = items.length - 1; index < i; index++) {
                    PathSegment point = items[index];
                    // Closed points, and points whose segment count is neither 1 nor 2, get no
                    // corner point.
                    if (!point.isClosed() && (point.getSegmentCount() == 2 || point.getSegmentCount() == 1)) {
                        addCornerPoints(point, items[index - 1], items[index + 1], strokeContext.getLineWidth(), minPoint, maxPoint);
                    }
                }
            }

            // Handle line caps
            if (items.length > 1) {
                // Caps need a direction taken from an end point and its neighbour, so they are
                // handled only when there are at least two points.
                if (strokeContext.getStartCap() != null || strokeContext.getEndCap() != null) {
                    // Handle start cap
                    if (strokeContext.getStartCap() != null) {
                        PathSegment startPoint = items[0];
                        PathSegment nextPoint = items[1];
                        addCapPoints(strokeContext.getStartCap(), strokeContext.getLineWidth(), startPoint, nextPoint, minPoint, maxPoint);
                    }

                    // Handle end cap
                    if (strokeContext.getEndCap() != null) {
                        int count = items.length;
                        PathSegment startPoint = items[count - 1];
                        // The end cap is oriented away from the second-to-last point, mirroring
                        // the start cap.
                        PathSegment nextPoint = items[count - 2];
                        addCapPoints(strokeContext.getEndCap(), strokeContext.getLineWidth(), startPoint, nextPoint, minPoint, maxPoint);
                    }
                }
            }
        }
    }

    /**
     * Adds the corner points to improve the fast bounds creation.
     *
     * @param currentPoint     The current point.
     * @param previousPoint    The previous point.
     * @param nextPoint        The next point.
     * @param lineWidth        Width of the line.
     * @param loopBoundPoint   The loop bounding point.
     * @param loopSizePoint    The loop size point.
     */
    private void addCornerPoints(PathSegment currentPoint, PathSegment previousPoint, PathSegment nextPoint, float lineWidth, PointF2[] loopBoundPoint, PointF2[] loopSizePoint) {
        Vector2 v1 = new Vector2(previousPoint.getStartX() - currentPoint.getStartX(), previousPoint.getStartY() - currentPoint.getStartY());
        Vector2 v2 = new Vector2(nextPoint.getStartX() - currentPoint.getStartX(), nextPoint.getStartY() - currentPoint.getStartY());
        float theta = v2.angleTo(v1);
        // A NaN angle adds no corner point.
        if (NumberParser.isNaN(theta)) {
            return;
        }

        // If the divisor is zero, coeff is infinite and the point is skipped instead of pushing
        // the bounds to infinity.
        float coeff = lineWidth / 2.0F / (float) MathHelper.Sin(theta / 2.0F);
        if (NumberParser.isInfinity(coeff) || NumberParser.isNaN(coeff)) {
            return;
        }

        Vector2 p = v1.rotate(theta / 2.0F, coeff).negate();
        float x = currentPoint.getStartX() + p.x;
        float y = currentPoint.getStartY() + p.y;

        // The offset already includes the line width, so the point is clamped with width 0.
        clampMax(loopBoundPoint, x, y, 0);
        clampMin(loopSizePoint, x, y, 0);
    }

    private void addCapPoints(PathGroup cap, float lineWidth, PathSegment startPoint, PathSegment nextPoint, PointF2[] loopBoundPoint, PointF2[] loopSizePoint) {
        // The direction runs from the neighbour to the end point, so the cap faces outward from
        // the line.
        float angle = (float) MathHelper.Atan2(startPoint.getStartY() - nextPoint.getStartY(), startPoint.getStartX() - nextPoint.getStartX());

        // Transform cap points
        Matrix2 m = new Matrix2();
        // Cap geometry is scaled by twice the line width with y mirrored, then rotated and moved
        // to the end point. With line width 3, a cap point (1, 1) becomes (6, -6) before rotation.
        m.scale(lineWidth * 2.0f, -lineWidth * 2.0f, 1);
        m.rotate((float) Math.toDegrees(angle), 1);
        m.translate(startPoint.getStartX(), startPoint.getStartY(), 1);

        // Gets the cap transformed points
        PointF2[] transformed = (PointF2[]) Query.from(PointF2.class, Array2.asEnumerable(cap.getItems())).select(new Func1<PathSegment, PointF2>() {
            @Override
            public PointF2 invoke(PathSegment x) {
                return PointConverter.toPoint(x);
            }
        }).toArray();
        m.transform(transformed);

        for (PointF2 corner : transformed) {
            // Width 0, because the cap size already comes from the scale.
            clampMax(loopBoundPoint, corner.getX(), corner.getY(), 0);
            clampMin(loopSizePoint, corner.getX(), corner.getY(), 0);
        }
    }
}
