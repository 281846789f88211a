/*
 * Turns a GraphicsPath into a PathState by one of two routes. A path that reports curves goes
 * through Action, which reorders its segments into one closed run and is wrapped in a PathState
 * with no current or end point. Any other path is built with PathBuilder and handed to PathEmitter
 * together with the PathSource given at construction. PathFlattener walks a line-only path into
 * line segments shifted by a CurveFlattener vector and joins them at their intersections.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.emitter.PathEmitter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.flattening.CurveFlattener;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.flattening.Flattener;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathWalker;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.vector.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeConverter {
    private PathSource source;

    public ShapeConverter(PathSource source) {
        this.source = source;
    }

    /**
     * The route depends only on hasCurves; each route creates its own helper per call, so one
     * converter can serve many shapes.
     */
    public PathState convert(GraphicsPath shape) {
        if (shape.hasCurves()) {
            return this.convertArc(shape);
        } else {
            return this.convertGeneric(shape);
        }
    }

    private PathState convertGeneric(GraphicsPath shape) {
        PathEmitter pathEmitter = new PathEmitter();
        return pathEmitter.emit(this.source, buildPath(shape));
    }

    private PathState convertArc(GraphicsPath shape) {
        Path2 path = null;
        Action action = new Action();
        path = action.collect(shape);
        PathState state = new PathState();
        state.setPath(path);
        state.setCurrentPoint((PathOperation2) null);
        state.setEndPoint(null);
        return state;
    }

    private Path2 buildPath(GraphicsPath shape) {
        return PathBuilder.build(shape);
    }

    /**
     * Quad and cubic segments add nothing here, so only lines and closes produce segments.
     */
    private static class PathFlattener implements PathVisitor {
        private final Flattener flattener;
        private Path2 path;
        private List<LineSegment> segments;
        private float startX = 0.0F;
        private float startY = 0.0F;
        private float currentX = 0.0F;
        private float currentY = 0.0F;

        public PathFlattener(float flatness) {
            this.flattener = new CurveFlattener(flatness);
        }

        /**
         * Each segment is intersected with the next, and the last with the first: for S0, S1, S2
         * the result is moveTo(S2∩S0), lineTo(S0∩S1), lineTo(S1∩S2). Pairs with no intersection
         * add nothing, and a walk with no segments gives an empty path.
         */
        public Path2 flatten(Path2 path) {
            this.path = new Path2();
            this.segments = new ArrayList();
            PathWalker.walkPath(path, this);

            for (int i = 0; i < this.segments.size(); ++i) {
                LineSegment current = (LineSegment) this.segments.get(i);
                LineSegment next = i == this.segments.size() - 1 ? (LineSegment) this.segments.get(0) : (LineSegment) this.segments.get(i + 1);
                PathOperation2 intersection = current.intersect(next);
                if (intersection != null) {
                    if (i == this.segments.size() - 1) {
                        this.path.addFirst(PathItem.moveTo(intersection.getX(), intersection.getY()));
                    } else {
                        this.path.addLast(PathItem.lineTo(intersection.getX(), intersection.getY()));
                    }
                }
            }

            return this.path;
        }

        @Override
        public void moveTo(float x, float y) {
            this.startX = x;
            this.startY = y;
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void lineTo(float x, float y) {
            // The segment is shifted by the vector the flattener returns for its direction, and
            // the current point then advances to the unshifted end.
            float dx = x - this.currentX;
            float dy = y - this.currentY;
            Vector2 norm = this.flattener.toVector(dx, dy);
            if (this.path.size() == 0) {
            }

            this.segments.add(new LineSegment(this.currentX + norm.x, this.currentY + norm.y, x + norm.x, y + norm.y));
            this.currentX = x;
            this.currentY = y;
        }

        @Override
        public void quadTo(float cx, float cy, float ex, float ey) {
        }

        @Override
        public void curveTo(float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
        }

        @Override
        public void closePath() {
            // The closing edge back to the move point becomes an ordinary segment, so it also
            // takes part in the intersections.
            this.lineTo(this.startX, this.startY);
        }

        @Override
        public void done() {
        }
    }

    /**
     * Keeps no move item: the move point is only remembered in lastPoint, with the latest one
     * winning, and close is ignored.
     */
    private static class Action implements PathVisitor {
        private Path2 path;
        private PathOperation2 lastPoint;

        public Action() {
        }

        // Rebuilds the path so it starts at its last end point, runs back to the move point and is closed.
        public Path2 collect(GraphicsPath path) {
            this.path = new Path2();
            this.lastPoint = null;
            PathWalker.walkGraphicsPath(path, this);
            // With no move at all, the path is treated as starting at the origin.
            if (this.lastPoint == null) {
                this.lastPoint = new PathOperation2(0.0F, 0.0F);
            }

            // An empty path is returned without a close item.
            if (this.path.size() == 0) {
                return this.path;
            }

            Iterator<PathItem> it = this.path.reverseIterator();
            PathOperation2 lastPoint = ((PathItem) it.next()).getEnd();
            int removeCount = 1;
            float epsilon = 1.0E-4F;
            // If the final segment ends back on the move point within 1e-4, the end before it is
            // used and both segments are dropped; e.g. move M, curve to A, line to M gives moveTo
            // A, lineTo M, close.
            if (it.hasNext() && GeometryUtils.isNear(lastPoint, this.lastPoint, 1.0E-4F)) {
                lastPoint = ((PathItem) it.next()).getEnd();
                ++removeCount;
            }

            // Snapping makes the new start exactly equal to the move point when the two are that
            // close.
            if (GeometryUtils.isNear(lastPoint, this.lastPoint, 1.0E-4F)) {
                lastPoint = this.lastPoint;
            }

            it = this.path.reverseIterator();

            int i;
            // Removes the trailing segments counted above; for move M, line to A, curve to B with
            // B far from M, only the curve goes, giving moveTo B, lineTo M, lineTo A, close.
            for (i = 0; i < removeCount; ++i) {
                it.next();
                it.remove();
            }

            // The line is prepended before the move so that the move ends up first.
            this.path.addFirst(PathItem.lineTo(this.lastPoint.getX(), this.lastPoint.getY()));
            this.path.addFirst(PathItem.moveTo(lastPoint.getX(), lastPoint.getY()));
            this.path.addLast(PathItem.close());
            return this.path;
        }

        @Override
        public void moveTo(float x, float y) {
            this.lastPoint = new PathOperation2(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            this.path.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float cx, float cy, float ex, float ey) {
            this.path.addLast(PathItem.quadTo(cx, cy, ex, ey));
        }

        @Override
        public void curveTo(float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
            this.path.addLast(PathItem.curveTo(c1x, c1y, c2x, c2y, ex, ey));
        }

        @Override
        public void closePath() {
        }

        @Override
        public void done() {
        }
    }
}
