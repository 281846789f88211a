/*
 * Turns a BlendSpec outline into a StrokeResult, choosing the branch by whether the shape is
 * closed. Open shapes are recorded into a Path and passed, with the stored StrokeParameters, to
 * PathStroker. Closed shapes are walked by ClosedPathBuilder, which collects the segments and
 * rearranges them into a single closed contour. SegmentCollector shifts each straight edge by a
 * width-based offset and joins neighbouring shifted edges at their intersections to form an
 * outline.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathdata;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.GeomUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.LineSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.offset.OffsetFunction;
import com.belvovio.viewer.internal.c.a.ps.internal.offset.WidthOffset;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathWalker;
import com.belvovio.viewer.internal.c.a.ps.internal.path.StrokeParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.stroke.PathStroker;
import com.belvovio.viewer.internal.c.a.ps.internal.vector.Offset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokeConverter {
    /**
     * Used only on the open-shape branch.
     */
    private StrokeParameters source;

    public StrokeConverter(StrokeParameters parameters) {
        this.source = parameters;
    }

    public StrokeResult convertPath(BlendSpec shape) {
        return shape.isClosed() ? convertClosed(shape) : convertSimple(shape);
    }

    private StrokeResult convertSimple(BlendSpec shape) {
        return new PathStroker().stroke(this.source, extractPath(shape));
    }

    /**
     * Only the path gets a value here. The end point and end control are set to null, and the
     * caps, start point and control point keep their null defaults.
     */
    private StrokeResult convertClosed(BlendSpec shape) {
        Path path = new ClosedPathBuilder().buildClosedPath(shape);
        StrokeResult result = new StrokeResult();
        result.setPath(path);
        result.setEndPoint(null);
        result.setEndControl(null);
        return result;
    }

    private Path extractPath(BlendSpec shape) {
        return PathRecorder.fromShape(shape);
    }

    /**
     * Collects a shape's segments as a PathSink. moveTo only records the start point and adds no
     * item, and close and finish are ignored, so the collected path holds only line, quad and
     * cubic items. A later moveTo replaces the start, so the segments of every subpath end up in
     * one list.
     */
    private static class ClosedPathBuilder implements PathSink {
        private Path path;
        private PointF2 start;

        public ClosedPathBuilder() {
        }

        /**
         * Rotates the contour so it starts at its last point. A walk with no item leaves the
         * path empty. Example: start (0,0) with L(1,0) L(1,1) L(0,0) gives M(1,1)
         * L(0,0) L(1,0) L(1,1) Z.
         */
        public Path buildClosedPath(BlendSpec shape) {
            this.path = new Path();
            // Both fields are reset on each call so a builder can be reused; if the walk sends no
            // move, the start falls back to (0,0) below.
            this.start = null;
            PathWalker.walkShape(shape, this);
            if (this.start == null) {
                this.start = new PointF2(0.0f, 0.0f);
            }
            if (this.path.size() == 0) {
                return this.path;
            }
            // Every item here is a line, quad or cubic, so getPoint never returns null.
            Iterator iterator = this.path.descendingIterator();
            PointF2 point = ((PathItem) iterator.next()).getPoint();
            int i = 1;
            float tolerance = 1.0E-4f;
            // skip a trailing item that only returns to the start point
            if (iterator.hasNext() && GeomUtils.nearlyEqual(point, this.start, 1.0E-4f)) {
                i = 2;
                point = ((PathItem) iterator.next()).getPoint();
            }
            // Snapping to the exact start keeps the new move and the closing edge on identical
            // coordinates. A single item that ends at the start gives M(start) L(start) item Z.
            if (GeomUtils.nearlyEqual(point, this.start, 1.0E-4f)) {
                point = this.start;
            }
            // Moves a trailing item that returns to the start to the front, after the move;
            // otherwise a straight edge to the start is prepended.
            Iterator iterator2 = this.path.descendingIterator();
            PathItem closing = PathItem.lineTo(this.start.getX(), this.start.getY());
            int i2 = 0;
            // When i is 2 this loop runs once and unhooks the trailing item that ends at the
            // start, so it becomes the first segment after the move. That item still begins at the
            // new move point, which was its original start. When i is 1, the straight line to the
            // start stays as the closing edge.
            while (i2 < i - 1) {
                closing = (PathItem) iterator2.next();
                iterator2.remove();
                i2++;
            }
            this.path.prepend(closing);
            this.path.prepend(PathItem.moveTo(point.getX(), point.getY()));
            // Every non-empty result ends with a close item.
            this.path.append(PathItem.close());
            return this.path;
        }

        @Override
        public void moveTo(float x, float y) {
            this.start = new PointF2(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            this.path.append(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float controlX, float controlY, float endX, float endY) {
            this.path.append(PathItem.quadTo(controlX, controlY, endX, endY));
        }

        @Override
        public void cubicTo(float controlX, float controlY, float endControlX, float endControlY, float endX, float endY) {
            this.path.append(PathItem.cubicTo(controlX, controlY, endControlX, endControlY, endX, endY));
        }

        @Override
        public void closePath() {
        }

        @Override
        public void finish() {
        }
    }

    /**
     * Builds an outline from straight edges only. Each lineTo, and the edge that closePath adds
     * back to the subpath start, is shifted by the offset WidthOffset gives for it, and
     * buildOutline joins consecutive shifted edges at their intersections. Quad and cubic segments
     * add no edge.
     */
    private static class SegmentCollector implements PathSink {
        private final OffsetFunction flattener;
        private Path path;
        private List<LineSegment> segments;
        private float startX = 0.0f;
        private float startY = 0.0f;
        private float currentX = 0.0f;
        private float currentY = 0.0f;

        public SegmentCollector(float lineWidth) {
            this.flattener = new WidthOffset(lineWidth);
        }

        /**
         * Each edge is intersected with the next, and the last with the first. The wrap-around
         * point is prepended as the move and the rest are appended as lines. Example: edges e0,
         * e1, e2 give M(e2∩e0) L(e0∩e1) L(e1∩e2). A null intersection adds nothing, and no close
         * item is appended.
         */
        public Path buildOutline(Path path) {
            this.path = new Path();
            this.segments = new ArrayList();
            PathWalker.walkPath(path, this);
            // join each offset segment with the next one, wrapping around at the end
            for (int i = 0; i < this.segments.size(); i++) {
                LineSegment segment = this.segments.get(i);
                PointF2 intersection = segment.intersection(i == this.segments.size() - 1 ? this.segments.get(0) : this.segments.get(i + 1));
                if (intersection != null) {
                    if (i == this.segments.size() - 1) {
                        this.path.prepend(PathItem.moveTo(intersection.getX(), intersection.getY()));
                    } else {
                        this.path.append(PathItem.lineTo(intersection.getX(), intersection.getY()));
                    }
                }
            }
            return this.path;
        }

        @Override
        public void moveTo(float x, float y) {
            // Starts a new subpath without adding an edge; earlier edges stay in the list, so
            // buildOutline chains the subpaths together.
            this.startX = x;
            this.startY = y;
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            // Both endpoints are shifted by the same offset, computed from the edge vector, so the
            // shifted edge stays parallel to the original.
            float dx = x - this.currentX;
            float dy = y - this.currentY;
            Offset offset = this.flattener.offsetFor(dx, dy);
            if (this.path.size() == 0) {
            }
            this.segments.add(new LineSegment(this.currentX + offset.dx, this.currentY + offset.dy, x + offset.dx, y + offset.dy));
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void quadTo(float controlX, float controlY, float endX, float endY) {
        }

        @Override
        public void cubicTo(float controlX, float controlY, float endControlX, float endControlY, float endX, float endY) {
        }

        @Override
        public void closePath() {
            // Adds the edge back to the subpath start so the last side of a closed subpath is
            // offset too.
            lineTo(this.startX, this.startY);
        }

        @Override
        public void finish() {
        }
    }
}
