package com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.paths2.PathFeeder;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;
import com.belvovio.viewer.internal.rendering.shapes.ShapeFactory;

import java.util.Iterator;

public class PathDataBuilder {
    private StrokeSetting setting;
    private boolean closed;

    public PathDataBuilder(StrokeSetting setting, boolean closed) {
        this.setting = setting;
        this.closed = closed;
    }

    /**
     * Paths without curves go through the shape factory. Curved paths are built as a plain command
     * list.
     */
    public PathData build(GraphicsPath path) {
        if (path.hasCurves()) {
            return buildCurves(path);
        }
        return buildShape(path);
    }

    private PathData buildShape(GraphicsPath path) {
        return new ShapeFactory().build(setting, buildPath(path));
    }

    private PathData buildCurves(GraphicsPath path) {
        PathContext pathContext = null;
        // Mode 0 keeps the commands as fed. Any other mode rotates the closed outline so it starts
        // at its last vertex.
        if (setting.getTarget().getMode() == 0) {
            pathContext = buildPath(path);
        } else {
            DisposableIterator disposableIterator = new DisposableIterator();
            pathContext = disposableIterator.collect(path);
        }
        PathData pathData = new PathData();
        pathData.setPath(pathContext);
        pathData.setStartControl(null);
        pathData.setEndPoint(null);
        return pathData;
    }

    private PathContext buildPath(GraphicsPath path) {
        return PathBuilder.build(path);
    }

    private static class DisposableIterator implements PathSink {
        private PathContext path;
        private FloatPoint start;

        /**
         * A path with no segment besides the move stays empty. Example: move (0,0), line (5,0),
         * line (5,5), line (0,0) becomes move (5,5), line (0,0), line (5,0), line (5,5), close.
         */
        public PathContext collect(GraphicsPath graphicsPath) {
            path = new PathContext();
            start = null;
            PathFeeder.feedPath(graphicsPath, this);
            if (start == null) {
                // With no move the outline is taken to start at the origin.
                start = new FloatPoint(0, 0);
            }
            if (path.size() == 0) {
                return path;
            }
            // find the last point before any trailing segment that leads back to the start point
            Iterator<PathCommand> iterator = path.descendingIterator();
            PathCommand first = iterator.next();
            int offset = 1;
            float delta = 1.0E-4f;
            FloatPoint startPoint = first.getPoint();
            // If the last segment only returns to the start, the point one segment earlier becomes
            // the new first vertex, and that last segment is moved to the front.
            if (iterator.hasNext() && Geometry2.nearlyEqual(startPoint, start, 1.0E-4f)) {
                PathCommand second = iterator.next();
                startPoint = second.getPoint();
                offset = 2;
            }
            FloatPoint endPoint = Geometry2.nearlyEqual(startPoint, start, 1.0E-4f) ? start : startPoint;
            Iterator<PathCommand> toModify = path.descendingIterator();
            PathCommand closing = PathCommand.lineTo(start.getX(), start.getY());
            for (int i = 0; i < offset - 1; ++i) {
                closing = toModify.next();
                toModify.remove();
            }
            // These are added at the front in reverse order, so the move ends up before the edge
            // to the start. Every segment is kept, curves included.
            path.addFirst(closing);
            path.addFirst(PathCommand.moveTo(endPoint.getX(), endPoint.getY()));
            path.addLast(PathCommand.close());
            return path;
        }

        @Override
        public void moveTo(float x, float y) {
            // The move is not stored as a command. It only sets the start point that collect
            // reuses.
            start = new FloatPoint(x, y);
        }

        @Override
        public void lineTo(float x, float y) {
            path.addLast(PathCommand.lineTo(x, y));
        }

        @Override
        public void quadTo(float c1x, float c1y, float x, float y) {
            path.addLast(PathCommand.quadTo(c1x, c1y, x, y));
        }

        @Override
        public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
            path.addLast(PathCommand.curveTo(c1x, c1y, c2x, c2y, x, y));
        }

        @Override
        public void closePath() {

        }

        @Override
        public void end() {

        }
    }
}
