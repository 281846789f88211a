/*
 * Converts a GraphicsPath into a RenderedPath by one of two routes, chosen by the path's close
 * flag. Closed shapes go through PathNormalizer, which reorders the items to start at the point
 * before the closing edge and to end with a single close; the result is wrapped as it is. Open
 * shapes are collected by PathBuilder and passed with the ScaledStyle to TracerFactory, which
 * builds an outline. PathFlattener shifts each straight edge of an item list by a stroke-width
 * offset and joins neighbouring shifted edges at their intersections.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path2;

import com.belvovio.viewer.internal.lineend.Alignment;
import com.belvovio.viewer.internal.lineend.StrokeAlignment;
import com.belvovio.viewer.internal.c.a.i.internal.outline.TracerFactory;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PathConverter {

    /**
     * Each lineTo records a shifted copy of the edge, and flatten then turns consecutive shifted
     * edges into corner points.
     */
    private static class PathFlattener implements PathSink {
        private final Alignment flattener;
        private PathItemList currentPath;
        /**
         * Shifted edges in drawing order. flatten treats this list as a ring and pairs the last
         * edge with the first.
         */
        private List<Geometry2> segments;
        /**
         * Start of the current subpath; close draws the edge back to it.
         */
        private float moveX = 0.0f;
        private float moveY = 0.0f;
        /**
         * Pen position. Only moveTo and lineTo move it, so curves leave it unchanged.
         */
        private float currentX = 0.0f;
        private float currentY = 0.0f;

        public PathFlattener(float strokeWidth) {
            flattener = new StrokeAlignment(strokeWidth);
        }

        public PathItemList flatten(PathItemList pathItemList) {
            currentPath = new PathItemList();
            segments = new ArrayList<>();
            // Replays the given items into this sink, which fills segments through lineTo and
            // close.
            PathWriter.writeStartCaps(pathItemList, this);
            for (int i = 0; i < segments.size(); i++) {
                Geometry2 l1 = segments.get(i);
                Geometry2 l2 = null;
                if (i == segments.size() - 1)
                    l2 = segments.get(0);
                else
                    l2 = segments.get(i + 1);
                // Pairs wrap around: for edges s0, s1, s2 the corners are s0∩s1, s1∩s2 and s2∩s0,
                // and the last corner becomes the leading moveTo. A null intersection adds no
                // point, and if the wrap-around pair is null the result has no moveTo. With no
                // edges the list stays empty, and a single edge is intersected with itself.
                FloatPoint p = l1.intersect(l2);
                if (p != null) {
                    if (i == segments.size() - 1)
                        currentPath.addFirst(PathItem.moveTo(p.getX(), p.getY()));
                    else
                        currentPath.addLast(PathItem.lineTo(p.getX(), p.getY()));
                }
            }
            return currentPath;
        }

        @Override
        public void moveTo(float x, float y) {
            moveX = x;
            moveY = y;
            currentX = x;
            currentY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            float dx = x - currentX;
            float dy = y - currentY;
            // Both ends are shifted by the maxX and maxY that StrokeAlignment returns for the
            // direction (dx, dy), so the copy stays parallel to the edge.
            MarginBox offsets = flattener.distance(dx, dy);
            if (currentPath.size() == 0)
                ;
            segments.add(new Geometry2(currentX + offsets.maxX, currentY + offsets.maxY, x + offsets.maxX, y + offsets.maxY));
            currentX = x;
            currentY = y;
        }

        /**
         * Curves add no edge and leave the pen in place, so the next lineTo measures from the end
         * of the last straight edge.
         */
        @Override
        public void quadTo(float x, float y, float cx, float cy) {
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        }

        @Override
        public void close() {
            // Adds the edge back to the subpath start as one more segment.
            lineTo(moveX, moveY);
        }

        @Override
        public void finish() {
        }
    }

    /**
     * Rebuilds a closed shape as moveTo(p1), an edge to start, the items, close. When the path
     * already returns to start, its last item is moved to the front as that edge; otherwise it
     * is lineTo(start).
     */
    private static class PathNormalizer implements PathSink {
        private PathItemList path;
        private FloatPoint lastPoint;

        public PathItemList normalize(GraphicsPath shape) {
            path = new PathItemList();
            // lastPoint ends up as the last moveTo seen. Move items are never stored, so with
            // several subpaths the items merge and only the final start remains.
            lastPoint = null;
            PathWriter.writeShape(shape, this);
            // With no moveTo at all, the start defaults to the origin.
            if (lastPoint == null)
                lastPoint = new FloatPoint(0f, 0f);
            if (path.size() == 0)
                return path;
            // Only line and curve items are ever stored, so getEndPoint never returns null in this
            // method.
            Iterator<PathItem> iterator = path.descendingIterator();
            // The path holds at least one item here, so next() succeeds.
            FloatPoint p1 = iterator.next().getEndPoint();
            int toDelete = 1;
            // When the path already ends at its start, that closing item is moved to the front, and
            // the new start is the end of the item before it.
            if (iterator.hasNext() && Geometry3.equalWithin(p1, lastPoint, 1.0e-4f)) {
                // A value of 2 marks the last item for removal; the loop below reuses that item as
                // the closing edge.
                toDelete = 2;
                p1 = iterator.next().getEndPoint();
            }
            // When the new start lies within 1.0e-4 of the original start, it is snapped to
            // exactly that point.
            if (Geometry3.equalWithin(p1, lastPoint, 1.0e-4f))
                p1 = lastPoint;
            iterator = path.descendingIterator();
            PathItem closing = PathItem.lineTo(lastPoint.getX(), lastPoint.getY());
            // The loop runs once when toDelete is 2 and takes the last item off; otherwise closing
            // stays lineTo(start). Example: from start (0,0), the items lineTo(10,0),
            // lineTo(10,10), lineTo(0,0) and the same items without the last lineTo both become
            // moveTo(10,10), lineTo(0,0), lineTo(10,0), lineTo(10,10), close.
            for (int i = 0; i < toDelete - 1; i++) {
                closing = iterator.next();
                iterator.remove();
            }
            // Prepended in this order so that moveTo ends up first and the closing edge second.
            path.addFirst(closing);
            path.addFirst(PathItem.moveTo(p1.getX(), p1.getY()));
            path.addLast(PathItem.close());
            return path;
        }


        @Override
        public void moveTo(float x, float y) {
            // Only the position is kept; no move item enters the list.
            lastPoint = new FloatPoint(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float x, float y, float cx, float cy) {
            path.addLast(PathItem.quadTo(x, y, cx, cy));
        }

        @Override
        public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        }

        /**
         * Incoming close calls are dropped, and normalize appends a single close at the end.
         */
        @Override
        public void close() {
        }

        @Override
        public void finish() {
        }
    }

    /**
     * Style handed to TracerFactory for open paths; closed paths do not use it.
     */
    private ScaledStyle source;

    public PathConverter(ScaledStyle source) {
        this.source = source;
    }

    public RenderedPath convert(GraphicsPath path) {
        // Closed shapes are only reordered, while open ones get an outline built from the style.
        if (path.hasCloseFlag())
            return convertCurve(path);
        else
            return convertPolyline(path);
    }

    private RenderedPath convertPolyline(GraphicsPath path) {
        RenderedPath rendered = new TracerFactory().buildOutline(source, toPathItems(path));
        return rendered;
    }

    private RenderedPath convertCurve(GraphicsPath path) {
        PathItemList pathItems = null;
        pathItems = new PathNormalizer().normalize(path);
        RenderedPath rendered = new RenderedPath();
        rendered.setPath(pathItems);
        // The end point and second control point are set to null explicitly. The start point and
        // first control point stay at their null default.
        rendered.setEndPoint((FloatPoint) null);
        rendered.setControlPoint2(null);
        return rendered;
    }

    private PathItemList toPathItems(GraphicsPath graphicsPath) {
        return PathBuilder.fromShape(graphicsPath);
    }
}
