/*
 * Offset walker that works on the pen's fill path and keeps only the first line leaving the
 * tolerance circle around the subpath start; earlier lines only move the current point.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LayoutMath;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

public class LineOffsetWalker extends AbstractOffsetWalker {

    public LineOffsetWalker(StrokeWidthState settings, FillStrokePath pen) {
        super(settings, pen);
    }

    @Override
    protected VectorPath createPath() {
        return pen.getFillPath();
    }

    @Override
    protected OffsetContext createContext3() {
        return new OffsetContext();
    }

    @Override
    protected void handleLine(OffsetContext context) {
        float endX = context.coefficients[0];
        float endY = context.coefficients[1];
        float startX = context.endX;
        float startY = context.endY;

        double distance = LayoutMath.distance(context.startX, context.startY, endX, endY);
        // Distance is measured from the subpath start, not from the line's own start. Lines ending
        // closer than flatness * metrics width are ignored, and so are lines still inside the
        // tolerance radius.
        float threshold = pen.getFlatness() * this.metrics.getWidth();

        if (distance < threshold) {
            // Line is too small to be offset
        } else if (distance == context.tolerance) {
            context.path.clear();
            context.path.addLast(PathItem.lineTo(endX, endY));
            context.done = true;
        } else if (distance > context.tolerance) {
            context.path.addLast(PathItem.lineTo(endX, endY));
            context.done = true;

            // Only a line that does not begin at the subpath start looks for a circle hit. A
            // nonzero angle, converted from radians, rotates the pen's fill path and returns the
            // pen in the result.
            if (context.startX != startX || context.startY != startY) {
                float angle = computeArcAngle(context, startX, startY, endX, endY);

                if (angle != 0) {
                    Matrix2 matrix = new Matrix2();
                    matrix.rotate2((float) Math.toDegrees(angle));
                    pen.getFillPath().append(matrix);
                    context.resultPath = pen;
                }
            }
        }

        setCurrent(context, endX, endY);
    }
}
