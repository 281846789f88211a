/*
 * Rewrites the head of a path so it begins at a start point pushed away from its first move,
 * handling only move and line items: the quad and cubic handlers are empty, and line handling is
 * left to subclasses. createContext flattens a deep clone of the pen's path, records its line
 * segments per subpath, and derives the bound and tolerance radius from their lowest crossing of x
 * = 0. setCurrent ends the walk once the current point leaves that radius. finish then prepends a
 * moveTo, offset along the first kept segment or toward the circle hit point.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LineSegment;
import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.StraightLine;
import com.belvovio.viewer.internal.engine.graphics.vector.render.layout.LayoutRect;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.engine.graphics.vector.render.pathalignment.DirectionTransforms;
import com.belvovio.viewer.internal.render.path.PathUtils2;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

import java.util.Iterator;
import java.util.List;

abstract class AbstractOffsetWalker<TCtx extends OffsetContext> extends AbstractPathWalker<TCtx> {

    protected final FillStrokePath pen;

    protected AbstractOffsetWalker(StrokeWidthState settings, FillStrokePath pen) {
        super(settings);
        this.pen = pen;
    }

    /**
     * createContext compares this with the minimum width to decide whether offsetDistance is
     * doubled.
     */
    protected float computeWidth() {
        return this.settings.getBaseWidth() * this.pen.getFlatness();
    }

    protected abstract VectorPath createPath();

    protected abstract TCtx createContext3();

    /**
     * The work path is flattened before collectSegments, and the segment groups must be recorded
     * before computeMinDistance reads them.
     */
    @Override
    protected TCtx createContext() {
        TCtx context = createContext3();
        context.workPath = (VectorPath) createPath().deepClone();
        context.workPath.flatten();

        collectSegments(context);
        float distance = computeMinDistance(context);
        // bound is the lowest y where the path crosses x = 0, or 0 if it never crosses below the
        // origin.
        context.bound = -distance;

        float baseWidth = getSafePenWidth();
        // For example, a lowest crossing at y = -3, metrics width 2 and flatness 0.5 give 3 * 2 *
        // 0.5 = 3; no crossing gives 0, which turns off the done check in setCurrent.
        float tolerance = distance * this.metrics.getWidth() * baseWidth;
        context.tolerance = tolerance;

        // With flatness 0.5 this is 1 when computeWidth reaches the minimum width, and 0.5
        // otherwise.
        float offsetScale = computeWidth() >= this.settings.getMinWidth() ? baseWidth * 2f : baseWidth;
        context.offsetDistance = offsetScale;

        return context;
    }

    /**
     * Falling back to 1 keeps a zero or negative flatness from zeroing the products built on it or
     * flipping their sign.
     */
    protected float getSafePenWidth() {
        float flatness = pen.getFlatness();
        return flatness <= 0f ? 1f : flatness;
    }

    /**
     * Shift applied in finish: miter limit 4, metrics width 2 and flatness 0.5 give 4, and a
     * result of 0 leaves the start point in place.
     */
    private float computeOffsetDistance() {
        float safeWidth = getSafePenWidth();
        return this.pen.getMiterLimit() * this.metrics.getWidth() * safeWidth;
    }

    /**
     * Marks the walk done the first time the current point lies farther than tolerance from the
     * subpath start; a tolerance of 0 never ends the walk here.
     */
    @Override
    protected void setCurrent(TCtx context, float x, float y) {
        context.endX = x;
        context.endY = y;

        if (!context.done && context.tolerance != 0f) {
            double distance = LayoutMath.distance(context.startX, context.startY, x, y);
            if (distance > context.tolerance) {
                context.done = true;
            }
        }
    }

    protected boolean shouldOffset(TCtx context) {
        return true;
    }

    /**
     * After deriving the direction, prepends the start point as a moveTo even when no item was
     * kept, so the result always begins with a move.
     */
    @Override
    protected void finish(TCtx context) {
        computeDirection(context);

        PointF2 start = new PointF2(context.startX, context.startY);
        float offset = computeOffsetDistance();

        if (offset != 0 && shouldOffset(context)) {
            // Without a circle hit, the start moves along the first kept segment, which may be
            // removed; with a hit, it moves toward the hit point and no segment is removed.
            if (context.hitPoint == null) {
                Iterator<PathItem> iterator = context.path.iterator();
                PathItem firstSegment = iterator.hasNext() ? iterator.next() : null;

                if (firstSegment != null) {
                    start = offsetPoint(offset, start, firstSegment.getEndPoint(), iterator);
                }
            } else {
                start = offsetPoint(offset, start, context.hitPoint, null);
            }
        }

        context.path.addFirst(PathItem.moveTo(start.getX(), start.getY()));
    }

    /**
     * context.result is left unchanged when no item was kept.
     */
    private void computeDirection(TCtx context) {
        Iterator<PathItem> iterator = context.path.iterator();
        PathItem first = iterator.hasNext() ? iterator.next() : null;

        if (first != null) {
            PointF2 end = first.getEndPoint();
            float[] direction = transformer.getDirection(context.startX, context.startY, end.getX(), end.getY());
            context.result = new PointF2(direction[0], direction[1]);
        }
    }

    private PointF2 offsetPoint(float offset, PointF2 start, PointF2 end, Iterator<PathItem> iterator) {
        StraightLine line = new StraightLine(start, end);
        PointF2 offsetPoint = LayoutMath.pointAtDistance(line, start, end, offset);

        // the first segment is dropped when the offset covers it entirely
        if (offset > 0f && offset >= LayoutMath.pointDistance(start, end) && iterator != null) {
            iterator.remove();
        }

        return offsetPoint;
    }

    @Override
    protected abstract void handleLine(TCtx context);

    /**
     * Final and empty, so curve items are neither appended to context.path nor move the current
     * point.
     */
    @Override
    protected final void handleQuad(TCtx context) {
    }

    @Override
    protected final void handleCubic(TCtx context) {
    }

    private void collectSegments(OffsetContext context) {
        PathRecorder recorder = new PathRecorder();
        PathUtils2.emitPath(context.workPath, recorder);

        context.paths = recorder.getPaths();
        context.segmentGroups = recorder.getSegmentGroups();
        context.closedFlags = recorder.getClosedFlags();
    }

    /**
     * Intersects the infinite line through each segment with x = 0 and keeps the lowest y lying on
     * it within 0.01. Because min starts at 0, only crossings below the origin count: crossings at
     * y = -2 and -5 return 5, and none below the origin returns 0.
     */
    private float computeMinDistance(OffsetContext context) {
        StraightLine cut = new StraightLine(new PointF2(0f, 0f), new PointF2(0f, 1f));
        float min = 0f;

        for (int i = 0; i < context.segmentGroups.size(); i++) {
            List<LineSegment> group = context.segmentGroups.get(i);

            for (LineSegment segment : group) {
                PointF2 point = cut.intersect(new StraightLine(segment.getStart(), segment.getEnd()));

                if (point != null && LayoutMath.isValid(point)) {
                    if (point.getY() < min && segment.contains(point, 0.01f)) {
                        min = point.getY();
                        context.reversed = context.closedFlags.get(0);
                    }
                }
            }

            // also check the gap between the end of the previous group and the start of this one
            if (i > 0) {
                List<LineSegment> previousGroup = context.segmentGroups.get(i - 1);

                if (!previousGroup.isEmpty() && !group.isEmpty()) {
                    LineSegment previous = previousGroup.get(previousGroup.size() - 1);
                    LineSegment current = group.get(0);
                    LineSegment connector = new LineSegment(previous.getEnd(), current.getStart());
                    PointF2 point = cut.intersect(new StraightLine(connector.getStart(), connector.getEnd()));

                    if (point != null && LayoutMath.isValid(point)) {
                        if (point.getY() < min && connector.contains(point, 0.01f)) {
                            min = point.getY();
                            context.reversed = false;
                        }
                    }
                }
            }
        }

        return Math.abs(min);
    }

    /**
     * The direction from the start point toward the target goes through the settings' direction
     * transform and is scaled by -offsetDistance into (dx, dy), the frame in which (px, py) is
     * placed.
     */
    protected PointF2 offsetPointAt(OffsetContext context, float targetX, float targetY, PointF2 point) {
        float startX = context.startX;
        float startY = context.startY;
        float[] direction = transformer.getDirection(startX, startY, targetX, targetY);
        LayoutRect section = DirectionTransforms.forSettings(this.settings).transform(direction[0], direction[1]);
        float dx = -section.a * context.offsetDistance;
        float dy = -section.b * context.offsetDistance;
        return new PointF2(
                offsetX(startX, dx, dy, point.getX(), point.getY()),
                offsetY(startY, dx, dy, point.getX(), point.getY()));
    }

    /**
     * Together with offsetY, this multiplies (px, py) by (dx, dy) as complex numbers and adds the
     * start: dx = 0, dy = 1 maps (1, 0) to start + (0, 1), a quarter turn.
     */
    private float offsetX(float startX, float dx, float dy, float px, float py) {
        return startX + px * dx - py * dy;
    }

    private float offsetY(float startY, float dx, float dy, float px, float py) {
        return startY + px * dy + py * dx;
    }

    // Intersects the segment with the circle of radius tolerance around the start point
    // and returns the rotation angle towards the hit point, or 0 when there is none.
    protected float computeArcAngle(OffsetContext context, float startX, float startY, float endX, float endY) {
        StraightLine line = new StraightLine(new PointF2(startX, startY), new PointF2(endX, endY));
        LineSegment segment = new LineSegment(startX, startY, endX, endY);

        double cx = context.startX;
        double cy = context.startY;
        double radius = context.tolerance;

        // The vertical line x = endX turns the circle (x - cx)^2 + (y - cy)^2 = r^2 into y^2 -
        // 2cy·y + cy^2 + (endX - cx)^2 - r^2 = 0.
        if (line.isVertical()) {
            double[] roots = LayoutMath.solveQuadratic(1.0, -2.0 * cy, cy * cy + (double) endX * endX - 2.0 * cx * endX + cx * cx - radius * radius);
            if (roots == null) {
                return 0f;
            }

            // Roots are tried in order, and the first one on the segment within 0.01 becomes
            // hitPoint; the angle runs from centre-to-segment-end to centre-to-hit.
            double y = roots[0];
            if (segment.contains(new PointF2((float) endX, (float) y), 0.01f)) {
                context.hitPoint = new PointF2((float) endX, (float) y);
                return LayoutMath.angleBetween((float) (endX - cx), (float) (endY - cy), (float) (endX - cx), (float) (y - cy));
            }

            if (roots.length < 2) {
                return 0f;
            }

            y = roots[1];
            if (segment.contains(new PointF2((float) endX, (float) y), 0.01f)) {
                context.hitPoint = new PointF2((float) endX, (float) y);
                return LayoutMath.angleBetween((float) (endX - cx), (float) (endY - cy), (float) (endX - cx), (float) (y - cy));
            }

            return 0f;
        } else {
            // Writing y = a·x + b + cy, with a = -line.a / line.b and b = -line.c / line.b - cy,
            // gives (1 + a^2)x^2 + (2ab - 2cx)x + cx^2 + b^2 - r^2 = 0.
            double a = -line.a / line.b;
            double b = -line.c / line.b - cy;
            double[] roots = LayoutMath.solveQuadratic(1.0 + a * a, 2.0 * a * b - 2.0 * cx, cx * cx + b * b - radius * radius);
            if (roots == null) {
                return 0f;
            }

            double x = roots[0];
            double y = line.yAt((float) x);

            if (segment.contains(new PointF2((float) x, (float) y), 0.01f)) {
                context.hitPoint = new PointF2((float) x, (float) y);
                return LayoutMath.angleBetween((float) (endX - cx), (float) (endY - cy), (float) (x - cx), (float) (y - cy));
            }

            if (roots.length < 2) {
                return 0f;
            }

            x = roots[1];
            y = line.yAt((float) x);

            if (segment.contains(new PointF2((float) x, (float) y), 0.01f)) {
                context.hitPoint = new PointF2((float) x, (float) y);
                return LayoutMath.angleBetween((float) (endX - cx), (float) (endY - cy), (float) (x - cx), (float) (y - cy));
            }

            return 0f;
        }
    }
}
