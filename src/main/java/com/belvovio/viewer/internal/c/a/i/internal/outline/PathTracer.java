/*
 * Base for tracers that cut the start of a path back by the reach of a custom cap outline.
 * Building the context flattens a clone of the cap's base path, splits it into subpaths with
 * PathBuilder, and measures how far the outline reaches below the origin on the y axis. That
 * reach, scaled by pen width and flatness, becomes the radius around the start point. setPoint
 * ends the trace once a point leaves the radius, and finish records the first kept item's
 * direction and prepends a move to an adjusted start.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Line;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.lineend.LineEndFactory;

import java.util.Iterator;
import java.util.List;

abstract class PathTracer<TCtx extends PathContext> extends BaseTracer<TCtx> {

    protected final FillStrokePath geometry;

    protected PathTracer(ScaledStyle style, FillStrokePath geometry) {
        super(style);
        this.geometry = geometry;
    }

    /**
     * Original width times raw flatness; initContext compares it with the style's minimum width to
     * decide whether to double the scale.
     */
    protected float scaleFactor() {
        return input.getOriginalWidth() * geometry.getFlatness();
    }

    protected abstract GraphicsPath createBasePath();

    protected abstract TCtx newContext();

    protected TCtx initContext() {
        PathContext ctx = newContext();
    
        // The flattened clone is what collectPaths splits into subpaths and segments.
        ctx.path = (GraphicsPath) createBasePath().deepClone();
        ctx.path.flatten();
        collectPaths(ctx);
    
        // Offset is the negated reach, and radius is reach × pen width × step. For example, reach
        // 2, width 3 and flatness 0.5 give offset -2 and radius 3, with scale 0.5, or 1 when the
        // original width × 0.5 is at least the minimum width.
        float distance = findNearestDistance(ctx);
        ctx.offset = -distance;
    
        float step = clampedStep();
        ctx.radius = distance * state.getWidth() * step;
    
        if (scaleFactor() >= input.getMinWidth()) {
            step *= 2;
        }
    
        ctx.scale = step;
        return (TCtx)ctx;
    }

    @Override
    protected TCtx createContext() {
        return initContext();
    }

    /**
     * Zero or negative flatness is treated as 1, so radii are not collapsed or inverted.
     */
    protected float clampedStep() {
        float step = geometry.getFlatness();
        return (step <= 0) ? 1 : step;
    }

    /**
     * How far finish moves the start point: stroke width × pen width × step. A value of zero skips
     * the adjustment.
     */
    private float tolerance() {
        return geometry.getStrokeWidth() * state.getWidth() * clampedStep();
    }

    @Override
    protected void setPoint(TCtx ctx, float x, float y) {
        super.setPoint(ctx, x, y);

        // A zero radius disables ending the trace by distance.
        if (!ctx.done && ctx.radius != 0) {
            double distance = Geometry3.distance(ctx.startX, ctx.startY, x, y);
            if (distance > ctx.radius) {
                ctx.done = true;
            }
        }
    }

    protected boolean adjustsStart(TCtx ctx) {
        return true;
    }

    @Override
    protected void finish(TCtx ctx) {
        // Computed before the start adjustment, which may remove the first item, so the direction
        // follows the first item as traced.
        computeDirection(ctx);
    
        FloatPoint start = new FloatPoint(ctx.startX, ctx.startY);
    
        // move the start point inwards along the first segment before prepending it
        float tolerance = tolerance();
        if (tolerance != 0 && adjustsStart(ctx)) {
            // Without a recorded circle crossing, the start moves toward the end of the first kept
            // item. With one, it moves toward the crossing, and no item is removed because no
            // iterator is passed.
            if (ctx.intersection == null) {
                Iterator<PathItem> iter = ctx.items.iterator();
                if (iter.hasNext()) {
                    PathItem item = iter.next();
                    FloatPoint end = item.getEndPoint();
                    start = computeJoinPoint(tolerance, start, end, iter);
                }
            } else {
                start = computeJoinPoint(tolerance, start, ctx.intersection, null);
            }
        }
    
        ctx.items.addFirst(PathItem.moveTo(start.getX(), start.getY()));
    }

    @Override
    protected abstract void handleLine(TCtx ctx);

    /**
     * Curve items do nothing in these tracers, so only move and line items update the context.
     */
    @Override
    protected final void handleCubic(TCtx ctx) {
    }

    @Override
    protected final void handleQuad(TCtx ctx) {
    }

    /**
     * Runs from the start point to the end of the first item; with no items, direction is not set
     * here.
     */
    private void computeDirection(TCtx ctx) {
        Iterator<PathItem> iter = ctx.items.iterator();
        if (iter.hasNext()) {
            PathItem item = iter.next();
            FloatPoint end = item.getEndPoint();
            float[] vector = transformer.computeLine(ctx.startX, ctx.startY, end.getX(), end.getY());
            ctx.direction = new FloatPoint(vector[0], vector[1]);
        }
    }

    private void collectPaths(PathContext ctx) {
        PathBuilder builder = new PathBuilder();
        PathWriter.writeShape(ctx.path, builder);

        ctx.paths = builder.toPaths();
        ctx.segments = builder.getSegments();
        ctx.closedFlags = builder.getClosedFlags();
    }

    /**
     * Intersects every recorded segment, and the gap between consecutive subpaths, with the line x
     * = 0. It keeps the lowest y below zero where the crossing lies on that piece within
     * TOLERANCE, and returns its absolute value, or 0 when nothing crosses below the origin. For
     * example, crossings at y = -1.5 and y = 2 give 1.5. closed takes the first subpath's flag on
     * a segment hit and false on a gap hit.
     */
    private float findNearestDistance(PathContext ctx) {
        Line verticalLine = new Line(new FloatPoint(0, 0), new FloatPoint(0, 1));
        float minY = 0;
    
        for (int i = 0, size = ctx.segments.size(); i < size; i++) {
            List<Geometry2> segments = ctx.segments.get(i);
            
            for (Geometry2 line : segments) {
                Line targetLine = new Line(line.getStart(), line.getEnd());
                FloatPoint intersection = verticalLine.intersect(targetLine);
                if (intersection != null && Geometry3.isValid(intersection)) {
                    if (intersection.getY() < minY && line.contains(intersection, TOLERANCE)) {
                        minY = intersection.getY();
                        ctx.closed = ctx.closedFlags.get(0);
                    }
                }
            }
    
            if (i > 0) {
                List<Geometry2> prevLine = ctx.segments.get(i - 1);
                if (!prevLine.isEmpty() && !segments.isEmpty()) {
                    Geometry2 last = prevLine.get(prevLine.size() - 1);
                    Geometry2 first = segments.get(0);
    
                    Geometry2 connectingPath = new Geometry2(last.getEnd(), first.getStart());
                    Line targetLine = new Line(connectingPath.getStart(), connectingPath.getEnd());
                    FloatPoint intersection = verticalLine.intersect(targetLine);
                    if (intersection != null && Geometry3.isValid(intersection)) {
                        if (intersection.getY() < minY && connectingPath.contains(intersection, TOLERANCE)) {
                            minY = intersection.getY();
                            ctx.closed = false;
                        }
                    }
                }
            }
        }
    
        return Math.abs(minY);
    }

    /**
     * The point comes from Geometry3.pointAtDistance along start→end. When a positive tolerance is
     * at least the segment's length, the item the iterator just returned is removed from the list.
     */
    private FloatPoint computeJoinPoint(float tolerance, FloatPoint start, FloatPoint end, Iterator<PathItem> iterator) {
        Line line = new Line(start, end);
        FloatPoint point = Geometry3.pointAtDistance(line, start, end, tolerance);

        if (tolerance > 0 && tolerance >= Geometry3.distanceBetween(start, end)) {
            if (iterator != null) {
                iterator.remove();
            }
        }

        return point;
    }

    /**
     * The FloatPoint parameter carries a cosine in x and a sine in y, and it shadows the style
     * field. The simple line end's margin for the direction start→(x, y) is negated, scaled by
     * ctx.scale, rotated by that angle and added to the start. For example, cos 0 and sin 1 turn
     * offset (2, 0) into start + (0, 2).
     */
    protected FloatPoint transformPoint(PathContext ctx, float x, float y, FloatPoint input) {
        float startX = ctx.startX;
        float startY = ctx.startY;
        float[] vector = transformer.computeLine(startX, startY, x, y);
        MarginBox margin = LineEndFactory.createSimple(this.input).offsetFor(vector[0], vector[1]);
        float offsetX = -margin.minX * ctx.scale;
        float offsetY = -margin.minY * ctx.scale;
        return new FloatPoint(rotateX(startX, offsetX, offsetY, input.getX(), input.getY()), rotateY(startY, offsetX, offsetY, input.getX(), input.getY()));
    }

    private float rotateX(float x, float offsetX, float offsetY, float cos, float sin) {
        return x + cos * offsetX - sin * offsetY;
    }

    private float rotateY(float y, float offsetX, float offsetY, float cos, float sin) {
        return y + cos * offsetY + sin * offsetX;
    }

    /**
     * Intersects the infinite line through the segment with the circle of ctx.radius around the
     * start, trying each root in turn. For the first root that lies on the segment, it stores the
     * point in ctx.intersection and returns the angle at the centre between the segment's end and
     * that point. It returns 0 when there is no real root or no root on the segment.
     */
    protected float intersectDistance(PathContext ctx, float x1, float y1, float x2, float y2) {
        Line line = new Line(new FloatPoint(x1, y1), new FloatPoint(x2, y2));
        Geometry2 segment = new Geometry2(x1, y1, x2, y2);
        double centerX = ctx.startX;
        double centerY = ctx.startY;
        double radius = ctx.radius;
    
        // A vertical line has no slope, so x is fixed and the circle equation is solved for y. For
        // example, centre (0,0), radius 5 and segment (3,0)→(3,10) give c1 = 9 - 25 = -16 and
        // roots ±4; only (3, 4) lies on the segment.
        if (line.isVertical()) {
            double lineX = x2;
            double a1 = 1;
            double b1 = -2 * centerY;
            double c1 = centerY * centerY + lineX * lineX - 2 * lineX * centerX + centerX * centerX - radius * radius;
    
            double[] values = Geometry3.solveQuadratic(a1, b1, c1);
            if (values == null) {
                return 0;
            }
    
            double y = values[0];
            if (segment.contains(new FloatPoint((float)lineX, (float)y), TOLERANCE)) {
                ctx.intersection = new FloatPoint((float)lineX, (float)y);
                return Geometry3.angleBetween((float)(x2 - centerX), (float)(y2 - centerY), (float)(lineX - centerX), (float)(y - centerY));
            }
    
            if (values.length < 2) {
                return 0;
            }
    
            y = values[1];
            if (segment.contains(new FloatPoint((float)lineX, (float)y), TOLERANCE)) {
                ctx.intersection = new FloatPoint((float)lineX, (float)y);
                return Geometry3.angleBetween((float)(x2 - centerX), (float)(y2 - centerY), (float)(lineX - centerX), (float)(y - centerY));
            }
    
            return 0;
        }
    
        // y = slope * x + intercept, shifted by the circle centre
        double slope = -line.a / line.b;
        double offsetIntercept = -line.c / line.b - centerY;
    
        // Substituting the line into (x - cx)² + (y - cy)² = r² gives this quadratic in x; each
        // root's y is read back from the line.
        double a = 1 + slope * slope;
        double b = 2 * slope * offsetIntercept - 2 * centerX;
        double c = centerX * centerX + offsetIntercept * offsetIntercept - radius * radius;
    
        double[] values = Geometry3.solveQuadratic(a, b, c);
        if (values == null) {
            return 0;
        }
    
        double x = values[0];
        double y = line.yAt((float)x);
    
        if (segment.contains(new FloatPoint((float)x, (float)y), TOLERANCE)) {
            ctx.intersection = new FloatPoint((float)x, (float)y);
            return Geometry3.angleBetween((float)(x2 - centerX), (float)(y2 - centerY), (float)(x - centerX), (float)(y - centerY));
        }
    
        if (values.length < 2) {
            return 0;
        }
    
        x = values[1];
        y = line.yAt((float)x);
    
        if (segment.contains(new FloatPoint((float)x, (float)y), TOLERANCE)) {
            ctx.intersection = new FloatPoint((float)x, (float)y);
            return Geometry3.angleBetween((float)(x2 - centerX), (float)(y2 - centerY), (float)(x - centerX), (float)(y - centerY));
        }

        return 0;
    }
}
