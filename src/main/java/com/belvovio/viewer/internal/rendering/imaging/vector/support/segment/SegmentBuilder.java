package com.belvovio.viewer.internal.rendering.imaging.vector.support.segment;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.stroke.SegmentStroker;

import java.util.Iterator;

public class SegmentBuilder {
    private StrokeContext strokeContext;

    public SegmentBuilder(StrokeContext strokeContext) {
        this.strokeContext = strokeContext;
    }

    /**
     * Paths containing a closed figure are rebuilt as a closed outline. All others are stroked.
     */
    public PathResult build(VectorPath path) {
        if (path.hasClosedFigure()) {
            return buildClosed(path);
        } else {
            return buildStroke(path);
        }
    }

    private PathResult buildStroke(VectorPath path) {
        return new SegmentStroker()
                .stroke(strokeContext, toSegmentList(path));
    }

    /**
     * The end and last points are left null for closed outlines.
     */
    private PathResult buildClosed(VectorPath path) {
        Object subpathStart = null;
        SegmentList segments = new DisposableIterator().collect(path);
        PathResult result = new PathResult();
        result.setSegments(segments);
        result.setEndPoint(null);
        result.setLastPoint(null);
        return result;
    }
    
    private SegmentList toSegmentList(final VectorPath path) {
        return PathCollector.collect(path);
    }

    private static class DisposableIterator implements PathSink {
        private SegmentList segments;
        private FloatPoint subpathStart;

        public DisposableIterator() {
        }

        /**
         * Rebuilds the outline so that it starts at its last real vertex, goes to the subpath
         * start, continues through the remaining segments and closes. Only the last moveTo counts
         * as the subpath start. Without one, the start is (0,0).
         */
        public SegmentList collect(VectorPath path) {
            segments = new SegmentList();
            subpathStart = null;

            PathEmitter.emitOutline(path, this);

            if (subpathStart == null) { // no moveTo was emitted
                subpathStart = new FloatPoint(0, 0);
            }

            if (segments.size() == 0) {
                return segments;
            }

            Iterator<Segment> descendingIterator = segments.descendingIterator();
            FloatPoint point = descendingIterator.next().getEndPoint();
            float d = 0.0001f;
            int pathItemsCount = 1;
            // If the last segment only returns to the subpath start within 0.0001, it is moved to
            // the front, and the new start point is taken from the segment before it.
            if (descendingIterator.hasNext()) {
                if (com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.Calc.pointsEqual(point, subpathStart, d)) {
                    pathItemsCount++;
                    point = descendingIterator.next().getEndPoint();
                }
            }

            // Snapping to the exact start keeps the move and the following line from differing by
            // rounding.
            if (com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.Calc.pointsEqual(point, subpathStart, d)) {
                point = subpathStart;
            }

            // the last segment goes first when it ends at the subpath start, else a line to the start
            Iterator<Segment> iterator = segments.descendingIterator();
            Segment closing = Segment.ofLine(subpathStart.getX(), subpathStart.getY());
            for (int i = 0; i < pathItemsCount - 1; i++) {
                closing = iterator.next();
                iterator.remove();
            }

            // Added before the move, so after both addFirst calls the order is move(point),
            // closing.
            segments.addFirst(closing);
            segments.addFirst(Segment.ofMove(point.getX(), point.getY()));
            segments.addLast(Segment.ofClose());
            return segments;
        }

        @Override
        public void moveTo(float x, float y) {
            subpathStart = new FloatPoint(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            segments.addLast(Segment.ofLine(x, y));
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            segments.addLast(Segment.ofQuad(x1, y1, x2, y2));
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            segments.addLast(Segment.ofCurve(x1, y1, x2, y2, x3, y3));
        }

        @Override
        public void closePath() {
        }

        @Override
        public void finish() {
        }
    }
}
