package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.render.vector.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;

/**
 * Core logic for resolving line commands to update brush for stroke and fill commands if possible
 */
public class LineStrokeSolver extends StrokedPathSolver<StrokeContext> {

    public LineStrokeSolver(PathReader options, PathBrush stroke) {
        super(options, stroke);
    }

    @Override
    protected VectorPath createBasePath() {
        return stroke.getFillPath();
    }

    @Override
    protected StrokeContext createStrokeContext() {
        return new StrokeContext();
    }

    /**
     * Lines closer to the start than miterLimit × metrics width, and lines between that threshold
     * and maxDistance, add nothing. With maxDistance 0, the first line past the threshold
     * finishes.
     */
    @Override
    protected void onLineTo(StrokeContext context) {
        float endX = context.points[0];
        float endY = context.points[1];
        float lastX = context.endX;
        float lastY = context.endY;
        double distance = GeometryMath.distance(context.startX, context.startY, endX, endY);
        if (distance < stroke.getMiterLimit() * metrics.getWidth()) {
            // Points still too close to the start add no commands
        } else if (distance == context.maxDistance) {
            // If we hit exactly the maximum distance then just replace all commands with current
            context.commands.clear();
            context.commands.addLastItem(PathItem.lineTo(endX, endY));
            context.finished = true;
        } else if (distance > context.maxDistance) {
            // Add a line to the current point and finish
            context.commands.addLastItem(PathItem.lineTo(endX, endY));
            context.finished = true;
            // If the previous end is still the start, there is no earlier segment to intersect, so
            // no rotation is applied.
            if (context.startX != lastX || context.startY != lastY) {
                // Rotate rendering brush in direction based on angle between vectors:
                // 1st vector - line from starting point to the current point
                // 2nd vector - line from starting point to point where line intersects distance circle
                float angle = computeIntersectionAngle(context, lastX, lastY, endX, endY);
                if (angle != 0) {
                    Matrix2 matrix = new Matrix2();
                    // The angle is in radians and rotate takes degrees. The brush fill path is
                    // transformed in place, and activeStroke is set only when a rotation occurs.
                    matrix.rotate((float) Math.toDegrees(angle));
                    stroke.getFillPath().transform(matrix);
                    context.activeStroke = stroke;
                }
            }
        }
        // Called after the branches so that the next line reads this end as lastX and lastY.
        setEndPoint(context, endX, endY);
    }

    @Override
    public Result resolve(PathItemList path) {
        return super.resolve(path);
    }

}
