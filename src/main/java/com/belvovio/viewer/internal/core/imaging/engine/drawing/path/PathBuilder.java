/*
 * Turns a VectorPath into PathData by one of two routes. Paths with curve segments go to
 * NormalizingCollector, which restarts the outline at its last end point and leaves the start and
 * control points null. Other paths are first gathered by PathCollector and then passed, together
 * with the stored PathReader, to SegmentPathBuilder. The reader is used only on that second route.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.path;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.traversal.PathWalker;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.segments.SegmentPathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

public class PathBuilder {

    private PathReader source;

    public PathBuilder(PathReader source) {
        this.source = source;
    }

    public PathData buildPath(VectorPath vectorPath) {
        if (vectorPath.hasCurveSegments())
            return buildNormalizedPath(vectorPath);

        return buildSimplePath(vectorPath);
    }

    private PathData buildSimplePath(VectorPath vectorPath) {
        return new SegmentPathBuilder().buildPath(source, collectPath(vectorPath));
    }

    private PathData buildNormalizedPath(VectorPath vectorPath) {
        PathItemList path = new NormalizingCollector().normalize(vectorPath);

        PathData result = new PathData();
        result.setPath(path);
        // On this route, PathData consumers get null for both the start point and the control
        // point.
        result.setStartPoint((FloatPoint) null);
        result.setControlPoint((FloatPoint) null);
        return result;
    }

    private PathItemList collectPath(VectorPath vectorPath) {
        return PathCollector.collect(vectorPath);
    }

    /**
     * Records only drawing segments: moveTo just replaces the start point, and closePath and
     * finish add nothing, so all subpaths are joined into one item list.
     */
    private static class NormalizingCollector implements PathSink {

        private PathItemList path;
        private FloatPoint startPoint;

        public NormalizingCollector() {
        }

        /**
         * Collects the drawing items, then restarts the outline at the last end point. The result
         * is a move to that point, the edge to the start, the remaining items, and a close.
         */
        public PathItemList normalize(VectorPath vectorPath) {

            // Both fields are reset here, so one instance can run normalize again on another path.
            path = new PathItemList();
            startPoint = null;
            PathWalker.walk(vectorPath, this);

            // A path without any moveTo is treated as starting at the origin.
            if (startPoint == null)
                startPoint = new FloatPoint(0, 0);

            // An empty path is returned as is, with no move or close added.
            if (path.size() == 0)
                return path;

            Iterator<PathItem> lastPartIterator = path.descendingIterator();

            // Only line, quad and cubic items are in the list, so getPoint does not return null
            // here.
            FloatPoint nextPoint = lastPartIterator.next().getPoint();

            // stepNumber − 1 is the count of trailing items that get moved to the front: either 0
            // or 1.
            int stepNumber = 1;
            final float epsilon = 0.0001f;
            // If the last item already ends at the start, it is moved to the front as the edge to
            // the start, and the item before it supplies the restart point.
            if (lastPartIterator.hasNext() && GeometryMath.nearlyEquals(nextPoint, startPoint, epsilon)) {
                nextPoint = lastPartIterator.next().getPoint();
                stepNumber = 2;
            }

            // A restart point within epsilon of the start snaps to it exactly; a lone item ending
            // at the start therefore gives a move to the start followed by a zero-length line to
            // it.
            if (GeometryMath.nearlyEquals(nextPoint, startPoint, epsilon))
                nextPoint = startPoint;

            // restart the path from the last point, keeping every item, curves included
            lastPartIterator = path.descendingIterator();
            PathItem closing = PathItem.lineTo(startPoint.getX(), startPoint.getY());
            // Example: lineTo(10,0), lineTo(10,10), lineTo(0,0) from start (0,0) give stepNumber
            // 2; lineTo(0,0) is removed and the result is moveTo(10,10), lineTo(0,0),
            // lineTo(10,0), lineTo(10,10), closePath. A moved curve keeps its control points and
            // still starts from the point it followed before.
            for (int i = 0; i < stepNumber - 1; i++) {
                closing = lastPartIterator.next();
                lastPartIterator.remove();
            }

            // The closing edge is added first so that the move added next lands in front of it.
            path.addFirstItem(closing);
            path.addFirstItem(PathItem.moveTo(nextPoint.getX(), nextPoint.getY()));
            path.addLastItem(PathItem.closePath());

            return path;
        }

        @Override
        public void moveTo(float x, float y) {
            startPoint = new FloatPoint(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.addLastItem(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo(float x1, float y1, float x2, float y2) {
            path.addLastItem(PathItem.quadTo(x1, y1, x2, y2));
        }

        @Override
        public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            path.addLastItem(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        }

        @Override
        public void closePath() {
            //skip
        }

        @Override
        public void finish() {
            //skip
        }
    }
}
