/*
 * Trims the start of a path so nothing is drawn within a radius of its start point, for shape
 * types 17 to 20. Each segment handler measures the distance from the start point to the segment
 * end. While that end stays inside maxDistance, only startOffset is updated. The first segment
 * that reaches beyond it is cut where it crosses the radius, the remainder is appended to
 * commands, and the context is marked finished. startOffset holds the mapped direction from the
 * start point to the last point used.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.render.engine.drawing.curves.BezierSubdivider;
import com.belvovio.viewer.internal.core.render.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.core.render.engine.drawing.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

public class RegularPolygonSegment extends PathSolverBase<PathContext> {
    /**
     * Shape type code chosen by PathBuilder; it selects the radius and the offset.
     */
    private int shapeType;

    public RegularPolygonSegment(PathReader reader, int shapeType) {
        super(reader);
        this.shapeType = shapeType;
    }

    /**
     * The radius scales with the metrics. Type 20 gives sqrt(3) times the scale, about 3.464 for
     * scale 2. Type 17 gives 0.725 times the scale, 1.45 for scale 2. Types 18 and 19 give the
     * scale itself, and any other type gives zero.
     */
    protected float computeRadius() {
        switch (shapeType) {
            case 20:
                return ((float)java.lang.Math.sqrt(3.0)) * metrics.getScale();
            case 19:
                return metrics.getScale();
            case 18:
                return metrics.getScale();
            case 17:
                return 0.725f * metrics.getScale();
            default:
                return 0;
        }
    }

    /**
     * Only type 20 moves the drawn start away from the start point, by half its radius: about
     * 1.732 for scale 2.
     */
    protected float computeOffset() {
        switch (shapeType) {
            case 20:
                return computeRadius() / 2;
            case 19:
                return 0;
            case 18:
                return 0;
            case 17:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    protected PathContext createContext() {
        PathContext context = new PathContext();
        // The radius is fixed once per context, so every segment handler compares against the same
        // maxDistance.
        context.maxDistance = computeRadius();
        return context;
    }

    @Override
    protected void onLineTo(PathContext ctx) {
        float x2 = ctx.points[0];
        float y2 = ctx.points[1];

        float x1 = ctx.endX;
        float y1 = ctx.endY;

        double dist = GeometryMath.distance(ctx.startX, ctx.startY, x2, y2);
        float offset = computeOffset();
        // Inside the radius nothing is drawn; startOffset just tracks the direction to this
        // segment's end.
        if ((dist < ctx.maxDistance) && (Math.abs(offset) < ctx.maxDistance)) {
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, x2, y2);
            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
        } else {
            FloatPoint cgPointUsage = new FloatPoint(ctx.startX, ctx.startY);
            // The crossing point on the line from the previous end to this end is found from
            // maxDistance and the start point.
            FloatPoint intersection = nearestIntersection(ctx.maxDistance, ctx.startX, ctx.startY, x1, y1, x2, y2);
            FloatPoint start = cgPointUsage;
            if (offset != 0) {
                // A nonzero offset shifts the drawn start along the line from the start point
                // toward the crossing point.
                start = GeometryMath.offsetAlongLine(new LineSegment(cgPointUsage, intersection), cgPointUsage, intersection, offset);
            }

            // For the first segment the previous end is the start point, so the crossing lies on
            // the start-to-end line and one line is enough.
            if ((ctx.startX == x1) && (ctx.startY == y1)) {
                ctx.commands.addLastItem(PathItem.moveTo(start.getX(), start.getY()));
                ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
            } else {
                ctx.commands.addLastItem(PathItem.moveTo(start.getX(), start.getY()));
                ctx.commands.addLastItem(PathItem.lineTo(intersection.getX(), intersection.getY()));
                ctx.commands.addLastItem(PathItem.lineTo(x2, y2));
            }
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, intersection.getX(), intersection.getY());
            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
            ctx.finished = true;
        }
        setEndPoint(ctx, x2, y2);
    }

    @Override
    protected void onQuadTo(PathContext ctx) {
        float x3 = ctx.points[0];
        float y3 = ctx.points[1];

        float x4 = ctx.points[2];
        float y4 = ctx.points[3];

        double dist = GeometryMath.distance(ctx.startX, ctx.startY, x4, y4);

        float offset = computeOffset();
        if ((dist < ctx.maxDistance) && (Math.abs(offset) < ctx.maxDistance)) {
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, x4, y4);
            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
        } else {
            // The curve parameter where the curve crosses the radius gives the point from which
            // the rest of the curve is kept.
            float param = findParameter(ctx.maxDistance, ctx.startX, ctx.startY, ctx.endX, ctx.endY, x3, y3, x4, y4);
            FloatPoint point = GeometryMath.quadPointAt(param, ctx.endX, ctx.endY, x3, y3, x4, y4);
            FloatPoint start = new FloatPoint(ctx.startX, ctx.startY);
            FloatPoint startPoint = start;
            if (offset != 0) {
                startPoint = GeometryMath.offsetAlongLine(new LineSegment(start, point), start, point, offset);
            }

            ctx.commands.addLastItem(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
            ctx.commands.addLastItem(PathItem.lineTo(point.getX(), point.getY()));

            float[] firstHalf = new float[8];
            float[] secondHalf = new float[8];

            // Splitting at that parameter keeps the second half, which starts at the crossing
            // point and ends at the original end. A quadratic uses only its first six values.
            BezierSubdivider.subdivide(
                    param,
                    new float[]{ctx.endX, ctx.endY, x3, y3, x4, y4}, 0,
                    firstHalf, 0,
                    secondHalf, 0);

            x3 = secondHalf[2];
            y3 = secondHalf[3];
            x4 = secondHalf[4];
            y4 = secondHalf[5];

            ctx.commands.addLastItem(PathItem.quadTo(x3, y3, x4, y4));
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, point.getX(), point.getY());

            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
            ctx.finished = true;
        }
        setEndPoint(ctx, x4, y4);
    }

    @Override
    protected void onCurveTo(PathContext ctx) {
        float x2 = ctx.points[0];
        float y2 = ctx.points[1];

        float x3 = ctx.points[2];
        float y3 = ctx.points[3];

        float x4 = ctx.points[4];
        float y4 = ctx.points[5];

        double dist = GeometryMath.distance(ctx.startX, ctx.startY, x4, y4);

        float offset = computeOffset();
        if ((dist < ctx.maxDistance) && (Math.abs(offset) < ctx.maxDistance)) {
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, x4, y4);
            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
        } else {
            float param = findParameter(ctx.maxDistance, ctx.startX, ctx.startY, ctx.endX, ctx.endY, x2, y2, x3, y3, x4, y4);
            FloatPoint point = GeometryMath.cubicPointAt(param, ctx.endX, ctx.endY, x2, y2, x3, y3, x4, y4);
            FloatPoint start = new FloatPoint(ctx.startX, ctx.startY);
            FloatPoint startPoint = start;
            if (offset != 0) {
                startPoint = GeometryMath.offsetAlongLine(new LineSegment(start, point), start, point, offset);
            }

            ctx.commands.addLastItem(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
            ctx.commands.addLastItem(PathItem.lineTo(point.getX(), point.getY()));

            float[] firstHalf = new float[8];
            float[] secondHalf = new float[8];

            // This is the same split as in onQuadTo, using all eight values of the cubic's second
            // half.
            BezierSubdivider.subdivide(
                    param,
                    new float[]{ctx.endX, ctx.endY, x2, y2, x3, y3, x4, y4}, 0,
                    firstHalf, 0,
                    secondHalf, 0);

            x2 = secondHalf[2];
            y2 = secondHalf[3];

            x3 = secondHalf[4];
            y3 = secondHalf[5];

            x4 = secondHalf[6];
            y4 = secondHalf[7];

            ctx.commands.addLastItem(PathItem.cubicTo(x2, y2, x3, y3, x4, y4));
            float[] agc = geometry.mapPoints(ctx.startX, ctx.startY, point.getX(), point.getY());

            ctx.startOffset = new FloatPoint(agc[0], agc[1]);
            ctx.finished = true;
        }
        // After a cut, x4 and y4 hold the second half's end, which becomes the new end point.
        ctx.endX = x4;
        ctx.endY = y4;
    }
}
