/*
 * Turns a VectorPath into a PathInfo. Paths without curves are collected by PathCollector and
 * passed with the StrokeWidthState to PathFitter. Paths with curves are collected either by
 * PathCollector, when the stroke mode is 0, or by FlatPathCollector, and are wrapped in a PathInfo
 * with no curve point or end point. FlatPathCollector replays the source through the PathSink
 * callbacks into a GraphicsPath. It then reorders that path so it opens at its last distinct point
 * and ends with one close.
 */
package com.belvovio.viewer.internal.graphics.path;

import com.belvovio.viewer.internal.imaging.engine.base.core.layout.LayoutMath;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.imaging.engine.base.core.pathwalk.PathFitter;
import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.render.path.PathUtils2;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

import java.util.Iterator;

public class PathBuilder {

	private StrokeWidthState context;
	
	private boolean flatten;

	public PathBuilder(StrokeWidthState context, boolean flatten) {
		this.context = context;
		this.flatten = flatten;
	}

	public PathInfo toPath(VectorPath vectorPath) {
		if (vectorPath.hasCurves()) {
            return buildSpecialPath(vectorPath);
		} else {
            return buildRegularPath(vectorPath);
		}
	}

    private PathInfo buildRegularPath(VectorPath vectorPath) {
        GraphicsPath path = collectPath(vectorPath);
        return new PathFitter().fitPath(context, path);
    }

    private PathInfo buildSpecialPath(VectorPath vectorPath) {
        GraphicsPath path = null;

        // Stroke mode 0 keeps the moveTo and close items as they were emitted. Any other mode
        // drops them and rebuilds a single subpath.
        if (this.context.getState().getStrokeMode() == 0) {
            path = collectPath(vectorPath);
        } else {
            FlatPathCollector rec = new FlatPathCollector();
            path = rec.build(vectorPath);
        }

        PathInfo pathInfo = new PathInfo();
        pathInfo.setPath(path);
        pathInfo.setCurvePoint((PointF2)null);
        pathInfo.setEndPoint(null);
        return pathInfo;
    }

    private GraphicsPath collectPath(VectorPath vectorPath) {
        return PathCollector.build(vectorPath);
    }

    /**
     * Segments from every subpath go into one list, and each moveTo only replaces subpathStart, so
     * build treats them as one subpath that opens at the last moveTo.
     */
    private static class FlatPathCollector implements PathSink {
        private GraphicsPath path;

        private PointF2 subpathStart;

        public GraphicsPath build(VectorPath vectorPath) {
            path = new GraphicsPath();
            subpathStart = null;

            PathUtils2.emitPath(vectorPath, this);

            if (subpathStart == null) {
                // If there was no moveTo, the origin is used as the start.
                subpathStart = new PointF2( 0f, 0f );
            }

            // Tolerance for comparing end points with subpathStart. It is looser than
            // PathCollector's 1E-6 for lines.
            float eps = 1E-4f;

            // An empty result is returned as it is, without the moveTo and close that are added
            // below.
            if (path.size() == 0) {
                return path;
            }

            // End point by default is the last point
            // However, if the last point equals the subpath start, step one item backwards
            Iterator<PathItem> it = path.descendingIterator();
            int removeSteps = 1;
            PointF2 endPoint = it.next().getEndPoint();
            // With a single item there is no previous item, so removeSteps stays 1 and only the
            // check below can snap the end point to the start.
            if (it.hasNext()) {
                PathItem previous = it.next();
                if (LayoutMath.nearlyEqual(endPoint, subpathStart, eps)) {
                    endPoint = previous.getEndPoint();
                    removeSteps = 2;
                }
            }

            // If the chosen end point still equals the subpath start, use the start itself
            if (LayoutMath.nearlyEqual(endPoint, subpathStart, eps)) {
                endPoint = subpathStart;
            }

            // When two steps were taken, move the last item (which ends at the subpath start) to
            // the front
            it = path.descendingIterator();
            // Keeps every segment, curves included. Example: start (0,0) with lineTo(10,0),
            // lineTo(10,10), lineTo(0,0) becomes moveTo(10,10), lineTo(0,0), lineTo(10,0),
            // lineTo(10,10), close.
            PathItem first = PathItem.lineTo(subpathStart.getX(), subpathStart.getY());
            // When removeSteps is 1, a lineTo to the subpath start is inserted instead. Example:
            // start (0,0) with lineTo(10,0), lineTo(10,10) becomes moveTo(10,10), lineTo(0,0),
            // lineTo(10,0), lineTo(10,10), close.
            if (removeSteps == 2) {
                first = it.next();
                it.remove();
            }

            path.addFirst(first);
            path.addFirst(PathItem.moveTo(endPoint.getX(), endPoint.getY()));
            path.addLast(PathItem.close());

            return path;
        }

        @Override
        public void moveTo2(float x, float y) {
            subpathStart = new PointF2(x, y);
        }

        @Override
        public void lineTo2(float x, float y) {
            path.addLast(PathItem.lineTo(x, y));
        }

        @Override
        public void quadTo2(float controlX, float controlY, float x, float y) {
            path.addLast(PathItem.quadTo(controlX, controlY, x, y));
        }

        @Override
        public void curveTo2(float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
            path.addLast(PathItem.cubicTo(control1X, control1Y, control2X, control2Y, x, y));
        }

        @Override
        public void closePath2() {
        }

        @Override
        public void finish() {

        }
    }
}
